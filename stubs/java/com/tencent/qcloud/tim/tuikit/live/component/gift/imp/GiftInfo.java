// Stand-in for TUIKit-live's GiftInfo (not served): who sent a notice, with their avatar.
package com.tencent.qcloud.tim.tuikit.live.component.gift.imp;

public class GiftInfo {
    public String sendUser;
    public String sendUserHeadIcon;
}
