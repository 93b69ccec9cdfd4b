// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Help and about: the FAQ (student/dynamic get_problem, paged), the customer-service phone
// (student/setting customer) and an agent's authorization certificate (student/role getcert),
// seeded from stubserver/help.json.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class HelpApi {

    private HelpApi() {
    }

    static void register(StubServer s) {
        JsonObject seed = State.loadJson("help.json");
        s.on("student/dynamic", "get_problem", req -> problems(seed, req));
        s.on("student/setting", "customer", req -> {
            JsonObject o = ok();
            o.addProperty("data", seed.get("customer_phone").getAsString());
            return o;
        });
        s.on("student/role", "getcert", req -> cert(s, req));
    }

    /** GET page (from 1): {hasnext, retlist:[{title, content}]} beside retcode. */
    static JsonObject problems(JsonObject seed, Req req) {
        return CourseApi.page(req, seed.getAsJsonArray("problems"), "retlist");
    }

    /**
     * The certificate of an agent (levels 1-6), an image the stand-in serves, given without its
     * scheme (the app puts "http://" before it).
     */
    static JsonObject cert(StubServer s, Req req) {
        State.User u = req.user();
        if (u.level < 1 || u.level > 6) return fail(1, "您还不是代理，暂无授权证书");
        JsonObject o = ok();
        o.addProperty("cert", FilesApi.url(s, "cert_" + u.student_uid + ".png").replaceFirst("^http://", ""));
        return o;
    }
}
