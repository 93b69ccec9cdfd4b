/*
 * Listens for the system close-dialogs broadcast and calls a registered listener when the
 * broadcast's reason extra is "homekey". The receiver is created only by setOnHomePressedListener,
 * so callers set the listener first, then call startWatch to register it with the stored Context
 * and stopWatch to unregister it. Before a listener is set, both calls do nothing.
 */
package edu.fenmerel.cn.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerRecevier mRecevier;

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    public HomeKeyWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // Each call builds a new receiver, so set the listener before startWatch registers one.
        this.mRecevier = new InnerRecevier();
    }

    public void startWatch() {
        if (mRecevier != null) {
            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    public void stopWatch() {
        if (mRecevier != null) {
            this.mContext.unregisterReceiver(this.mRecevier);
        }
    }

    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(this.SYSTEM_DIALOG_REASON_KEY);
                // A missing reason extra or a missing listener means the broadcast is ignored;
                // "recentapps" is matched but triggers nothing.
                if (reason != null && mListener != null) {
                    if (reason.equals("homekey")) {
                        mListener.onHomePressed();
                    } else if (reason.equals("recentapps")) {
                    }
                }
            }
        }
    }
}
