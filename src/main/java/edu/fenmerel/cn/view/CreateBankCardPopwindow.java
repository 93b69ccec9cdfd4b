/*
 * Full-width popup inflated from pop_create_bank_card, with a cancel and a confirm button. Both
 * buttons close it, and confirm then calls clickInterface if one is set. showAtLocation and
 * dismiss wrap the platform calls with ViewUtils.lightUp and lightOff on the context cast to
 * Activity, so the constructor's context must be an Activity.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;

/**
 * Asks to bind a bank card before the first cash-out; "bind" fires clickInterface and closes the
 * popup, "cancel" only closes it.
 */
public class CreateBankCardPopwindow extends PopupWindow {

    /**
     * Kept for the Activity casts in showAtLocation and dismiss.
     */
    private Context mContext;
    private ClickInterface clickInterface;

    public CreateBankCardPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Read when "bind" is tapped, so it may be set after showAtLocation.
     */
    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    //初始化popupwindow
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_create_bank_card, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means lightOff has already run when the callback reacts.
                dismiss();
                if (clickInterface != null) {
                    clickInterface.setOnClick();
                }
            }
        });

        //设置PopupWindow的背景
        setBackgroundDrawable(new ColorDrawable());
        //设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        //设置PopupWindow是否能获取焦点
        setFocusable(true);
        //设置PopopWindow可以响应点击事件
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // the same light calls, in the same order, as the app's other popwindows
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Outside taps and the back key also close the popup through this override, so lightOff
        // runs for them as well.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
