/*
 * TextView that shows at most three lines with a bold, colored "show all" link, or the full text
 * with a "collapse" link. onMeasure lays out the raw text with a StaticLayout, rebuilds the
 * displayed spans from mExpanded, notifies the Callback, and sets its own height from the line
 * bounds. The links call setChanged, which flips mExpanded and requests a new layout. The text
 * must first be supplied through setText(String, boolean, Callback), because onMeasure reads
 * mText.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import edu.fenmerel.cn.R;

/**
 * 可展开/收起的文字
 */
public class PublishExpandTextView extends AppCompatTextView {

    /**
     * 展开/收起的回调
     */
    public interface Callback {
        //收起
        void onCollapse();

        //展开
        void onExpand();

        //文字未超过最大行数
        void onLoss();
    }

    /**
     * 最多显示几行
     */
    final int maxLineCount = 3;
    /**
     * 显示三个点
     */
    final String ellipsizeText = "...";
    /**
     * 显示"展开"的Span
     */
    SpannableString mOpenSpan;
    /**
     * 显示"收起"的Span
     */
    SpannableString mCloseSpan;

    //原始文本
    String mText;
    //展开收起
    boolean mExpanded;
    //上下文对象
    private Context mContext;
    /**
     * Text actually displayed; it is rebuilt on each measure pass.
     */
    SpannableStringBuilder mSpanContent;
    /**
     * Fired from every measure pass, so a state may be reported more than once.
     */
    Callback mCallback;
    /**
     * True when the raw text needs more than three lines; set only in onMeasure.
     */
    boolean mIsMore;

    /**
     * LinkMovementMethod is required for the ClickableSpans in the open and close labels to
     * receive taps.
     */
    public PublishExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setMovementMethod(LinkMovementMethod.getInstance());
        updateOpenSpan();
        updatCloseSpan();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first gives the width that the StaticLayout wraps against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //首先创建一个静态布局，帮助我们来获取行数
        StaticLayout staticLayout = new StaticLayout(mText, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        // 获取到行数
        int lineCount = staticLayout.getLineCount();

        // Text within three lines is shown as is, and onLoss is fired.
        if (lineCount > maxLineCount) {
            // 根据展开收起状态设置文本
            if (!mExpanded) {
                //试下对第三行进行限制是否还能容纳下"...全文"
                final float ellipsizeLength = getPaint().measureText(ellipsizeText + "\t" + mContext.getString(R.string.all_show));
                // Indices of the third line, the last one kept when collapsed.
                int lineStart = staticLayout.getLineStart(maxLineCount - 1);
                int lineEnd = staticLayout.getLineEnd(maxLineCount - 1);
                String lineText = mText.substring(lineStart, lineEnd);
                int endIndex = 0;
                // Walks back from the line end and stops at the shortest suffix whose width is at
                // least that of the ellipsis, tab and label. For example, with third line
                // "abcdefgh" and label width equal to "fgh", i=5 is hit first, so "abcde..." is
                // kept. If no suffix is wide enough, endIndex stays 0 and only "..." remains.
                for (int i = lineText.length() - 1; i >= 0; i--) {
                    float length = getPaint().measureText(lineText.substring(i, lineText.length()));
                    if (length >= ellipsizeLength) {
                        endIndex = i;
                        break;
                    }
                }

                //最终设置显示 = 前几行内容+最后一行的部分内容（结尾用“...”代替）+“展开”的Span
                String lastLineText = lineText.substring(0, endIndex) + ellipsizeText;
                // Keeps the first two lines intact, then appends the trimmed third line and the
                // open link.
                mSpanContent = new SpannableStringBuilder(mText.substring(0, lineStart));
                mSpanContent.append(lastLineText);
                mSpanContent.append(mOpenSpan);
                setText(mSpanContent);

                if (mCallback != null) {
                    mCallback.onCollapse();
                }

                // Limits the height loop below to three lines.
                lineCount = maxLineCount;
            } else {
                //展开
                mSpanContent = new SpannableStringBuilder(mText);
                // Full text, then a tab, then the collapse link.
                mSpanContent.append("\t");
                mSpanContent.append(mCloseSpan);
                setText(mSpanContent);
                if (mCallback != null) {
                    mCallback.onExpand();
                }
            }
            mIsMore = true;
        } else {
            setText(mText);
            if (mCallback != null) {
                mCallback.onLoss();
            }
            mIsMore = false;
        }

        // Height is each laid-out line's bound height plus the x15 dimension per line, plus
        // vertical padding.
        int totalHeight = 0;
        Rect bound = new Rect();
        for (int i = 0; i < lineCount; i++) {
            staticLayout.getLineBounds(i, bound);
            totalHeight += bound.height() + mContext.getResources().getDimension(R.dimen.x15);
        }

        totalHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), totalHeight);
    }

    /**
     * Stores the raw text, initial state and callback; the layout pass that follows builds the
     * final spans.
     */
    public void setText(String text, boolean expanded, Callback callback) {
        mText = text;
        mExpanded = expanded;
        mCallback = callback;

        setText(text);
    }

    private void updateOpenSpan() {
        final String all = mContext.getString(R.string.all_show);
        mOpenSpan = new SpannableString(all);
        // Bold and click spans both cover the whole label.
        mOpenSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the label expands the text.
        mOpenSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                setChanged(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F97206"));
                ds.setUnderlineText(false);
            }
        }, 0, all.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Mirror of updateOpenSpan; tapping this label collapses the text.
     */
    private void updatCloseSpan() {
        final String close = mContext.getString(R.string.close_show);
        mCloseSpan = new SpannableString(close);
        mCloseSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, mCloseSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCloseSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                setChanged(false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F97206"));
                ds.setUnderlineText(false);
            }
        }, 0, mCloseSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * 设置展开收起的标识并重新布局
     */
    public void setChanged(boolean expand) {
        // requestLayout makes onMeasure rebuild the text for the new state.
        mExpanded = expand;
        requestLayout();
    }

    /**
     * 获取当前展开收起的标识
     */
    public boolean getChanged() {
        return mExpanded;
    }

}
