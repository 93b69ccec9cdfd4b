/*
 * Reads system bar sizes from the platform's own dimension resources, and switches a window to
 * drawing its content under a transparent status bar.
 */
package com.zenbetec.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar sizes, and the immersive (drawn under the status bar) mode.
 */
public class StatuBarCompat {

    public static int getStateBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /** 导航栏高度 */
    public static int getDaoHangHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /**
     * Lets the content draw under a transparent status bar; dark icons when the bar shows a light
     * background.
     */
    public static void setImmersiveStatusBarWithView(boolean darkIcons, Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag would override the colour set below, and the bar-background
        // flag is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps that
        // layout from shifting when the bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces the whole visibility value, so any earlier flags on the decor view are
        // dropped.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the size then reads
        // as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
