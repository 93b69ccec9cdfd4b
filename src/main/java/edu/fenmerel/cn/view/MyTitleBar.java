/*
 * A title bar with a back button, a title, optional right-hand text and an optional right-hand
 * icon, set up from XML attributes. The constructor copies the attributes into fields first, then
 * init inflates the layout and applies them, so init relies on those fields being filled. Clicks
 * on back, the right text and the right icon go to one TitleClick listener; without a listener,
 * back falls back to the activity's back press. On API 21 and later a spacer view at the top is
 * sized to the status bar height.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;

public class MyTitleBar extends LinearLayout {

    private static final String TAG = "MyTitleBar";
    private ImageView mTop_back;
    private TextView mTop_title;
    private TextView mTop_right;
    private boolean showRight;
    private Context mContext;
    private TitleClick titleClick;
    private String string_title;
    private String string_right;
    private boolean mIvShow;
    private ImageView mTop_search;
    private LinearLayout background;
    private Drawable right_icon;
    private Drawable finish_icon;
    private boolean left_white_color;
    private Drawable background_color;
    private int rightColor;


    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The raw indices depend on the order of the generated MyTitleBar styleable array, which
        // can shift when attributes are added to it.
        TypedArray left_back_white_color = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        showRight = left_back_white_color.getBoolean(7, false);
        mIvShow = left_back_white_color.getBoolean(5, false);
        string_title = left_back_white_color.getString(8);
        string_right = left_back_white_color.getString(6);
        right_icon = left_back_white_color.getDrawable(4);
        finish_icon = left_back_white_color.getDrawable(1);
        left_white_color = left_back_white_color.getBoolean(2, false);
        background_color = left_back_white_color.getDrawable(0);
        // The right text color defaults to #222222 when the attribute is absent.
        rightColor = left_back_white_color.getColor(3, Color.parseColor("#222222"));
        mContext = context;
        // Recycled before init runs, because everything init needs has already been copied into
        // fields.
        left_back_white_color.recycle();
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        mTop_back = findViewById(R.id.back);
        mTop_title = findViewById(R.id.title);
        // string_title is null when no title attribute is given, which leaves the title empty.
        mTop_title.setText(string_title);

        mTop_right = findViewById(R.id.right);
        mTop_search = findViewById(R.id.iv_right);
        background = findViewById(R.id.ll_title_background);
        if (finish_icon != null) {
            mTop_back.setImageDrawable(finish_icon);
        }

        if (showRight) {
            mTop_right.setVisibility(VISIBLE);
            mTop_right.setText(string_right);
            mTop_right.setTextColor(rightColor);
            mTop_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClick == null) {
                        return;
                    }
                    titleClick.rightClick();
                }
            });
        } else {
            // INVISIBLE keeps the space of the right text, so the title keeps its position;
            // setShowRight(false) uses GONE instead.
            mTop_right.setVisibility(INVISIBLE);
        }

        if (mIvShow) {
            mTop_search.setVisibility(VISIBLE);
            mTop_search.setImageDrawable(right_icon);
            mTop_search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClick == null) {
                        return;
                    }
                    titleClick.rightIcon();
                }
            });
        } else {
            mTop_search.setVisibility(GONE);
        }
        View statusView = this.findViewById(R.id.status_view);
        // Below API 21 the spacer keeps whatever height the layout file gives it.
        if (Build.VERSION.SDK_INT >= 21) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(context);
            statusView.setLayoutParams(layoutParams);
        }

        mTop_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, back calls the activity's onBackPressed; the context must
                // then be an Activity, or the cast throws ClassCastException.
                if (titleClick != null) {
                    titleClick.backClick();
                } else {
                    ((Activity) context).onBackPressed();
                }
            }
        });

        // Applied after finish_icon, so the white back icon replaces any custom finish icon.
        if (left_white_color) {
            mTop_back.setImageResource(R.mipmap.icon_white_finish);
            mTop_title.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        }
        if (background_color != null) {
            background.setBackgroundDrawable(background_color);
        }

    }


    public void setRightText(String text) {
        mTop_right.setText(text);
    }

    /**
     * Unlike init, hiding here uses GONE, and a click listener is attached even when hidden;
     * calling this with true is what makes the right text clickable on a bar created with
     * showRight false.
     */
    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
        mTop_right.setVisibility(showRight ? VISIBLE : GONE);
        mTop_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClick == null) {
                    return;
                }
                titleClick.rightClick();
            }
        });
    }

    public void setTitle(String title) {
        mTop_title.setText(title);
    }


    public void setTitleClick(TitleClick title_click) {
        // Every click handler reads the listener at click time, so it can be set any time after
        // construction.
        titleClick = title_click;
    }

    /**
     * When a listener is set, backClick replaces the default back behavior entirely.
     */
    public interface TitleClick {
        public void backClick();

        public void rightClick();

        public void rightIcon();
    }
}
