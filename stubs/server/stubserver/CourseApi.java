// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Courses and study (student/course/ actions, student/stats/ updatewatch, student/search/,
// student/slider/, student/role/course_list/), on data seeded from stubserver/course.json: what a
// user watches (updatewatch) is what the read history and the study report later show. A VIP
// course (is_role 1) is also a card: its "card" holds its name, prices (fen) and what it grants.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.StubServer.PAGE_SIZE;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.hasNext;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.rows;

public final class CourseApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern(State.TIME);

    /** One watched chapter of a user on one day: the furthest position reached, in seconds. */
    public static final class Watch {
        public long user;
        public long chapter;
        public long seconds;
        public LocalDate date;
        public LocalDateTime at;
    }

    private final StubServer server;
    private JsonObject seed;
    private final List<Watch> watches = new ArrayList<>();

    private CourseApi(StubServer server) {
        this.server = server;
        reset();
    }

    /** The course data of a server (tests read and change it). */
    public static CourseApi of(StubServer s) {
        return s.api(CourseApi.class, CourseApi::new);
    }

    /** Forgets what was watched and reloads course.json. */
    public synchronized void reset() {
        seed = State.loadJson("course.json");
        watches.clear();
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : seed.getAsJsonArray("watch")) {
            JsonObject o = e.getAsJsonObject();
            Watch w = new Watch();
            w.user = o.get("user").getAsLong();
            w.chapter = o.get("chapter").getAsLong();
            w.seconds = o.get("seconds").getAsLong();
            w.at = now.minusDays(o.get("days_ago").getAsInt()).minusMinutes(watches.size());
            w.date = w.at.toLocalDate();
            watches.add(w);
        }
    }

    /** The seeded courses, to which a test may add (reset() restores course.json). */
    public synchronized JsonArray seedCourses() {
        return seed.getAsJsonArray("courses");
    }

    public synchronized List<Watch> watchesOf(long userId) {
        List<Watch> out = new ArrayList<>();
        for (Watch w : watches) if (w.user == userId) out.add(w);
        return out;
    }

    static void register(StubServer s) {
        CourseApi api = of(s);
        s.on("student/course", "getstudyreport", api::studyReport);
        s.on("student/course", "getreadhistory", api::readHistory);
        s.on("student/stats", "updatewatch", api::updateWatch);
        s.on("student/course", "getcategories", req -> api.list(req, api.seed.getAsJsonArray("categories"), api::category));
        s.on("student/course", "getrecommend", req -> api.list(req, api.courses(c -> c.get("recommend").getAsBoolean()), api::course));
        s.on("student/course", "getexperience", api::experience);
        s.on("student/course", "getcourses", api::coursesOfCategory);
        s.on("student/course", "getcourse", api::courseDetail);
        s.on("student/course", "getchapterlist", api::chapterList);
        s.on("student/course", "getvideos", api::videos);
        s.on("student/search", "gethotwords", api::hotWords);
        s.on("student/search", "s", api::search);
        s.on("student/slider", "getsliders", api::sliders);
        s.on("student/role/course_list", "getadvantagecourselist", api::advantageCourses);
    }

    // ---- study report and history --------------------------------------------------------------

    /** GET user_id (the student_uid): seven days newest first, longest day, totals. */
    synchronized JsonObject studyReport(Req req) {
        req.user();
        State.User u = null;
        for (State.User x : server.state().users()) if (x.student_uid == req.longParam("user_id", -1)) u = x;
        if (u == null) return fail(1, "用户不存在");
        Map<LocalDate, Long> secondsByDay = new LinkedHashMap<>();
        Map<LocalDate, Set<Long>> chaptersByDay = new LinkedHashMap<>();
        Set<Long> chapters = new HashSet<>();
        long total = 0;
        for (Watch w : watchesOf(u.id)) {
            secondsByDay.merge(w.date, w.seconds, Long::sum);
            chaptersByDay.computeIfAbsent(w.date, d -> new HashSet<>()).add(w.chapter);
            chapters.add(w.chapter);
            total += w.seconds;
        }
        JsonArray seven = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.minusDays(i);
            JsonObject day = new JsonObject();
            day.addProperty("date", d.toString());
            day.addProperty("seconds", secondsByDay.getOrDefault(d, 0L));
            day.addProperty("nums", chaptersByDay.getOrDefault(d, Set.of()).size());
            seven.add(day);
        }
        JsonObject data = new JsonObject();
        data.addProperty("longest_seconds", secondsByDay.values().stream().max(Long::compare).orElse(0L));
        data.addProperty("total_seconds", total);
        data.addProperty("total_nums", chapters.size());
        data.add("seven_data", seven);
        return ok(data);
    }

    /** GET page: the courses the user studied, last studied first, with their newest chapter. */
    synchronized JsonObject readHistory(Req req) {
        State.User u = req.user();
        Map<Long, Watch> lastByCourse = new LinkedHashMap<>();
        long seconds = 0;
        List<Watch> mine = watchesOf(u.id);
        mine.sort(Comparator.comparing((Watch w) -> w.at).reversed());
        for (Watch w : mine) {
            seconds += w.seconds;
            JsonObject ch = chapter(w.chapter);
            if (ch != null) lastByCourse.putIfAbsent(ch.get("course").getAsLong(), w);
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<Long, Watch> e : lastByCourse.entrySet()) {
            JsonObject c = courseById(e.getKey());
            JsonObject ch = chapter(e.getValue().chapter);
            JsonObject it = new JsonObject();
            it.addProperty("id", e.getKey());
            it.addProperty("course_id", e.getKey());
            it.addProperty("course__name", c.get("name").getAsString());
            it.addProperty("course__thumb", file("course-" + e.getKey() + ".png"));
            it.addProperty("course__is_show", 1);
            it.addProperty("progress", (int) Math.min(100, e.getValue().seconds * 100 / Math.max(1, ch.get("duration").getAsLong())));
            it.addProperty("updated_at", e.getValue().at.format(TIME));
            JsonObject chapter = new JsonObject();
            chapter.addProperty("chapter__name", ch.get("name").getAsString());
            chapter.addProperty("chapter__sort", ch.get("sort").getAsLong());
            it.add("chapter", chapter);
            items.add(it);
        }
        JsonObject o = page(req, items, "data");
        JsonObject summary = new JsonObject();
        summary.addProperty("nums", lastByCourse.size());
        summary.addProperty("seconds", seconds);
        o.add("summary", summary);
        return o;
    }

    /** POST chapterid, seconds (the position reached): kept per chapter and day, the furthest. */
    synchronized JsonObject updateWatch(Req req) {
        State.User u = req.user();
        long chapter = req.longParam("chapterid", -1);
        long seconds = req.longParam("seconds", -1);
        JsonObject ch = chapter(chapter);
        if (ch == null) return fail(1, "章节不存在");
        if (seconds < 0) return fail(1, "参数错误");
        seconds = Math.min(seconds, ch.get("duration").getAsLong());
        LocalDateTime now = LocalDateTime.now();
        for (Watch w : watches) {
            if (w.user == u.id && w.chapter == chapter && w.date.equals(now.toLocalDate())) {
                w.seconds = Math.max(w.seconds, seconds);
                w.at = now;
                return ok();
            }
        }
        Watch w = new Watch();
        w.user = u.id;
        w.chapter = chapter;
        w.seconds = seconds;
        w.at = now;
        w.date = now.toLocalDate();
        watches.add(w);
        return ok();
    }

    // ---- courses and chapters ----------------------------------------------------------------

    JsonObject experience(Req req) {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            if (ch.has("experience") && ch.get("experience").getAsBoolean()) items.add(chapterItem(ch, req));
        }
        return page(req, items, "data", req.intParam("count", PAGE_SIZE));
    }

    JsonObject coursesOfCategory(Req req) {
        long category = req.longParam("category", -1);
        JsonArray items = new JsonArray();
        for (JsonElement c : courses(c -> c.get("category").getAsLong() == category)) items.add(course(c.getAsJsonObject()));
        return dataList(req, items);
    }

    JsonObject courseDetail(Req req) {
        JsonObject c = courseById(req.longParam("id", -1));
        if (c == null) return fail(1, "课程不存在");
        JsonObject d = course(c);
        d.addProperty("detail", c.get("detail").getAsString());
        d.addProperty("fav_nums", 0);
        d.addProperty("click_nums", c.get("students").getAsInt() * 3);
        d.addProperty("is_show", 1);
        d.addProperty("category_id", c.get("category").getAsInt());
        d.addProperty("is_free", 0);
        d.addProperty("created_at", c.get("updated_at").getAsString());
        d.addProperty("updated_at", c.get("updated_at").getAsString());
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.add("data", d);
        return o;
    }

    JsonObject chapterList(Req req) {
        long course = req.longParam("course_id", -1);
        if (courseById(course) == null) return fail(1, "课程不存在");
        JsonArray items = new JsonArray();
        for (JsonObject ch : chaptersOf(course)) items.add(chapterItem(ch, req));
        return dataList(req, items);
    }

    /**
     * GET course_id, chapter_id, direction, page: the course's chapters from that chapter on
     * (direction 1, by sort; the chapter itself first), or back from it (any other direction).
     * A chapter_id that is no chapter of the course is taken as a sort, as the catalogue and the
     * continue-studying row send it: the chapter of that sort first.
     */
    JsonObject videos(Req req) {
        long course = req.longParam("course_id", -1);
        long id = req.longParam("chapter_id", -1);
        boolean forward = req.intParam("direction", 1) == 1;
        List<JsonObject> all = chaptersOf(course);
        JsonObject from = null;
        for (JsonObject ch : all) if (ch.get("id").getAsLong() == id) from = ch;
        long sort = from != null ? from.get("sort").getAsLong() : id;
        if (!forward) java.util.Collections.reverse(all);
        JsonArray items = new JsonArray();
        for (JsonObject ch : all) {
            long s = ch.get("sort").getAsLong();
            if (forward ? s >= sort : s <= sort) items.add(chapterItem(ch, req));
        }
        return dataList(req, items);
    }

    JsonObject hotWords(Req req) {
        JsonArray items = new JsonArray();
        for (String w : new String[] {"沟通", "时间管理", "绘本", "睡眠", "理财"}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w);
            items.add(o);
        }
        return page(req, items, "data");
    }

    /** GET keyword: the courses whose name or description holds it. */
    JsonObject search(Req req) {
        String k = req.param("keyword").trim();
        JsonArray items = new JsonArray();
        if (!k.isEmpty()) {
            for (JsonElement c : courses(c -> c.get("name").getAsString().contains(k) || c.get("desc").getAsString().contains(k))) {
                items.add(course(c.getAsJsonObject()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasnext", false);
        data.add("retlist", items);
        return ok(data);
    }

    /** Banners: a web page (types 1) and a course (types 2, url = its id). */
    JsonObject sliders(Req req) {
        JsonArray items = new JsonArray();
        JsonObject web = new JsonObject();
        web.addProperty("thumb", file("banner-1.png"));
        web.addProperty("types", 1);
        web.addProperty("url", server.baseUrl() + "stub/files/activity.html");
        items.add(web);
        JsonObject course = new JsonObject();
        course.addProperty("thumb", file("banner-2.png"));
        course.addProperty("types", 2);
        course.addProperty("url", "101");
        items.add(course);
        JsonObject o = ok();
        o.add("retlist", items);
        return o;
    }

    /** The VIP courses offered with the membership (CourseListFragment), paged. */
    JsonObject advantageCourses(Req req) {
        JsonArray items = new JsonArray();
        int sort = 1;
        for (JsonElement e : courses(c -> c.get("is_role").getAsInt() == 1)) {
            JsonObject c = e.getAsJsonObject(), card = c.getAsJsonObject("card");
            JsonObject it = new JsonObject();
            it.addProperty("id", c.get("id").getAsInt());
            it.addProperty("name", c.get("name").getAsString());
            it.addProperty("sort", sort++);
            it.addProperty("stock", 999);
            it.addProperty("charge", card.get("charge").getAsInt());   // cents
            it.addProperty("original_charge", card.get("original_charge").getAsInt());
            it.addProperty("desc", c.get("desc").getAsString());
            it.addProperty("thumb", FilesApi.thumb(server, "course-" + c.get("id").getAsLong() + ".png"));
            it.addProperty("card_name", card.get("card_name").getAsString());
            items.add(it);
        }
        return dataList(req, items);
    }

    // ---- shapes ---------------------------------------------------------------------------

    private JsonObject category(JsonElement e) {
        JsonObject c = e.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsLong());
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("thumb", file(c.get("thumb").getAsString()));
        return o;
    }

    /** A course in the CourseTypeInfo shape. */
    private JsonObject course(JsonElement e) {
        JsonObject c = e.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsLong());
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("thumb", file("course-" + c.get("id").getAsLong() + ".png"));
        o.addProperty("desc", c.get("desc").getAsString());
        o.addProperty("students", c.get("students").getAsInt());
        o.addProperty("is_role", c.get("is_role").getAsInt());
        return o;
    }

    /** A chapter in the CharterItem shape, with the caller's last position when logged in. */
    JsonObject chapterItem(JsonObject ch, Req req) {
        JsonObject o = new JsonObject();
        long id = ch.get("id").getAsLong();
        o.addProperty("id", id);
        o.addProperty("name", ch.get("name").getAsString());
        o.addProperty("sort", ch.get("sort").getAsLong());
        o.addProperty("types", ch.get("types").getAsInt());
        o.addProperty("duration", ch.get("duration").getAsLong());
        o.addProperty("free_seconds", ch.get("free_seconds").getAsLong());
        o.addProperty("is_free", ch.get("is_free").getAsInt());
        o.addProperty("url", file("chapter-" + id + (ch.get("types").getAsInt() == 1 ? ".mp4" : ".mp3")));
        o.addProperty("thumb", file("chapter-" + id + ".png"));
        o.addProperty("view_num", 100 + (int) (id % 97));
        o.addProperty("is_show", 1);
        o.addProperty("short_description", ch.get("name").getAsString());
        o.addProperty("render_desc", "<p>" + ch.get("name").getAsString() + "</p>");
        o.addProperty("created_at", "2023-10-01T08:00:00");
        o.addProperty("updated_at", "2023-10-01 08:00:00");
        o.addProperty("published_at", "2023-10-01 08:00:00");
        State.User u = req.userOrNull();
        long last = 0;
        if (u != null) {
            synchronized (this) {
                for (Watch w : watches) if (w.user == u.id && w.chapter == id) last = Math.max(last, w.seconds);
            }
        }
        o.addProperty("last_watch_seconds", last);
        return o;
    }

    // ---- lookups and paging --------------------------------------------------------------------

    String file(String name) {
        return FilesApi.url(server, name);
    }

    JsonArray courses(Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("courses")) if (which.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    JsonObject courseById(long id) {
        for (JsonElement e : seed.getAsJsonArray("courses")) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject chapter(long id) {
        for (JsonElement e : seed.getAsJsonArray("chapters")) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    List<JsonObject> chaptersOf(long course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("chapters")) if (e.getAsJsonObject().get("course").getAsLong() == course) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingLong(c -> c.get("sort").getAsLong()));
        return out;
    }

    /** Maps each element with f, then pages it into {retcode, msg, hasnext, data: [...]}. */
    private JsonObject list(Req req, JsonArray all, java.util.function.Function<JsonElement, JsonObject> f) {
        JsonArray items = new JsonArray();
        for (JsonElement e : all) items.add(f.apply(e));
        return page(req, items, "data");
    }

    /** {retcode, msg, hasnext, <key>: page of items}; page from 1, PAGE_SIZE per page. */
    static JsonObject page(Req req, JsonArray items, String key) {
        return page(req, items, key, PAGE_SIZE);
    }

    static JsonObject page(Req req, JsonArray items, String key, int size) {
        int page = req.intParam("page", 1);
        JsonObject o = ok();
        o.addProperty("hasnext", hasNext(items.size(), page, size));
        o.add(key, rows(items.size(), page, size, items::get));
        return o;
    }

    /** {retcode, message, data: {hasnext, retlist}}, paged. */
    static JsonObject dataList(Req req, JsonArray items) {
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.add("data", StubServer.page("retlist", items.size(), req.intParam("page", 1), items::get));
        return o;
    }
}
