// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Plain JDK HttpServer + Gson. Endpoints are registered per path (and per `action` value where a
// path serves many) by small *Api classes in this package; add new ones in the constructor.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.IntFunction;

public class StubServer {

    /** One endpoint: returns the JSON reply, or null if it wrote the response itself (req.exchange). */
    public interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final int DEFAULT_PORT = 8089;
    /** Rows a page of a list holds (a request's own count aside). */
    public static final int PAGE_SIZE = 10;

    private final State state = new State();
    private final Map<String, Handler> byPath = new ConcurrentHashMap<>();  // "sms/sendcode"
    private final Map<String, Handler> byAction = new ConcurrentHashMap<>();  // "student/role#getcert"
    private final Map<Class<?>, Object> apis = new HashMap<>();               // the *Api instances
    private HttpServer server;
    private ExecutorService pool;

    public StubServer() {
        AuthApi.register(this);
        OrdersApi.register(this);
        SettingApi.register(this);
        CircleApi.register(this);
        WalletApi.register(this);
        ProfileApi.register(this);
        QiniuApi.register(this);
        HelpApi.register(this);
        WebPayApi.register(this);
        WithdrawalApi.register(this);
        CourseApi.register(this);
        VersionApi.register(this);
        BankApi.register(this);
        EsignApi.register(this);
        RoleApi.register(this);
        TeamApi.register(this);
        InviteApi.register(this);
        VipApi.register(this);
        LiveApi.register(this);
        ImApi.register(this);
        CollegeApi.register(this);
        ChapterApi.register(this);
    }

    // ---- registration -------------------------------------------------------------------------

    /** Handles every request to path (no leading/trailing slash), whatever its action. */
    public void on(String path, Handler h) {
        byPath.put(trim(path), h);
    }

    /** Handles requests to path whose `action` parameter equals action. */
    public void on(String path, String action, Handler h) {
        byAction.put(trim(path) + "#" + action, h);
    }

    /** The server's one instance of an Api class (its of(server)), made by make on first use. */
    public <T> T api(Class<T> type, Function<StubServer, T> make) {
        synchronized (apis) {
            T api = type.cast(apis.get(type));
            if (api == null) {
                api = make.apply(this);
                apis.put(type, api);
            }
            return api;
        }
    }

    // ---- reply helpers ------------------------------------------------------------------------

    public static JsonObject ok(String msg) {
        return fail(0, msg);
    }

    public static JsonObject ok() {
        return ok("成功");
    }

    /** ok() with data. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(int retcode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("msg", msg);
        return o;
    }

    /** Page `page` (from 1; less counts as 1) of count rows, size a page: row(i) of each index i on it. */
    public static JsonArray rows(int count, int page, int size, IntFunction<JsonElement> row) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(count, from + size); i++) out.add(row.apply(i));
        return out;
    }

    /** Whether rows follow page `page` (from 1; less counts as 1) of count rows, size a page. */
    public static boolean hasNext(int count, int page, int size) {
        return Math.max(page, 1) * size < count;
    }

    /** {hasnext, <key>: page `page` of count rows}, PAGE_SIZE a page (see rows). */
    public static JsonObject page(String key, int count, int page, IntFunction<JsonElement> row) {
        JsonObject data = new JsonObject();
        data.addProperty("hasnext", hasNext(count, page, PAGE_SIZE));
        data.add(key, rows(count, page, PAGE_SIZE, row));
        return data;
    }

    // ---- lifecycle ----------------------------------------------------------------------------

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) {
        if (server != null) return port();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
        return port();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The app's base URL for this server, e.g. "http://127.0.0.1:8089/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    // ---- dispatch -----------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex, state);
            String path = trim(req.path);
            Handler h = byAction.get(path + "#" + req.param("action"));
            if (h == null) h = byPath.get(path);
            if (h == null && path.startsWith(FilesApi.PREFIX)) h = FilesApi::serve;
            JsonObject out;
            int status = 200;
            if (h == null) {
                status = 404;
                out = fail(404, "no such path");
            } else {
                try {
                    out = h.handle(req);
                } catch (Req.NotLoggedIn e) {
                    out = fail(99, "登录已失效，请重新登录");
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    out = fail(500, "stand-in error: " + e);
                }
            }
            if (out != null) send(ex, status, out);
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a reply of that content type. */
    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static String trim(String p) {
        p = p == null ? "" : p;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    // ---- for tests and by hand ----------------------------------------------------------------

    private static StubServer shared;

    /** One server per JVM (class loader), started lazily on -Dstubserver.port or a free port. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            StubServer s = new StubServer();
            s.start(Integer.getInteger("stubserver.port", 0));
            shared = s;
        }
        return shared;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = new StubServer();
        s.start(port);
        System.out.println("stand-in backend at " + s.baseUrl());
    }
}
