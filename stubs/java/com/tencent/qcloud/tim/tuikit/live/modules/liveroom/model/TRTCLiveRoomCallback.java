// Stand-in for TUIKit-live's TRTCLiveRoomCallback (not served).
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model;

public class TRTCLiveRoomCallback {

    /** code 0 is success. */
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }
}
