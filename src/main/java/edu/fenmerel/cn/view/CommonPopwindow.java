/*
 * Shows a full-screen confirm dialog from pop_common with a title, one or two message lines and
 * confirm and cancel buttons. Each button closes the popup before calling its callback. The
 * five-argument setTitleContent adds a countdown: confirm stays disabled behind a seconds label
 * until the timer finishes. The timer object is created on first use and started again on each
 * later such call, and dismiss cancels it.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.help.SixtySecondCountDown;
import edu.fenmerel.cn.help.SixtySecontCountDownImpl;

public class CommonPopwindow extends PopupWindow {
    private Context mContext;
    private LinearLayout mCardLayout;
    private SixtySecondCountDown countDown;
    private TextView mTvTitle, mTvContent1, mTvContent2, mTvConfirm, mTvCount;
    /**
     * tv_confirm calls callBack (set by setNegativeCallBack) and tv_cancel calls mNegativeCallBack
     * (set by setCancelCallBack), each through onPositive.
     */
    private NegativeButtonCallBack callBack, mNegativeCallBack;


    public void setNegativeCallBack(NegativeButtonCallBack negativeCallBack) {
        this.callBack = negativeCallBack;
    }

    public void setCancelCallBack(NegativeButtonCallBack negativeCallBack) {
        this.mNegativeCallBack = negativeCallBack;
    }

    public CommonPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_common, null);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvContent1 = contentView.findViewById(R.id.tv_content);
        mTvContent2 = contentView.findViewById(R.id.tv_content2);
        mTvConfirm = contentView.findViewById(R.id.tv_confirm);
        mCardLayout = contentView.findViewById(R.id.ll_count);
        mTvCount = contentView.findViewById(R.id.tv_count);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mNegativeCallBack != null) {
                    mNegativeCallBack.onPositive();
                }
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callBack != null) {
                    callBack.onPositive();
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    public void setTitleContent(String title, String content, String content2, String confirm) {
        // An empty or null second message hides its view, which is how the three-string overload
        // leaves it out.
        if (TextUtils.isEmpty(content2)) {
            mTvContent2.setVisibility(View.GONE);
        } else {
            mTvContent2.setVisibility(View.VISIBLE);
            mTvContent2.setText(content2);
        }
        mTvTitle.setText(title);
        mTvContent1.setText(content);
        mTvConfirm.setText(confirm);
    }


    public void setTitleContent(String title, String content, String confirm) {
        setTitleContent(title, content, null, confirm);
    }

    /**
     * 设置顶部标题是否显示
     *
     * @param isVisible
     */
    public void setHintTitleVisibility(boolean isVisible) {
        // GONE removes the title's space from the layout rather than only hiding it.
        mTvTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the String overloads, this one does not touch tv_content2, so its visibility stays as
     * the last call left it.
     */
    public void setTitleContent(String title, Spanned content, String confirm) {
        mTvTitle.setText(title);
        mTvContent1.setText(content);
        mTvConfirm.setText(confirm);
    }

    /**
     * duration is only shown in tv_count; the timer length is fixed at 5200 ms. Confirm stays
     * disabled until onFinish. The timer is built once, so a later call reuses it with the same
     * callbacks.
     */
    public void setTitleContent(String title, String content, String content2, String confirm, int duration) {
        setTitleContent(title, content, content2, confirm);
        mTvConfirm.setEnabled(false);
        mCardLayout.setVisibility(View.VISIBLE);
        mTvCount.setText(duration + "");
        if (countDown == null) {
            countDown = new SixtySecondCountDown(5200L);
            countDown.setSixtySecontCountDown(new SixtySecontCountDownImpl() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds come from integer division, so 4,900 ms left shows "(4S)" after the
                    // permission_yes text.
                    mTvConfirm.setText("" + mContext.getString(R.string.permission_yes) + "(" + millisUntilFinished / 1000 + "S)");
                }

                @Override
                public void onFinish() {
                    // The label returns to plain permission_yes and confirm can be tapped again.
                    mTvConfirm.setText(mContext.getString(R.string.permission_yes));
                    mTvConfirm.setEnabled(true);
                }
            });
        }
        countDown.start();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    @Override
    public void dismiss() {
        // Stops the countdown if one was created; the popup closes either way.
        if (countDown != null) {
            countDown.cancel();
        }
        super.dismiss();
    }

}
