// Stand-in for TUIKit-live's Config (not served): the shared live room settings the app sets.
package com.tencent.qcloud.tim.tuikit.live.base;

public class Config {

    private static boolean sPKButtonStatus = true;

    private Config() {
    }

    public static void setPKButtonStatus(boolean enable) {
        sPKButtonStatus = enable;
    }
}
