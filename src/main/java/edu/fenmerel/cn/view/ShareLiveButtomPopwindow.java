/*
 * Bottom share sheet for a live room, inflated from pop_share_live_buttom with two targets and
 * cancel. Each target calls choose, which dismisses first and then passes 1 or 2 to the ClickType
 * listener, if one is set. Cancel and outside taps only dismiss. The window animates with
 * R.style.pop_style. Show and dismiss wrap ViewUtils.lightUp and lightOff on the context cast to
 * Activity.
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

/**
 * Share sheet of a live room at the bottom of the screen: WeChat friends (type 1) and WeChat
 * moments (type 2), plus cancel. A choice closes the sheet and reports its type through ClickType.
 */
public class ShareLiveButtomPopwindow extends PopupWindow {

    private Context mContext;
    private ClickType clickType;

    /**
     * Receives the chosen share target.
     */
    public interface ClickType {
        void setType(int type);
    }

    public ShareLiveButtomPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Read when a target is tapped, so it may be set after showAtLocation.
     */
    public void setClick(ClickType clickType) {
        this.clickType = clickType;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_live_buttom, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.ll_weixin).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.ll_friend).setOnClickListener(v -> choose(2));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The animation style is taken up when the window is shown, so setting it once in init
        // covers every show.
        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        // An outside tap closes the sheet through the overridden dismiss, so lightOff still runs.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    private void choose(int type) {
        // Dismissed before reporting, so the type arrives with the sheet already closing.
        dismiss();
        if (clickType != null) {
            clickType.setType(type);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
