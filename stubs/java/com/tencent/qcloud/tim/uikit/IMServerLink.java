// Part of the TUIKit / TUIKit-live stand-ins (not served; Tencent's IM and TRTC servers can't be
// had): the link to the IM server's stand-in, which the backend stand-in plays. Its address is in
// the user signature the backend issues (base64 JSON; the stand-in-only "imhost" field, in place
// of the SDK's server look-up), as the Qiniu stand-in's upload host is in its token.
package com.tencent.qcloud.tim.uikit;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class IMServerLink {

    /** The answer of one call: code 0 is success. */
    public interface Answer {
        void onAnswer(int code, String msg, JSONObject data);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String sHost;
    private static volatile String sUserId;
    private static volatile String sUserSig;

    private IMServerLink() {
    }

    /** The IM host named in a user signature, or null when it is not one the backend issued. */
    static String hostOf(String userSig) {
        try {
            byte[] json = Base64.decode(userSig, Base64.URL_SAFE | Base64.NO_WRAP);
            String host = new JSONObject(new String(json, StandardCharsets.UTF_8)).optString("imhost");
            return host.isEmpty() ? null : host;
        } catch (Exception e) {
            return null;
        }
    }

    static void loggedIn(String host, String userId, String userSig) {
        sHost = host;
        sUserId = userId;
        sUserSig = userSig;
    }

    /** The logged-in IM user, or null. */
    public static String userId() {
        return sUserId;
    }

    /** Posts to the IM stand-in (as the logged-in user) on a background thread; answers on the main thread. */
    public static void post(String host, final String path, final Map<String, String> fields, final Answer answer) {
        final String base = host != null ? host : sHost;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = new JSONObject();
                if (base == null) {
                    code = 6014;
                    msg = "not logged in";
                } else {
                    try {
                        FormBody.Builder form = new FormBody.Builder();
                        if (sUserId != null && !fields.containsKey("identifier")) {
                            form.add("identifier", sUserId);
                            form.add("usersig", sUserSig);
                        }
                        for (Map.Entry<String, String> e : fields.entrySet()) {
                            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                        }
                        Request request = new Request.Builder().url(base + path).post(form.build()).build();
                        try (Response response = CLIENT.newCall(request).execute()) {
                            data = new JSONObject(response.body() != null ? response.body().string() : "{}");
                            code = data.optInt("ErrorCode", -1);
                            msg = data.optString("ErrorInfo");
                        }
                    } catch (Exception e) {
                        code = -1;
                        msg = String.valueOf(e);
                    }
                }
                final int c = code;
                final String m = msg;
                final JSONObject d = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            answer.onAnswer(c, m, d);
                        }
                    }
                });
            }
        }, "im-stand-in").start();
    }
}
