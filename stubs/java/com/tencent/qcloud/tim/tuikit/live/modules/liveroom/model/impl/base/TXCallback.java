// Stand-in for TUIKit-live's TXCallback (not served).
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base;

public interface TXCallback {
    void onCallback(int code, String msg);
}
