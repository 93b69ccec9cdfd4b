// Stand-in for TUIKit (Tencent IM UI kit; not served, and its IM server can't be had): login
// checks the user signature with the IM server's stand-in (the backend stand-in, which issued it:
// see IMServerLink) and calls back on the main thread; no IM connection.
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.HashMap;
import java.util.Map;

public class TUIKit {

    private TUIKit() {
    }

    /** Logs userId in with userSig; onSuccess(null), or onError("TUIKit", code, desc). */
    public static void login(final String userId, final String userSig, final IUIKitCallBack callback) {
        final String host = IMServerLink.hostOf(userSig);
        Map<String, String> fields = new HashMap<>();
        fields.put("identifier", userId);
        fields.put("usersig", userSig == null ? "" : userSig);
        IMServerLink.post(host == null ? "" : host, "login", fields, new IMServerLink.Answer() {
            @Override
            public void onAnswer(int code, String msg, org.json.JSONObject data) {
                if (host != null && code == 0) {
                    IMServerLink.loggedIn(host, userId, userSig);
                    callback.onSuccess(null);
                } else {
                    callback.onError("TUIKit", host == null ? 70001 : code, host == null ? "usersig invalid" : msg);
                }
            }
        });
    }
}
