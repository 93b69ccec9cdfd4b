// Stand-in for SmartRefreshLayout 1.0.x's DensityUtil (only the member the app calls): dp to pixels
// with the system display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
