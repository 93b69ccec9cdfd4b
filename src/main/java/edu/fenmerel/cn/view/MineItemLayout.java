/*
 * Settings-row layout that inflates item_mine_layout into itself. It configures a title, an
 * optional right-hand text, an optional right-hand image, an arrow and a divider line from XML
 * attributes. The constructors chain to the three-argument one, which reads the attributes before
 * init applies them to the views. After construction, setRightContent and setRightImage update the
 * right-hand text or image but never change visibility.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import edu.fenmerel.cn.R;

public class MineItemLayout extends RelativeLayout {
    private static final String TAG = "MyTitleBar";

    private String titleName;
    private String content;
    private boolean contentShow;
    private boolean intoShow;
    private boolean contentIvShow;
    private boolean lineShow;

    private View viewLine;

    private ImageView mIvInto;

    private ImageView mIvHead;

    private Context mContext;

    private TextView mTvTitle;
    private TextView mTvContent;

    public MineItemLayout(Context context) {
        this(context, null);
    }

    public MineItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by index within the MineItemLayout styleable: 0 is the line, 1 content
        // visibility, 2 the title, 3 the content text, 4 the arrow and 5 the image. Every flag
        // defaults to false, so any item left unset is hidden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MineItemLayout);
        titleName = array.getString(2);
        content = array.getString(3);
        contentShow = array.getBoolean(1, false);
        contentIvShow = array.getBoolean(5, false);
        intoShow = array.getBoolean(4, false);
        lineShow = array.getBoolean(0, false);
        this.mContext = context;
        array.recycle();

        init(context);
    }

    public void init(Context context) {
        // Inflating with this view as the root attaches the row's children directly to this
        // layout.
        View v = LayoutInflater.from(context).inflate(R.layout.item_mine_layout, this);
        mTvTitle = v.findViewById(R.id.tv_name);
        mTvContent = v.findViewById(R.id.tv_content);
        mIvHead = v.findViewById(R.id.iv_head);
        mIvInto = v.findViewById(R.id.iv_into_more);
        viewLine = v.findViewById(R.id.view_line);

        // An empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(titleName)) {
            mTvTitle.setText(titleName);
        }

        if (contentShow) {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(GONE);
        }

        if (contentIvShow) {
            mIvHead.setVisibility(VISIBLE);
        } else {
            mIvHead.setVisibility(GONE);
        }

        mIvInto.setVisibility(intoShow ? VISIBLE : GONE);
        viewLine.setVisibility(lineShow ? VISIBLE : GONE);
    }

    public void setRightContent(String content) {
        // Empty text is ignored rather than clearing the current value.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mTvContent.setText(content);
    }

    public void setRightImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mIvHead.setImageBitmap(bitmap);
    }

    public void setRightImage(String urlHead) {
        if (urlHead == null) {
            return;
        }

        // The URL image is cropped to a circle, and a failed load shows icon_empty_head.
        Glide.with(this).load(urlHead).error(R.mipmap.icon_empty_head).apply(new RequestOptions().transform(new CircleCrop())).into(mIvHead);
    }
}
