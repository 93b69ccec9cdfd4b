// Stand-in for TUIKit-live's Config (not served): the shared live room settings the app sets.
package com.tencent.qcloud.tim.tuikit.live.base;

public class Config {

    private Config() {
    }

    /** The stand-in's rooms have no PK button to show or hide: nothing to set. */
    public static void setPKButtonStatus(boolean enable) {
    }
}
