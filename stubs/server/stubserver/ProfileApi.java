// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// My profile (UserInfoActivity, HeadCropActivity): student/setting actions setgender, setbirth,
// setavatar, and modify for the types career, edu, marriage, address. The changed user is what the
// next login (the app's re-login with the session) returns.
package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class ProfileApi {

    /** How many choices the app's pickers offer: workData, educationData, marriage 1-3. */
    static final int CAREERS = 8;
    static final int EDUCATIONS = 6;
    static final int MARRIAGES = 3;

    private static final Set<String> GENDERS = Set.of("unknown", "male", "female");

    private ProfileApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        s.on("student/setting", "setgender", req -> setGender(st, req));
        s.on("student/setting", "setbirth", req -> setBirth(st, req));
        s.on("student/setting", "setavatar", req -> setAvatar(st, req));
        SettingApi.MODIFY.put("career", (st0, u0, req) -> setChoice(st, req, CAREERS, (u, v) -> u.occupation = v));
        SettingApi.MODIFY.put("edu", (st0, u0, req) -> setChoice(st, req, EDUCATIONS, (u, v) -> u.education = v));
        SettingApi.MODIFY.put("marriage", (st0, u0, req) -> setChoice(st, req, MARRIAGES, (u, v) -> u.marriage = v));
        SettingApi.MODIFY.put("address", (st0, u0, req) -> setAddress(st, req));
    }

    /** POST gender: unknown, male or female. */
    static JsonObject setGender(State st, Req req) {
        State.User u = req.user();
        String gender = req.param("gender");
        if (!GENDERS.contains(gender)) return fail(1, "性别不正确");
        synchronized (st) {
            u.gender = gender;
        }
        return ok("设置成功");
    }

    /** POST birth: yyyy-MM-dd, not after today. */
    static JsonObject setBirth(State st, Req req) {
        State.User u = req.user();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        Date birth;
        try {
            birth = format.parse(req.param("birth"));
        } catch (ParseException e) {
            return fail(1, "生日格式不正确");
        }
        if (birth.after(new Date())) return fail(1, "生日不能晚于今天");
        synchronized (st) {
            u.birthday = format.format(birth);
        }
        return ok("设置成功");
    }

    /** POST url: the uploaded avatar's address. */
    static JsonObject setAvatar(State st, Req req) {
        State.User u = req.user();
        String url = req.param("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) return fail(1, "头像地址不正确");
        synchronized (st) {
            u.avatar = url;
        }
        return ok("设置成功");
    }

    interface Setter {
        void set(State.User u, int value);
    }

    /** modify with value 1..count (a picker's 1-based index). */
    static JsonObject setChoice(State st, Req req, int count, Setter setter) {
        State.User u = req.user();
        int value = req.intParam("value", 0);
        if (value < 1 || value > count) return fail(1, "选项不正确");
        synchronized (st) {
            setter.set(u, value);
        }
        return ok("设置成功");
    }

    /** modify type address: provinceid/provincename, cityid/cityname, districtid/districtname. */
    static JsonObject setAddress(State st, Req req) {
        State.User u = req.user();
        String province = req.param("provincename"), city = req.param("cityname"), district = req.param("districtname");
        if (province.isEmpty() || city.isEmpty() || district.isEmpty()) return fail(1, "请选择完整的地址");
        synchronized (st) {
            u.provincename = province;
            u.cityname = city;
            u.districtname = district;
        }
        return ok("设置成功");
    }
}
