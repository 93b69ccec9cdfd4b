// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Real-name certification and contract signing (student/esign authentication,
// get_old_authentication, authentication_url, get_contract), per user, seeded from
// stubserver/esign.json (by mobile). The e-sign provider's pages are the stand-in's own:
// authentication_url / get_contract hand out stub/esign/page?t=<token>, whose link
// stub/esign/done?t=<token> is what the user finishing there does (certified, or contract signed).
// get_nocard stays WalletApi's.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class EsignApi {

    public static final String PAGE = "stub/esign/page?t=";
    public static final String DONE = "stub/esign/done?t=";

    /** A user's certification: in the old system, in the new one, and the contract signed. */
    public static class Status {
        public boolean old_certified;
        public boolean certified;
        public boolean signed;
    }

    /** A page handed out: whose, and whether it certifies or signs the contract. */
    private static final class Page {
        long user;
        boolean contract;
    }

    private static final Map<StubServer, EsignApi> BY_SERVER = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Map<String, Status> byMobile = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    private EsignApi(StubServer server) {
        this.server = server;
        reset();
    }

    public static synchronized EsignApi of(StubServer s) {
        return BY_SERVER.computeIfAbsent(s, EsignApi::new);
    }

    /** Forgets every change and goes back to esign.json. */
    public synchronized void reset() {
        byMobile.clear();
        pages.clear();
        for (Map.Entry<String, JsonElement> e : State.loadJson("esign.json").getAsJsonObject("users").entrySet()) {
            byMobile.put(e.getKey(), StubServer.GSON.fromJson(e.getValue(), Status.class));
        }
    }

    /** The status of a phone number (a user not in the seed has certified nothing). */
    public synchronized Status status(String mobile) {
        return byMobile.computeIfAbsent(mobile, k -> new Status());
    }

    static void register(StubServer s) {
        EsignApi api = of(s);
        s.on("student/esign", "authentication", api::authentication);
        s.on("student/esign", "get_old_authentication", api::oldAuthentication);
        s.on("student/esign", "authentication_url", req -> api.pageUrl(req, false));
        s.on("student/esign", "get_contract", req -> api.pageUrl(req, true));
        s.on("stub/esign/page", api::page);
        s.on("stub/esign/done", api::done);
    }

    /**
     * data: 0 not certified, 1 certified with the contract unsigned, 2 both done; status: 1 when
     * the user was certified in the old system (re-certifying is get_old_authentication's prompt).
     */
    synchronized JsonObject authentication(Req req) {
        Status st = status(req.user().mobile);
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", !st.certified ? 0 : st.signed ? 2 : 1);
        o.addProperty("status", st.old_certified ? 1 : 0);
        return o;
    }

    /** data 0: certified in the old system and not yet again in the new one; else 1. */
    synchronized JsonObject oldAuthentication(Req req) {
        Status st = status(req.user().mobile);
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", st.old_certified && !st.certified ? 0 : 1);
        return o;
    }

    /** GET platform: the address of the certification page, or of the contract once certified. */
    synchronized JsonObject pageUrl(Req req, boolean contract) {
        State.User u = req.user();
        Status st = status(u.mobile);
        if (contract && !st.certified) return refuse("请先完成实名认证");
        if (contract ? st.signed : st.certified) return refuse(contract ? "合同已签署" : "已完成实名认证");
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x & 0xff));
        Page p = new Page();
        p.user = u.id;
        p.contract = contract;
        pages.put(token.toString(), p);
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", server.baseUrl() + PAGE + token);
        return o;
    }

    /** The provider's page: what it is for, and the link that finishes it. */
    synchronized JsonObject page(Req req) throws Exception {
        String token = req.param("t");
        Page p = pages.get(token);
        String title = p == null ? "链接已失效" : p.contract ? "签署合同" : "实名认证";
        String body = p == null ? "" : "<a href=\"" + server.baseUrl() + DONE + token + "\">" + (p.contract ? "确认签署" : "提交认证") + "</a>";
        return html(req, "<h3>" + title + "</h3>" + body);
    }

    /** The user finished on the page: certified, or the contract signed; the token is used up. */
    synchronized JsonObject done(Req req) throws Exception {
        String token = req.param("t");
        Page p = pages.remove(token);
        if (p == null) return html(req, "<h3>链接已失效</h3>");
        Status st = status(server.state().userById(p.user).mobile);
        if (p.contract) st.signed = true;
        else st.certified = true;
        return html(req, "<h3>" + (p.contract ? "签署完成" : "认证完成") + "</h3>");
    }

    private static JsonObject html(Req req, String body) throws Exception {
        byte[] bytes = ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        HttpExchange ex = req.exchange;
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        return null;
    }

    /** retcode 1 with the reason under both msg and message (the screens read either). */
    private static JsonObject refuse(String msg) {
        JsonObject o = fail(1, msg);
        o.addProperty("message", msg);
        return o;
    }
}
