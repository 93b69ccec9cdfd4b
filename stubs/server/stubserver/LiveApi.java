// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Live plans (student/live/), per user, seeded from stubserver/live.json (plans by owner mobile,
// and the goods a plan can carry): list by status, create/edit, status, goods, finished stats,
// and the IM user signature (get_usersig, issued by ImApi). Statuses: 1 waiting, 2 underway,
// 3 finished, 4 interrupted; live_types 0 camera, 1 OBS push (which gets a push address).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class LiveApi {

    public static final int WAITING = 1;
    public static final int UNDERWAY = 2;
    public static final int FINISHED = 3;
    public static final int INTERRUPTED = 4;

    /** One goods a plan can carry; charges in cents. */
    public static class Goods {
        public int id;
        public String name;
        public String thumb;
        public double charge;
        public double original_charge;
        public int stock;
        public List<Double> sku = new ArrayList<>();
    }

    /** One live plan; field names as the app's LiveInfoItem (seeded images: file names). */
    public static class Plan {
        public String owner;
        public long id;
        public int live_types;
        public String theme = "";
        public String name = "";
        public int status = WAITING;
        public String start_time = "";
        public String thumb = "";
        public String poster = "";
        public String qr_code = "";
        public int is_custom;
        public int types;
        public String room_id = "";
        public String created_at = "";
        public List<Integer> goods = new ArrayList<>();
        public int pv;
        public int uv;
    }

    private final StubServer server;
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<Long, Plan> plans = new LinkedHashMap<>();
    private long nextId;

    private LiveApi(StubServer server) {
        this.server = server;
        reset();
    }

    static void register(StubServer s) {
        LiveApi api = of(s);
        String p = "student/live";
        s.on(p, "live_list", api::liveList);
        s.on(p, "get_live_data", api::liveData);
        s.on(p, "get_live", api::getLive);
        s.on(p, "create_live", api::createLive);
        s.on(p, "update_live", api::updateLive);
        s.on(p, "update_live_status", api::updateStatus);
        s.on(p, "get_usersig", req -> {
            JsonObject o = ok();
            o.addProperty("data", ImApi.userSig(s, req.user().id));
            return o;
        });
        s.on(p, "get_goods_list", api::goodsList);
        s.on(p, "get_live_goods_list", api::allGoods);
        s.on(p, "get_after_live_goods", api::afterGoods);
        s.on(p, "add_course", api::addCourse);
    }

    /** The live stand-in of a server (tests: read or change its state). */
    public static LiveApi of(StubServer s) {
        return s.api(LiveApi.class, LiveApi::new);
    }

    /** Forgets every change and goes back to the seed data. */
    public synchronized void reset() {
        JsonObject seed = State.loadJson("live.json");
        goods.clear();
        plans.clear();
        nextId = 8000;
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            Goods g = StubServer.GSON.fromJson(e, Goods.class);
            goods.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            Plan plan = StubServer.GSON.fromJson(e, Plan.class);
            plan.created_at = plan.start_time;
            plans.put(plan.id, plan);
        }
    }

    /** The plans of a phone number, in the list's order (latest start first). */
    public synchronized List<Plan> plans(String mobile) {
        List<Plan> mine = new ArrayList<>();
        for (Plan plan : plans.values()) {
            if (plan.owner.equals(mobile)) mine.add(plan);
        }
        mine.sort((a, b) -> b.start_time.compareTo(a.start_time));
        return mine;
    }

    public synchronized Plan plan(long id) {
        return plans.get(id);
    }

    /** GET page, types (absent: all; 1 waiting; 2 underway or interrupted; 3 finished): LiveListInfo. */
    synchronized JsonObject liveList(Req req) {
        int types = req.intParam("types", 0);
        List<Plan> shown = new ArrayList<>();
        for (Plan plan : plans(req.user().mobile)) {
            boolean in = types == 0
                    || types == WAITING && plan.status == WAITING
                    || types == UNDERWAY && (plan.status == UNDERWAY || plan.status == INTERRUPTED)
                    || types == FINISHED && plan.status == FINISHED;
            if (in) shown.add(plan);
        }
        return ok(StubServer.page("retlist", shown.size(), req.intParam("page", 1), i -> {
            Plan plan = shown.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", plan.id);
            row.addProperty("theme", plan.theme);
            row.addProperty("thumb", url(plan.thumb));
            row.addProperty("start_time", plan.start_time);
            row.addProperty("status", plan.status);
            row.addProperty("live_types", plan.live_types);
            return row;
        }));
    }

    /** GET live_id: a finished plan's stats {pv, uv}. */
    synchronized JsonObject liveData(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        JsonObject d = new JsonObject();
        d.addProperty("pv", plan.pv);
        d.addProperty("uv", plan.uv);
        return ok(d);
    }

    /** GET live_id: LiveDetailInfo {live_info, goods_sku}. */
    synchronized JsonObject getLive(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        JsonObject info = new JsonObject();
        info.addProperty("id", plan.id);
        info.addProperty("student_id", req.user().id);
        info.addProperty("theme", plan.theme);
        info.addProperty("name", plan.name);
        info.addProperty("is_show", 1);
        info.addProperty("types", plan.types);
        info.addProperty("live_types", plan.live_types);
        info.addProperty("is_custom", plan.is_custom);
        info.addProperty("desc", "");
        info.addProperty("thumb", url(plan.thumb));
        info.addProperty("detail", "");
        info.addProperty("start_time", plan.start_time);
        info.addProperty("room_id", plan.room_id);
        info.addProperty("poster", url(plan.poster));
        info.addProperty("qr_code", plan.qr_code);
        info.addProperty("created_at", plan.created_at);
        if (plan.live_types == 1) {
            // OBS: the push server and the stream key, as the app's LiveAddressInfo list reads them
            JsonArray address = new JsonArray();
            JsonObject obs = new JsonObject();
            JsonArray pair = new JsonArray();
            pair.add("rtmp://127.0.0.1:1935/live/");
            pair.add("room" + plan.room_id + "?key=" + Integer.toHexString((plan.id + plan.owner).hashCode()));
            obs.add("obs", pair);
            address.add(obs);
            info.addProperty("push_address", address.toString());
        }
        JsonArray sku = new JsonArray();
        for (int id : plan.goods) {
            Goods g = goods.get(id);
            JsonObject row = new JsonObject();
            row.addProperty("id", plan.id * 1000 + id);
            row.addProperty("goods_id", g.id);
            row.addProperty("good_name", g.name);
            row.addProperty("thumb", FilesApi.thumb(server, g.thumb));
            row.addProperty("charge", g.charge);
            row.addProperty("original_charge", g.original_charge);
            row.addProperty("stock", g.stock);
            JsonArray prices = new JsonArray();
            for (double c : g.sku) {
                JsonObject s = new JsonObject();
                s.addProperty("charge", c);
                prices.add(s);
            }
            row.add("sku", prices);
            sku.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("live_info", info);
        d.add("goods_sku", sku);
        return ok(d);
    }

    /** POST the plan's fields (theme, thumb, poster and start_time required): data {id, live_types}. */
    synchronized JsonObject createLive(Req req) {
        State.User user = req.user();
        if (user.is_live_permission != 1) return fail(1, "暂无直播权限");
        Plan plan = new Plan();
        plan.owner = user.mobile;
        plan.live_types = req.intParam("live_types", 0);
        plan.room_id = req.param("room_id").isEmpty() ? String.valueOf(nextId) : req.param("room_id");
        JsonObject bad = fill(plan, req);
        if (bad != null) return bad;
        plan.id = nextId++;
        plan.created_at = State.now();
        plans.put(plan.id, plan);
        JsonObject d = new JsonObject();
        d.addProperty("id", plan.id);
        d.addProperty("live_types", String.valueOf(plan.live_types));
        return ok(d);
    }

    /** POST live_id and the plan's fields; a finished plan can't be edited. */
    synchronized JsonObject updateLive(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        if (plan.status == FINISHED) return fail(1, "直播已结束");
        Plan edited = StubServer.GSON.fromJson(StubServer.GSON.toJson(plan), Plan.class);
        JsonObject bad = fill(edited, req);
        if (bad != null) return bad;
        if (req.has("status")) edited.status = req.intParam("status", plan.status);
        plans.put(plan.id, edited);
        return ok();
    }

    /** POST live_id, status (absent: 3, the plan ends; 2 underway; 4 interrupted). */
    synchronized JsonObject updateStatus(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        int status = req.intParam("status", FINISHED);
        if (status != UNDERWAY && status != FINISHED && status != INTERRUPTED) return fail(1, "状态错误");
        if (plan.status == FINISHED) return fail(1, "直播已结束");
        plan.status = status;
        return ok();
    }

    /** GET live_id, page: the plan's goods as LiveGoodsInfo {hasnext, count, retlist}. */
    synchronized JsonObject goodsList(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        JsonObject d = StubServer.page("retlist", plan.goods.size(), req.intParam("page", 1), i -> {
            Goods g = goods.get(plan.goods.get(i));
            JsonObject row = new JsonObject();
            row.addProperty("goods_id", g.id);
            row.addProperty("goods__name", g.name);
            row.addProperty("goods__thumb", FilesApi.thumb(server, g.thumb));
            row.addProperty("charge", g.charge);
            row.addProperty("stock", g.stock);
            return row;
        });
        d.addProperty("count", plan.goods.size());
        return ok(d);
    }

    /** GET page: every goods a plan can carry, as CourseListInfo. */
    synchronized JsonObject allGoods(Req req) {
        req.user();
        return ok(courses(new ArrayList<>(goods.values()), req.intParam("page", 1)));
    }

    /** GET live_id, page: the goods the plan does not carry yet, as CourseListInfo. */
    synchronized JsonObject afterGoods(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        List<Goods> rest = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (!plan.goods.contains(g.id)) rest.add(g);
        }
        return ok(courses(rest, req.intParam("page", 1)));
    }

    /** POST live_id, goods_id ("[301,302]"): adds the goods to the plan. */
    synchronized JsonObject addCourse(Req req) {
        Plan plan = mine(req);
        if (plan == null) return fail(1, "直播不存在");
        List<Integer> ids = ids(req.param("goods_id"));
        if (ids == null || ids.isEmpty()) return fail(1, "请选择商品");
        for (int id : ids) {
            if (!plan.goods.contains(id)) plan.goods.add(id);
        }
        return ok();
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Sets the edited fields from the request; an error reply when one is missing or wrong. */
    private JsonObject fill(Plan plan, Req req) {
        String theme = req.param("theme").trim();
        if (theme.isEmpty()) return fail(1, "请输入直播标题");
        if (req.param("thumb").isEmpty()) return fail(1, "请上传直播封面");
        if (req.param("poster").isEmpty()) return fail(1, "请上传直播海报");
        String start = startTime(req.param("start_time"));
        if (start == null) return fail(1, "请选择开播时间");
        List<Integer> ids = ids(req.param("goods_id").isEmpty() ? "[]" : req.param("goods_id"));
        if (ids == null) return fail(1, "商品不存在");
        plan.theme = theme;
        plan.name = req.param("name");
        plan.thumb = req.param("thumb");
        plan.poster = req.param("poster");
        plan.qr_code = req.param("qr_code");
        plan.start_time = start;
        plan.is_custom = req.intParam("is_custom", 0);
        plan.types = req.intParam("types", plan.types);
        plan.goods = ids;
        return null;
    }

    /** "yyyy-MM-dd HH:mm:ss" as the app sends it, stored as the app reads it ("yyyy-MM-dd'T'HH:mm:ss"). */
    private static String startTime(String sent) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            in.setLenient(false);
            return new SimpleDateFormat(State.TIME).format(in.parse(sent));
        } catch (ParseException e) {
            return null;
        }
    }

    /** "[301,302]" as ids of known goods; null when malformed or unknown. */
    private List<Integer> ids(String list) {
        String s = list.trim();
        if (!s.startsWith("[") || !s.endsWith("]")) return null;
        List<Integer> ids = new ArrayList<>();
        for (String part : s.substring(1, s.length() - 1).split(",")) {
            if (part.trim().isEmpty()) continue;
            try {
                int id = Integer.parseInt(part.trim());
                if (!goods.containsKey(id)) return null;
                if (!ids.contains(id)) ids.add(id);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return ids;
    }

    /** The user's plan named by live_id, or null. */
    private Plan mine(Req req) {
        Plan plan = plans.get(req.longParam("live_id", -1));
        return plan != null && plan.owner.equals(req.user().mobile) ? plan : null;
    }

    private JsonObject courses(List<Goods> list, int page) {
        return StubServer.page("retlist", list.size(), page, i -> {
            Goods g = list.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", g.id);
            row.addProperty("name", g.name);
            row.addProperty("sort", i);
            row.addProperty("stock", g.stock);
            row.addProperty("charge", g.charge);
            row.addProperty("original_charge", g.original_charge);
            row.addProperty("desc", "");
            row.addProperty("thumb", FilesApi.thumb(server, g.thumb));
            return row;
        });
    }

    /** A seeded image's file name as the stand-in serves it; an uploaded one's URL as it is. */
    private String url(String image) {
        return image.isEmpty() || image.startsWith("http") ? image : FilesApi.url(server, image);
    }
}
