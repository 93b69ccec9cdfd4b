/*
 * Runs a repeating main-thread beat for one room id: start posts the runnable at once, and each
 * run asks RoomManager.beat whether the room is still open, reposting itself INTERVAL ms later
 * only if it is.
 */
package edu.fenmerel.cn.update;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the anchor's open room alive in RoomManager: a beat every 10 seconds from start until stop
 * (or until the room is gone).
 */
public class HeartbeatManager {

    private static final long INTERVAL = 10_000;
    private static final HeartbeatManager INSTANCE = new HeartbeatManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRoomId;
    private final Runnable mBeat = new Runnable() {
        @Override
        public void run() {
            // A false result ends the chain with nothing left queued, so a destroyed room stops
            // the beats without any call to stop.
            if (RoomManager.getInstance().beat(mRoomId)) {
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    private HeartbeatManager() {
    }

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    /** Starts beating for the room, replacing any earlier one. */
    public void start(String type, int roomId) {
        // Removing the queued beat first keeps a single chain; without it a second start would
        // leave the same runnable queued twice, beating twice per interval.
        stop();
        mRoomId = roomId;
        mHandler.post(mBeat);
    }

    public void stop() {
        mHandler.removeCallbacks(mBeat);
    }
}
