// Stand-in for TUIKit's MessageInfo (TUIKit is not served): a custom message's data.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {

    private String mData;

    MessageInfo(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
