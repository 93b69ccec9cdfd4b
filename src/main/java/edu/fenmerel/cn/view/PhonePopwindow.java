/*
 * Shows a full-width popup with a single phone number, given at construction, and a cancel button.
 * Tapping the number calls ClickInterface.setOnClick and then closes the popup; show and dismiss
 * wrap ViewUtils.lightUp and lightOff on the context cast to Activity.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;

public class PhonePopwindow extends PopupWindow {

    private Context mContext;
    private TextView mTvAlbum;
    public ClickInterface clickBack;

    public void setClickBack(ClickInterface clickBack) {
        this.clickBack = clickBack;
    }

    private String mPhone;

    public PhonePopwindow(Context context, String phone) {
        super(context);
        mContext = context;
        // Stored before init because init writes it into the phone view.
        mPhone = phone;
        init(context);
    }

    //初始化popupwindow
    protected void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_content_phone, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvAlbum = view.findViewById(R.id.phone);
        mTvAlbum.setText(mPhone);
        mTvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickBack, set through the public field or setClickBack, must be non-null before
                // the number is tapped.
                clickBack.setOnClick();
                dismiss();
            }
        });

        // Outside touches and the cancel button both close the popup through the dismiss override,
        // so lightOff runs for each.
        setAnimationStyle(R.style.pop_style);
        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        //设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        //设置PopupWindow是否能获取焦点
        setFocusable(true);
        //设置PopopWindow可以响应点击事件
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The cast requires the constructor's context to be an Activity.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
