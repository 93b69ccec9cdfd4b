// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// The newest app version (student/version/ checkupgrade), seeded from stubserver/version.json; its
// download is a file the stand-in serves (stub/files/<file>).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class VersionApi {

    private final StubServer server;
    /** The newest Android release: version, desc, force, file. */
    private JsonObject android;

    private VersionApi(StubServer server) {
        this.server = server;
        reset();
    }

    public static VersionApi of(StubServer s) {
        return s.api(VersionApi.class, VersionApi::new);
    }

    public synchronized void reset() {
        android = State.loadJson("version.json").getAsJsonObject("android");
    }

    /** Publishes a release (tests: an older or a forced one). */
    public synchronized void publish(String version, String desc, boolean force) {
        android.addProperty("version", version);
        android.addProperty("desc", desc);
        android.addProperty("force", force);
        android.addProperty("file", "fenmerel-" + version + ".apk");
    }

    /** The address the newest release downloads from. */
    public synchronized String downloadUrl() {
        return FilesApi.url(server, android.get("file").getAsString());
    }

    static void register(StubServer s) {
        VersionApi api = of(s);
        s.on("student/version", "checkupgrade", api::checkUpgrade);
    }

    /** GET ostype (0 = Android), currver: the newest release; the app compares the versions. */
    synchronized JsonObject checkUpgrade(Req req) {
        if (!req.param("ostype").equals("0")) return fail(1, "不支持的系统");
        JsonObject o = ok();
        o.addProperty("version", android.get("version").getAsString());
        o.addProperty("desc", android.get("desc").getAsString());
        o.addProperty("force", android.get("force").getAsBoolean());
        o.addProperty("url", downloadUrl());
        return o;
    }
}
