// Stand-in for TUIKit-live's UIUtil (not served).
package com.tencent.qcloud.tim.tuikit.live.utils;

import android.content.Context;

public class UIUtil {

    private UIUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
