package com.zenbetec.base.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the screen behind a popup window and lights it up again.
 */
public class ViewUtils {

    public static void lightOff(Activity activity) {
        setAlpha(activity, 0.5f);
    }

    public static void lightUp(Activity activity) {
        setAlpha(activity, 1f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
