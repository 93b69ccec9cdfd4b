// Stand-in for the Tencent IM SDK's com.tencent.imsdk.base.ThreadUtils (not served): only
// runOnUiThread, which the app calls.
package com.tencent.imsdk.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task now when already on the main thread, else posts it there. */
    public static boolean runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return true;
        }
        return MAIN.post(task);
    }
}
