// Stand-in for the FLog logger bundled with apng-view (only the member the app calls): logs to logcat.
package com.github.sahasbhop.flog;

import android.util.Log;

public final class FLog {
    private static final String TAG = "FLog";

    private FLog() {
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
