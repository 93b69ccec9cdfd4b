// Stand-in for TUIKit's TUIKitListenerManager (TUIKit is not served): its message sender delivers
// a message to a user or group through the IM server's stand-in, as the logged-in user.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.qcloud.tim.uikit.IMServerLink;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TUIKitListenerManager {

    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();

    private final IBaseMessageSender mSender = new IBaseMessageSender() {
        @Override
        public void sendMessage(MessageInfo messageInfo, Object pushInfo, String receiver, boolean isGroup,
                                boolean onlineUserOnly, final IUIKitCallBack callBack) {
            Map<String, String> fields = new HashMap<>();
            fields.put("receiver", receiver);
            fields.put("is_group", isGroup ? "1" : "0");
            fields.put("data", messageInfo.getData());
            IMServerLink.post(null, "message", fields, new IMServerLink.Answer() {
                @Override
                public void onAnswer(int code, String msg, JSONObject data) {
                    if (callBack == null) {
                        return;
                    }
                    if (code == 0) {
                        callBack.onSuccess(null);
                    } else {
                        callBack.onError("TUIKit", code, msg);
                    }
                }
            });
        }
    };

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    public IBaseMessageSender getMessageSender() {
        return mSender;
    }
}
