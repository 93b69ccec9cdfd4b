// Stand-in for TUIKit-live's TXTRTCLiveRoom (the TRTC device layer; not served, no media): keeps
// the network-quality listener the app sets; TRTCLiveRoom reports the local user's quality to it
// when a room is entered (1, excellent: the stand-in has no network to measure).
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.av.trtc;

import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base.TXCallback;

public class TXTRTCLiveRoom {

    private static final TXTRTCLiveRoom INSTANCE = new TXTRTCLiveRoom();
    private TXCallback mNetworkCallback;

    public static TXTRTCLiveRoom getInstance() {
        return INSTANCE;
    }

    /** Quality reports, per user: code is TRTC's quality (1 excellent ... 6 down), msg the user id. */
    public void setmNetworkCallback(TXCallback callback) {
        mNetworkCallback = callback;
    }

    /** Reports a user's network quality to the listener. */
    public void onNetworkQuality(int quality, String userId) {
        if (mNetworkCallback != null) {
            mNetworkCallback.onCallback(quality, userId);
        }
    }
}
