/*
 * Dims or restores the whole activity window by rewriting its alpha attribute. Each lightUp needs
 * a later lightOff, or the screen stays dim after the popup closes.
 */
package com.zenbetec.base.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The popup windows dim the screen behind them when they show (lightUp) and restore it when they
 * close (lightOff).
 */
public class ViewUtils {

    public static void lightUp(Activity activity) {
        setAlpha(activity, 0.5f);
    }

    public static void lightOff(Activity activity) {
        setAlpha(activity, 1f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
