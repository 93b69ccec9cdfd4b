// Stand-in for TUIKit's IBaseMessageSender (TUIKit is not served). pushInfo stands for the SDK's
// offline push info, which the app always passes as null.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IBaseMessageSender {
    void sendMessage(MessageInfo messageInfo, Object pushInfo, String receiver, boolean isGroup,
                     boolean onlineUserOnly, IUIKitCallBack callBack);
}
