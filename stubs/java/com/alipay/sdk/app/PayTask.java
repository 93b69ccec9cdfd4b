// Stand-in for Alipay's PayTask (alipaysdk-android): billing, whose cashier can't be had here. payV2
// hands the order string to the cashier, which is the backend stand-in: the order string's
// "gateway" field (stand-in only, as the backend makes it) is its address. The cashier answers
// resultStatus 9000 only for an order paid there, else 6001 (the buyer left without paying).
// Nothing here marks an order paid or decides the result.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The activity is ignored here, while Alipay's PayTask uses it to open the Alipay app or its
     * web cashier.
     */
    public PayTask(Activity activity) {
    }

    /** Blocks until the cashier answers (call it off the main thread): resultStatus, result, memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading is ignored here, while Alipay's payV2 shows a loading view when it is
        // true.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单信息错误");
        String gateway = orderInfo == null ? null : Uri.parse("stub://pay?" + orderInfo).getQueryParameter("gateway");
        if (gateway == null || gateway.isEmpty()) {
            return result;
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(gateway).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(orderInfo.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            result.put("resultStatus", json.optString("resultStatus", "6004"));
            result.put("result", json.optString("result", ""));
            result.put("memo", json.optString("memo", ""));
        } catch (Exception e) {
            result.put("resultStatus", "6002");
            result.put("memo", "网络连接出错");
        }
        return result;
    }
}
