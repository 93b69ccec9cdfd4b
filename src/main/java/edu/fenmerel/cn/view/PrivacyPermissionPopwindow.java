/*
 * Full-screen privacy consent popup. It turns two fixed character ranges of a string resource into
 * tappable links, and each link opens WebviewActivity with a URL and a type extra. The agree and
 * disagree buttons first dismiss the popup, then report 1 or 2 to an optional ClickTypeInterface.
 * The overrides of showAtLocation and dismiss only delegate to PopupWindow.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.ui.activity.WebviewActivity;

/**
 * 隐私声明弹窗
 */
public class PrivacyPermissionPopwindow extends PopupWindow {

    /**
     * Kept so the link handlers can start WebviewActivity after construction.
     */
    private Context mContext;

    /**
     * Optional; both button handlers check for null, so the popup works without a receiver.
     */
    private ClickTypeInterface clickTypeInterface;

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }


    public PrivacyPermissionPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_privacy_primission, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tvContent1 = contentView.findViewById(R.id.tv_content1);
        String content = mContext.getString(R.string.privacy_permission_content_2);
        //设置控件点击事件
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // First link opens WebviewActivity with the user agreement page and type 1.
        // updateDrawState gives it the fixed link color and removes the underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, WebviewActivity.class).putExtra("url", "https://oss.appsite.example/UserAgreement.html").putExtra("type", 1));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };

        // Second link does the same with the privacy agreement page and type 2.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, WebviewActivity.class).putExtra("url", "https://oss.appsite.example/PrivacyAgreement.html").putExtra("type", 2));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets index the string resource, so they must be changed whenever its text changes.
        // The end is exclusive: 6..12 covers characters 6 to 11, and 13..19 covers 13 to 18, which
        // leaves character 12 unlinked.
        builder.setSpan(clickableSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan1, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字点击事件
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent1.setText(builder);
        // A fully transparent highlight stops a colored box from flashing over a link when it is
        // tapped.
        tvContent1.setHighlightColor(Color.parseColor("#00000000"));

        // Agree reports 1 after dismissing.
        contentView.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(1);
                }
            }
        });

        // Disagree reports 2 after dismissing.
        contentView.findViewById(R.id.tv_no_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(2);
                }
            }
        });

        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
