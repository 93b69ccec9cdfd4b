// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// An agent's team, seeded from stubserver/team.json (by mobile): customers (student/customer
// total_customer, invitehistory), visitors of the agent's pages (student/team get_fans_list),
// sub-proxy accounts (student/role getopentype, kaihu; student/esign already_authentication,
// not_authentication) and the e-sign pages (student/esign authentication_url, get_contract, and
// the pages themselves at stub/esign/page, which stand in for the e-sign platform: a page posted
// back is done, and the browser is sent on to the app's return address).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.State.now;
import static stubserver.StubServer.PAGE_SIZE;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class TeamApi {

    public static final String PAGE_PATH = "stub/esign/page";
    /** Where the platform sends the browser when a certification / a signing is done. */
    public static final String REAL_BACK = "esign://demo/realBack";
    public static final String SIGN_BACK = "esign://demo/signBack";

    /** Sub-proxy account states. */
    public static final int OPENED = 0, WAITING = 1, AUTHENTICATED = 2, SIGN_FAILED = 5, NO_CARDS = 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A customer row (CustomManagerInfo.CustomItem); kind 1 possible, 2 exclusive. */
    public static class Customer {
        public transient int kind;
        public long id;
        public String student__nick_name;
        public String student__avatar;
        public String student__mobile = "";
        public String parent_name = "";
        public double consumption;
        public String first_pay = "";
        public String created_at;
    }

    /** A visitor row (GlanceOverInfo.GlanceOverItem). */
    public static class Visitor {
        public String student__nick_name;
        public String student__avatar;
        public String student__mobile = "";
        public String created_at;
        public int channel;
        public int level;
        public int status;
    }

    /** A sub-proxy account (MyProxysInfo), with what it was opened with. */
    public static class Proxy {
        public transient String parent;
        public transient String alipay_number = "";
        public transient String alipay_name = "";
        public transient int set_meal;
        public long student_id;
        public int level = 5;
        public String student__nick_name;
        public String student__avatar;
        public String student__mobile;
        public String student__studentagent__created_at;
        public int student__studentagent__status;
        public int card_count;
        public int sold;
        public double money;
    }

    /** One e-sign page: whose, what it does (real / sign / seal), for which account, done yet. */
    public static class Flow {
        public String kind;
        public String mobile;
        public Proxy proxy;
        public boolean done;
    }

    /** An agent's team. */
    public static class Team {
        public final List<Customer> customers = new ArrayList<>();
        public final List<Visitor> visitors = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<String, Team> teams = new HashMap<>();      // by mobile
    private final List<Proxy> proxies = new ArrayList<>();        // newest first
    private final Map<String, Flow> flows = new HashMap<>();      // by token
    private final Set<String> certified = new HashSet<>();        // mobiles
    private final Set<String> signed = new HashSet<>();           // mobiles
    private boolean proxiesSeeded;
    private JsonObject seed;

    private TeamApi(StubServer server) {
        this.server = server;
        reset();
    }

    static void register(StubServer s) {
        TeamApi t = of(s);
        s.on("student/customer", "total_customer", t::totalCustomer);
        s.on("student/customer", "invitehistory", t::customers);
        s.on("student/team", "get_fans_list", t::fans);
        s.on("student/role", "getopentype", t::openTypes);
        s.on("student/role", "kaihu", t::kaihu);
        s.on("student/esign", "already_authentication", req -> t.accounts(req, true));
        s.on("student/esign", "not_authentication", req -> t.accounts(req, false));
        s.on("student/esign", "authentication_url", req -> t.newPage(req, "real"));
        s.on("student/esign", "get_contract", req -> t.newPage(req, "sign"));
        s.on(PAGE_PATH, t::page);
    }

    /** The team stand-in of a server (tests: read or change its state). */
    public static TeamApi of(StubServer s) {
        return s.api(TeamApi.class, TeamApi::new);
    }

    /** Forgets every change and goes back to the seed data. */
    public synchronized void reset() {
        seed = State.loadJson("team.json");
        teams.clear();
        proxies.clear();
        flows.clear();
        certified.clear();
        signed.clear();
        proxiesSeeded = false;
    }

    /** The team of a phone number, made from the seed on first use (empty when not seeded). */
    public synchronized Team team(String mobile) {
        return teams.computeIfAbsent(mobile, m -> fromSeed(seed.getAsJsonObject("teams").getAsJsonObject(m)));
    }

    /** All sub-proxy accounts, newest first; the seeded ones are made on first use (their URLs need the port). */
    private List<Proxy> proxies() {
        if (proxiesSeeded) return proxies;
        proxiesSeeded = true;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("teams").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (!s.has("proxies")) continue;
            for (JsonElement el : s.getAsJsonArray("proxies")) {
                JsonObject p = el.getAsJsonObject();
                Proxy proxy = proxy(e.getKey(), p.get("mobile").getAsString(), p.get("name").getAsString(),
                        at(p.get("at").getAsString()));
                proxy.student__studentagent__status = p.get("status").getAsInt();
                proxy.card_count = p.has("card_count") ? p.get("card_count").getAsInt() : 0;
                proxy.sold = p.has("sold") ? p.get("sold").getAsInt() : 0;
                proxy.money = p.has("money") ? p.get("money").getAsDouble() : 0;
                proxies.add(proxy);
            }
        }
        proxies.sort(Comparator.comparing((Proxy p) -> p.student__studentagent__created_at).reversed());
        return proxies;
    }

    /** The sub-proxy account of a phone number, or null. */
    public synchronized Proxy proxy(String mobile) {
        for (Proxy p : proxies()) if (p.student__mobile.equals(mobile)) return p;
        return null;
    }

    /** Whether the user of a phone number has certified their real name / signed their contract. */
    public synchronized boolean certified(String mobile) {
        return certified.contains(mobile);
    }

    public synchronized boolean signed(String mobile) {
        return signed.contains(mobile);
    }

    // ---- handlers -----------------------------------------------------------------------------

    /** total_customer: how many customers (possible and exclusive) the user has. */
    synchronized JsonObject totalCustomer(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("total", team(req.user().mobile).customers.size());
        return ok(data);
    }

    /** invitehistory page, type (1 possible, 2 exclusive, 3 paying): a page, newest first. */
    synchronized JsonObject customers(Req req) {
        int type = req.intParam("type", 0);
        Predicate<Customer> which = type == 3 ? c -> c.consumption > 0 : c -> c.kind == type;
        List<Customer> rows = new ArrayList<>();
        for (Customer c : team(req.user().mobile).customers) if (which.test(c)) rows.add(c);
        rows.sort(Comparator.comparing((Customer c) -> c.created_at).reversed());
        return ok(page(rows, req.intParam("page", 1)));
    }

    /** get_fans_list page[, name]: the visitors (name containing it), newest first, and the counts. */
    synchronized JsonObject fans(Req req) {
        Team t = team(req.user().mobile);
        String name = req.param("name");
        List<Visitor> rows = new ArrayList<>();
        for (Visitor v : t.visitors) if (v.student__nick_name.contains(name)) rows.add(v);
        rows.sort(Comparator.comparing((Visitor v) -> v.created_at).reversed());
        String today = day(0), yesterday = day(-1);
        int todayCount = 0, yesterdayCount = 0;
        for (Visitor v : t.visitors) {
            if (v.created_at.startsWith(today)) todayCount++;
            if (v.created_at.startsWith(yesterday)) yesterdayCount++;
        }
        JsonObject data = page(rows, req.intParam("page", 1));
        data.addProperty("uv", t.visitors.size());
        data.addProperty("today_d", todayCount);
        data.addProperty("yesterday_d", yesterdayCount);
        return ok(data);
    }

    /** getopentype: the packages an account can be opened with. */
    synchronized JsonObject openTypes(Req req) {
        req.user();
        return ok(seed.getAsJsonArray("open_types").deepCopy());
    }

    /**
     * kaihu mobile, nick_name, alipay_number, alipay_name, level, set_meal, platform: opens the
     * account (waiting for the opener's seal) with its package's cards and hands out the page where
     * the opener seals it.
     */
    synchronized JsonObject kaihu(Req req) {
        State.User user = req.user();
        String mobile = req.param("mobile").trim(), name = req.param("nick_name").trim();
        if (!mobile.matches("1\\d{10}")) return fail(1, "手机号格式不正确");
        if (name.isEmpty()) return fail(1, "请输入用户名");
        if (req.param("alipay_number").trim().isEmpty()) return fail(1, "请输入支付宝账号");
        if (req.param("alipay_name").trim().isEmpty()) return fail(1, "请输入支付宝实名");
        int meal = req.intParam("set_meal", -1);
        JsonObject type = null;
        for (JsonElement t : seed.getAsJsonArray("open_types")) {
            if (t.getAsJsonObject().get("id").getAsInt() == meal) type = t.getAsJsonObject();
        }
        if (type == null) return fail(1, "请选择开户类型");
        if (mobile.equals(user.mobile) || proxy(mobile) != null) return fail(1, "该手机号已开通账户");
        State.User account = server.state().userByMobile(mobile);
        if (account == null) account = server.state().createUser(mobile, "86");
        account.nick_name = name;
        account.level = req.intParam("level", 5);
        Proxy p = proxy(user.mobile, mobile, name, now());
        p.student_id = account.id;
        p.level = account.level;
        p.alipay_number = req.param("alipay_number").trim();
        p.alipay_name = req.param("alipay_name").trim();
        p.set_meal = meal;
        for (JsonElement e : type.getAsJsonArray("list")) {
            JsonObject line = e.getAsJsonObject();
            WalletApi.of(server).give(mobile, line.get("role_id").getAsInt(), line.get("nums").getAsInt());
            p.card_count += line.get("nums").getAsInt();
        }
        proxies().add(0, p);
        JsonObject o = ok("开户成功");
        o.addProperty("data", flow("seal", user.mobile, p));
        return o;
    }

    /** already_authentication / not_authentication page: the user's accounts, newest first. */
    synchronized JsonObject accounts(Req req, boolean authenticated) {
        String mobile = req.user().mobile;
        List<Proxy> rows = new ArrayList<>();
        for (Proxy p : proxies()) {
            if (p.parent.equals(mobile) && (p.student__studentagent__status == AUTHENTICATED) == authenticated) rows.add(p);
        }
        JsonObject data = page(rows, req.intParam("page", 1));
        return ok(data);
    }

    /** authentication_url / get_contract: the page where the user certifies / signs. */
    synchronized JsonObject newPage(Req req, String kind) {
        State.User user = req.user();
        if (kind.equals("real") && certified(user.mobile)) return fail(1, "您已完成实名认证");
        if (kind.equals("sign")) {
            if (!certified(user.mobile)) return fail(1, "请先完成实名认证");
            if (signed(user.mobile)) return fail(1, "您已签署合同");
        }
        JsonObject o = ok();
        o.addProperty("data", flow(kind, user.mobile, proxy(user.mobile)));
        return o;
    }

    /**
     * stub/esign/page?flow=: GET shows the page; POST (its button) does what it is for and sends
     * the browser to the return address.
     */
    synchronized JsonObject page(Req req) throws Exception {
        Flow f = flows.get(req.param("flow"));
        HttpExchange ex = req.exchange;
        if (f == null || f.done) {
            html(ex, 404, "<p>签署链接已失效</p>");
            return null;
        }
        if (!req.method.equals("POST")) {
            String what = f.kind.equals("real") ? "实名认证" : f.kind.equals("seal") ? "开户协议盖章：" + f.proxy.student__nick_name : "代理合同签署";
            html(ex, 200, "<h3>" + what + "</h3><form method=\"post\"><input type=\"hidden\" name=\"flow\" value=\""
                    + req.param("flow") + "\"><button type=\"submit\">确认</button></form>");
            return null;
        }
        f.done = true;
        if (f.kind.equals("real")) certified.add(f.mobile);
        if (f.kind.equals("sign")) signed.add(f.mobile);
        if (f.kind.equals("seal") && f.proxy.student__studentagent__status == OPENED) {
            f.proxy.student__studentagent__status = WAITING;
        }
        Proxy p = f.kind.equals("seal") ? f.proxy : proxy(f.mobile);
        if (p != null && p.student__studentagent__status == WAITING
                && certified(p.student__mobile) && signed(p.student__mobile)) {
            p.student__studentagent__status = AUTHENTICATED;
        }
        ex.getResponseHeaders().set("Location", f.kind.equals("real") ? REAL_BACK : SIGN_BACK);
        ex.sendResponseHeaders(302, -1);
        return null;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private String flow(String kind, String mobile, Proxy proxy) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) token.append(Integer.toHexString(RANDOM.nextInt(16)));
        Flow f = new Flow();
        f.kind = kind;
        f.mobile = mobile;
        f.proxy = proxy;
        flows.put(token.toString(), f);
        return server.baseUrl() + PAGE_PATH + "/?flow=" + token;
    }

    private Proxy proxy(String parent, String mobile, String name, String at) {
        Proxy p = new Proxy();
        p.parent = parent;
        p.student__mobile = mobile;
        p.student__nick_name = name;
        p.student__avatar = FilesApi.url(server, "avatar_" + mobile + ".png");
        p.student__studentagent__created_at = at;
        p.student__studentagent__status = OPENED;
        return p;
    }

    private static void html(HttpExchange ex, int status, String body) throws Exception {
        StubServer.send(ex, status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject page(List<?> rows, int page) {
        JsonObject data = new JsonObject();
        data.addProperty("total_page", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.addProperty("curpageidx", Math.max(page, 1));
        data.addProperty("hasnext", StubServer.hasNext(rows.size(), page, PAGE_SIZE));
        data.addProperty("hasprevious", page > 1);
        data.add("retlist", StubServer.rows(rows.size(), page, PAGE_SIZE, i -> StubServer.GSON.toJsonTree(rows.get(i))));
        return data;
    }

    private Team fromSeed(JsonObject s) {
        Team t = new Team();
        if (s == null) return t;
        long id = 1;
        for (JsonElement el : s.getAsJsonArray("customers")) {
            JsonObject c = el.getAsJsonObject();
            Customer customer = new Customer();
            customer.id = id++;
            customer.kind = c.get("kind").getAsInt();
            customer.student__nick_name = c.get("name").getAsString();
            customer.student__avatar = FilesApi.url(server, "customer_" + customer.id + ".png");
            if (c.has("mobile")) customer.student__mobile = c.get("mobile").getAsString();
            if (c.has("parent")) customer.parent_name = c.get("parent").getAsString();
            if (c.has("consumption")) customer.consumption = c.get("consumption").getAsDouble();
            if (c.has("first_pay")) customer.first_pay = at(c.get("first_pay").getAsString());
            customer.created_at = at(c.get("at").getAsString());
            t.customers.add(customer);
        }
        for (JsonElement el : s.getAsJsonArray("visitors")) {
            JsonObject v = el.getAsJsonObject();
            Visitor visitor = new Visitor();
            visitor.student__nick_name = v.get("name").getAsString();
            visitor.student__avatar = FilesApi.url(server, "visitor_" + t.visitors.size() + ".png");
            visitor.student__mobile = v.get("mobile").getAsString();
            visitor.created_at = at(v.get("at").getAsString());
            visitor.channel = v.get("channel").getAsInt();
            visitor.level = v.get("level").getAsInt();
            visitor.status = v.get("status").getAsInt();
            t.visitors.add(visitor);
        }
        return t;
    }

    /** A seed time with {D} (today) or {D-n} (n days ago) put in. */
    private static String at(String template) {
        int open = template.indexOf('{'), close = template.indexOf('}');
        if (open < 0) return template;
        String inner = template.substring(open + 1, close);
        int back = inner.startsWith("D-") ? Integer.parseInt(inner.substring(2)) : 0;
        return template.substring(0, open) + day(-back) + template.substring(close + 1);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
