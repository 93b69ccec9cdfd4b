// Stand-in for GSYVideoPlayer (not served; a player, so no media): its log helper.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    private static boolean DEBUG_TAG = false;

    public static void enable() {
        DEBUG_TAG = true;
    }

    public static void disable() {
        DEBUG_TAG = false;
    }

    public static boolean getDebugMode() {
        return DEBUG_TAG;
    }

    public static void printfLog(String tag, String log) {
        if (DEBUG_TAG && log != null) {
            Log.i(tag, log);
        }
    }

    public static void printfLog(String log) {
        printfLog(LOG_TAG, log);
    }

    public static void printfWarning(String log) {
        if (DEBUG_TAG && log != null) {
            Log.w(LOG_TAG, log);
        }
    }

    public static void printfError(String log) {
        if (DEBUG_TAG && log != null) {
            Log.e(LOG_TAG, log);
        }
    }

    public static void printfError(String log, Exception e) {
        if (DEBUG_TAG && log != null) {
            Log.e(LOG_TAG, log, e);
        }
    }
}
