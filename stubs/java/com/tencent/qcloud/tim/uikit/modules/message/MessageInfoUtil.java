// Stand-in for TUIKit's MessageInfoUtil (TUIKit is not served).
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfoUtil {

    private MessageInfoUtil() {
    }

    /** A custom message carrying data (JSON). */
    public static MessageInfo buildCustomMessage(String data) {
        return new MessageInfo(data);
    }
}
