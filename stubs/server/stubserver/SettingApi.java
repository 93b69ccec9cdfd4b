// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Account settings: student/setting `modify` (dispatched on `type` through MODIFY, which other
// *Api files add their types to) with the types name and phone, and the withdrawal password
// (student/withdrawal `set_pass`), kept on the user.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class SettingApi {

    /** One `modify` type: changes the logged-in user from the request (value, ...). */
    interface Modify {
        JsonObject apply(State st, State.User u, Req req);
    }

    /** `modify` handlers by `type`; other files add theirs: SettingApi.MODIFY.put("edu", ...). */
    static final Map<String, Modify> MODIFY = new ConcurrentHashMap<>();

    static {
        MODIFY.put("name", SettingApi::modifyName);
        MODIFY.put("phone", SettingApi::modifyPhone);
    }

    private SettingApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("student/setting", "modify", req -> {
            State.User u = req.user();
            Modify m = MODIFY.get(req.param("type"));
            if (m == null) return fail(1, "不支持的修改类型");
            synchronized (st) {
                return m.apply(st, u, req);
            }
        });
        s.on("student/withdrawal", "set_pass", req -> setPass(req));
    }

    /** value: the new nickname, 1 to 10 characters (SetAppNameActivity's limit). */
    static JsonObject modifyName(State st, State.User u, Req req) {
        String name = req.param("value").trim();
        if (name.isEmpty()) return fail(1, "昵称不能为空");
        if (name.length() > 10) return fail(1, "昵称不能超过10个字");
        u.nick_name = name;
        return ok("修改成功");
    }

    /** value: the new phone, whose MCHANGEPHONE code has just passed checkcode. */
    static JsonObject modifyPhone(State st, State.User u, Req req) {
        String phone = req.param("value");
        if (!AuthApi.takeVerified(phone, "MCHANGEPHONE")) return fail(1, "请先验证新手机号");
        State.User other = st.userByMobile(phone);
        if (other != null && other != u) return fail(1, "该手机号已被其他账号使用");
        u.mobile = phone;
        return ok("修改成功");
    }

    /** pass: six digits, after the MPASSWDCHG code of the user's phone passed checkcode. */
    static JsonObject setPass(Req req) {
        State.User u = req.user();
        String pass = req.param("pass");
        if (!pass.matches("\\d{6}")) return fail(1, "提现密码为6位数字");
        if (!AuthApi.takeVerified(u.mobile, "MPASSWDCHG")) return fail(1, "请先验证手机号");
        u.cash_password = pass;
        return ok("设置成功");
    }
}
