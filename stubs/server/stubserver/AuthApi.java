// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// SMS codes and login: sms/sendcode, sms/checkcode, student/mobile/login (login + bandPhone),
// wechat/auth (WeChat login, seeded from wechat.json), and the stand-in-only stub/lastcode that
// shows the last code sent, as the phone would.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class AuthApi {

    static final String MLOGIN = "MLOGIN";

    /** wechat.json: codes (as the WeChat app hands them) -> unionid; bound: unionid -> phone. */
    private static final JsonObject WECHAT = State.loadJson("wechat.json");

    /** target|stype of codes that passed checkcode, until the step they open is done. */
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();

    /** target -> the country code its last SMS code was sent with (login forms carry none). */
    private static final Map<String, String> MCC_SENT = new ConcurrentHashMap<>();

    private AuthApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("sms/sendcode", req -> sendCode(st, req));
        s.on("sms/checkcode", req -> checkCode(st, req));
        s.on("stub/lastcode", req -> lastCode(st, req));
        s.on("student/mobile/login", req -> login(st, req));
        s.on("wechat/auth", req -> wechatAuth(st, req));
    }

    /** POST target, stype, sign (= MD5Util of "yjyx_"+target+"_smssign"), mcc. */
    static JsonObject sendCode(State st, Req req) {
        String target = req.param("target"), stype = req.param("stype"), mcc = req.param("mcc");
        if (!md5("yjyx_" + target + "_smssign").equals(req.param("sign"))) return fail(1, "签名错误");
        if (stype.isEmpty()) return fail(1, "验证码类型不能为空");
        boolean china = mcc.isEmpty() || mcc.equals("86");
        if (!target.matches(china ? "\\d{11}" : "\\d{4,15}")) return fail(1, "手机号格式不正确");
        st.newCode(target, stype);
        MCC_SENT.put(target, mcc.isEmpty() ? "86" : mcc);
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
        VERIFIED.add(req.param("target") + "|" + req.param("stype"));
        return ok("验证成功");
    }

    /** True once after checkcode passed for (target, stype): the step it guards may run. */
    static boolean takeVerified(String target, String stype) {
        return VERIFIED.remove(target + "|" + stype);
    }

    /**
     * POST username, code, ostype; bandPhone adds wechat_unionid, p, u. Accepts the last MLOGIN
     * code for the phone, or (the app's silent refresh with "123456") a valid session of that phone;
     * that refresh with an ended session answers retcode 99.
     */
    static JsonObject login(State st, Req req) {
        String mobile = req.param("username");
        if (mobile.isEmpty()) return fail(1, "手机号不能为空");
        synchronized (st) {
            State.User current = req.userOrNull();
            boolean refresh = current != null && current.mobile.equals(mobile);
            if (!st.useCode(mobile, MLOGIN, req.param("code")) && !refresh) {
                // the silent refresh of a session ended elsewhere: the app's forced logout
                if (req.param("code").equals("123456") && req.sessionToken() != null) throw new Req.NotLoggedIn();
                return fail(1, "验证码错误");
            }
            State.User u = st.userByMobile(mobile);
            if (u == null) u = st.createUser(mobile, req.has("mcc") ? req.param("mcc") : MCC_SENT.get(mobile));
            String unionid = req.param("wechat_unionid");
            if (!unionid.isEmpty()) {
                State.User other = userByUnionid(st, unionid);
                if (other != null && other != u) return fail(1, "该微信已绑定其他手机号");
                if (!u.wechat_unionid.isEmpty() && !u.wechat_unionid.equals(unionid)) {
                    return fail(1, "该手机号已绑定其他微信");
                }
                u.wechat_unionid = unionid;
            }
            JsonObject o = userJson(u, "登录成功");
            o.addProperty("sessionid", "sessionid=" + st.newSession(u));
            u.newuser = 0;   // only the first login reports newuser 1
            return o;
        }
    }

    /**
     * GET action, code, state: the code the WeChat app handed over stands for a WeChat account
     * (wechat.json's codes, else an account of its own). Bound to a phone: the login, as
     * login answers it. Not yet: retcode 0, no user fields, msg = the account's unionid, which
     * the app then binds to a phone with bandPhone.
     */
    static JsonObject wechatAuth(State st, Req req) {
        String code = req.param("code");
        if (code.isEmpty()) return fail(1, "授权失败");
        JsonElement known = WECHAT.getAsJsonObject("codes").get(code);
        String unionid = known != null ? known.getAsString() : "o" + md5("wx_" + code).substring(0, 27);
        synchronized (st) {
            State.User u = userByUnionid(st, unionid);
            if (u == null) return ok(unionid);
            u.wechat_unionid = unionid;
            JsonObject o = userJson(u, "登录成功");
            o.addProperty("sessionid", "sessionid=" + st.newSession(u));
            u.newuser = 0;
            return o;
        }
    }

    /** The user bound to a WeChat unionid: bound by bandPhone, else by wechat.json's seed. */
    static State.User userByUnionid(State st, String unionid) {
        for (State.User u : st.users()) if (u.wechat_unionid.equals(unionid)) return u;
        JsonElement mobile = WECHAT.getAsJsonObject("bound").get(unionid);
        State.User u = mobile == null ? null : st.userByMobile(mobile.getAsString());
        return u != null && u.wechat_unionid.isEmpty() ? u : null;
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
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
