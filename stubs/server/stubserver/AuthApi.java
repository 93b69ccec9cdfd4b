// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// SMS codes and login: sms/sendcode, sms/checkcode, student/mobile/login (login + bandPhone),
// and the stand-in-only stub/lastcode that shows the last code sent, as the phone would.
package stubserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class AuthApi {

    static final String MLOGIN = "MLOGIN";

    private AuthApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("sms/sendcode", req -> sendCode(st, req));
        s.on("sms/checkcode", req -> checkCode(st, req));
        s.on("stub/lastcode", req -> lastCode(st, req));
        s.on("student/mobile/login", req -> login(st, req));
    }

    /** POST target, stype, sign (= MD5Util of "yjyx_"+target+"_smssign"), mcc. */
    static JsonObject sendCode(State st, Req req) {
        String target = req.param("target"), stype = req.param("stype"), mcc = req.param("mcc");
        if (!md5("yjyx_" + target + "_smssign").equals(req.param("sign"))) return fail(1, "签名错误");
        if (stype.isEmpty()) return fail(1, "验证码类型不能为空");
        boolean china = mcc.isEmpty() || mcc.equals("86");
        if (!target.matches(china ? "\\d{11}" : "\\d{4,15}")) return fail(1, "手机号格式不正确");
        st.newCode(target, stype);
        return ok("发送成功");
    }

    /** Stand-in only, GET target, stype: {retcode:0, code:"123456"}. */
    static JsonObject lastCode(State st, Req req) {
        String code = st.lastCode(req.param("target"), req.param("stype"));
        if (code == null) return fail(1, "没有发送过验证码");
        JsonObject o = ok("ok");
        o.addProperty("code", code);
        return o;
    }

    /** GET target, code, stype; a matching code is used up. */
    static JsonObject checkCode(State st, Req req) {
        if (!st.useCode(req.param("target"), req.param("stype"), req.param("code"))) return fail(1, "验证码错误");
        return ok("验证成功");
    }

    /**
     * POST username, code, ostype; bandPhone adds wechat_unionid, p, u. Accepts the last MLOGIN
     * code for the phone, or (the app's silent refresh with "123456") a valid session of that phone.
     */
    static JsonObject login(State st, Req req) {
        String mobile = req.param("username");
        if (mobile.isEmpty()) return fail(1, "手机号不能为空");
        synchronized (st) {
            State.User current = req.userOrNull();
            boolean refresh = current != null && current.mobile.equals(mobile);
            if (!st.useCode(mobile, MLOGIN, req.param("code")) && !refresh) return fail(1, "验证码错误");
            State.User u = st.userByMobile(mobile);
            if (u == null) u = st.createUser(mobile, req.param("mcc"));
            if (req.has("wechat_unionid") && !req.param("wechat_unionid").isEmpty()) {
                u.wechat_unionid = req.param("wechat_unionid");
            }
            JsonObject o = userJson(u, "登录成功");
            o.addProperty("sessionid", "sessionid=" + st.newSession(u));
            u.newuser = 0;   // only the first login reports newuser 1
            return o;
        }
    }

    /** The flat LoginInfo shape: the user's fields beside retcode and msg. */
    static JsonObject userJson(State.User u, String msg) {
        JsonObject o = ok(msg);
        StubServer.GSON.toJsonTree(u).getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** Same as the app's MD5Util.ObtainMD5String: chars narrowed to bytes, lowercase hex. */
    static String md5(String s) {
        try {
            byte[] b = new byte[s.length()];
            for (int i = 0; i < b.length; i++) b[i] = (byte) s.charAt(i);
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
