// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// student/setting action modify: the app changes one profile field per `type`; each area that owns
// a type puts its handler into MODIFY.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;

public final class SettingApi {

    /** type -> handler of student/setting action modify for that type. */
    public static final Map<String, StubServer.Handler> MODIFY = new ConcurrentHashMap<>();

    private SettingApi() {
    }

    static void register(StubServer s) {
        s.on("student/setting", "modify", req -> {
            StubServer.Handler h = MODIFY.get(req.param("type"));
            if (h == null) {
                req.user();
                return fail(1, "不支持的修改类型");
            }
            return h.handle(req);
        });
    }
}
