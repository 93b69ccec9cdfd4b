// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Wallet and VIP cards, per user, seeded from stubserver/wallet.json (by mobile): income
// (student/stats earnshort, getearning, getaddupearn, getearnbymonth), card records and card types
// (student/stats getcards, getcardslist), card export and replacement (student/role export_cards,
// get_export_cards, buka) and the out-of-cards flag (student/esign get_nocard). Money is in fen;
// expired earnings (status 2) count in no total.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubserver.State.now;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

public final class WalletApi {

    public static final int STYPE_SOLD = 1;
    public static final int STYPE_BOUGHT = 2;
    public static final int STYPE_EXPORTED = 3;
    /** The card type the wallet screens show and export (the app sends role_id 1). */
    public static final int EXPORT_ROLE = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One income: the buyer, when, amount in fen, status (0 frozen, 1 credited, 2 expired), cards sold. */
    public static class Earning {
        public String buyer_student__nick_name;
        public String buyer_student__avatar;
        public String created_at;
        public long momey;
        public int status;
        public int cards;
    }

    /** One card record of a type: stype 1 sold / 2 bought / 3 exported, count, when, channel, buyer. */
    public static class CardRecord {
        public int stype;
        public int nums;
        public String created_at;
        public int channel;
        public String buyer_student__nick_name = "";
        public String buyer_student__avatar = "";
    }

    /** A card's number and password. */
    public static class Card {
        public String card_number;
        public String card_password;
    }

    /** One export: when and the cards handed out. */
    public static class Export {
        public String created_at;
        public List<Card> cards = new ArrayList<>();
    }

    /** One card type of a user: unsold cards in stock and the records, newest first. */
    public static class RoleCards {
        public final List<Card> stock = new ArrayList<>();
        public final List<CardRecord> records = new ArrayList<>();

        public int sum(int stype) {
            int n = 0;
            for (CardRecord r : records) if (r.stype == stype) n += r.nums;
            return n;
        }
    }

    /** A user's wallet. */
    public static class Wallet {
        public final List<Earning> earnings = new ArrayList<>();
        public final Map<Integer, RoleCards> roles = new TreeMap<>();
        public final List<Export> exports = new ArrayList<>();

        public RoleCards role(int id) {
            return roles.computeIfAbsent(id, k -> new RoleCards());
        }
    }

    private final StubServer server;
    private final Map<String, Wallet> wallets = new HashMap<>();  // by mobile
    private JsonObject seed;
    private long nextCard;

    private WalletApi(StubServer server) {
        this.server = server;
        reset();
    }

    static void register(StubServer s) {
        WalletApi w = of(s);
        s.on("student/stats", "earnshort", w::earnShort);
        s.on("student/stats", "getearning", w::getEarning);
        s.on("student/stats", "getaddupearn", w::getAddUpEarn);
        s.on("student/stats", "getearnbymonth", w::getEarnByMonth);
        s.on("student/stats", "getcards", w::getCards);
        s.on("student/stats", "getcardslist", w::getCardsList);
        s.on("student/role", "export_cards", w::exportCards);
        s.on("student/role", "get_export_cards", w::getExportCards);
        s.on("student/role", "buka", w::buka);
        s.on("student/esign", "get_nocard", w::getNoCard);
    }

    /** The wallet stand-in of a server (tests: read or change its state). */
    public static WalletApi of(StubServer s) {
        return s.api(WalletApi.class, WalletApi::new);
    }

    /** Forgets every change and goes back to the seed data. */
    public synchronized void reset() {
        seed = State.loadJson("wallet.json");
        wallets.clear();
        nextCard = 1;
    }

    /** The wallet of a phone number, made from the seed on first use (empty when not seeded). */
    public synchronized Wallet wallet(String mobile) {
        Wallet w = wallets.get(mobile);
        if (w == null) {
            w = fromSeed(seed.getAsJsonObject("wallets").getAsJsonObject(mobile));
            wallets.put(mobile, w);
        }
        return w;
    }

    /** The phone number the app dials for a replacement card. */
    public synchronized String bukaPhone() {
        return seed.get("buka_phone").getAsString();
    }

    // ---- handlers -----------------------------------------------------------------------------

    /** earnshort: today's, this month's and all income, and the cards left (flat MineIncomeInfo). */
    synchronized JsonObject earnShort(Req req) {
        Wallet w = wallet(req.user().mobile);
        JsonObject o = ok();
        o.addProperty("today", sum(w, e -> e.created_at.startsWith(today())));
        o.addProperty("month", sum(w, e -> e.created_at.startsWith(thisMonth())));
        o.addProperty("total", sum(w, e -> true));
        o.addProperty("balance", w.role(EXPORT_ROLE).stock.size());
        return o;
    }

    /** getearning page, stype (1 today, 2 this month, else all): IncomeInfo with the all-time total. */
    synchronized JsonObject getEarning(Req req) {
        Wallet w = wallet(req.user().mobile);
        int stype = req.intParam("stype", 0);
        String prefix = stype == 1 ? today() : stype == 2 ? thisMonth() : "";
        JsonObject o = incomePage(w, e -> e.created_at.startsWith(prefix), req.intParam("page", 1));
        o.getAsJsonObject("data").addProperty("sys_total", sum(w, e -> true));
        return o;
    }

    /** getearnbymonth page, year, month: IncomeInfo of that month. */
    synchronized JsonObject getEarnByMonth(Req req) {
        Wallet w = wallet(req.user().mobile);
        int year = req.intParam("year", -1), month = req.intParam("month", -1);
        if (year < 0 || month < 1 || month > 12) return fail(1, "年份或月份不正确");
        String prefix = String.format("%04d-%02d", year, month);
        JsonObject o = incomePage(w, e -> e.created_at.startsWith(prefix), req.intParam("page", 1));
        o.getAsJsonObject("data").addProperty("sys_total", sum(w, e -> true));
        return o;
    }

    /** getaddupearn year: the months of the year with income (latest first), its total and frozen part. */
    synchronized JsonObject getAddUpEarn(Req req) {
        Wallet w = wallet(req.user().mobile);
        int year = req.intParam("year", -1);
        if (year < 0) return fail(1, "年份不正确");
        String prefix = String.format("%04d-", year);
        TreeMap<Integer, long[]> months = new TreeMap<>(Comparator.reverseOrder());
        for (Earning e : w.earnings) {
            if (!e.created_at.startsWith(prefix) || e.status == 2) continue;
            long[] m = months.computeIfAbsent(Integer.parseInt(e.created_at.substring(5, 7)), k -> new long[2]);
            m[0] += e.cards;
            m[1] += e.momey;
        }
        JsonArray list = new JsonArray();
        months.forEach((month, m) -> {
            JsonObject item = new JsonObject();
            item.addProperty("month", month);
            item.addProperty("total_num", m[0]);
            item.addProperty("total_money", m[1]);
            list.add(item);
        });
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("total", sum(w, e -> e.created_at.startsWith(prefix)));
        data.addProperty("frozen", sum(w, e -> e.created_at.startsWith(prefix) && e.status == 0));
        return ok(data);
    }

    /** getcardslist: the card types. */
    synchronized JsonObject getCardsList(Req req) {
        req.user();
        return ok(seed.getAsJsonArray("card_types").deepCopy());
    }

    /** getcards page, stype, role_id: a page of that type's records of that kind and its summary. */
    synchronized JsonObject getCards(Req req) {
        Wallet w = wallet(req.user().mobile);
        int stype = req.intParam("stype", 0);
        RoleCards role = w.roles.getOrDefault(req.intParam("role_id", 0), new RoleCards());
        List<CardRecord> rows = new ArrayList<>();
        for (CardRecord r : role.records) if (r.stype == stype) rows.add(r);
        JsonObject data = page("retlist", rows.size(), req.intParam("page", 1), i -> StubServer.GSON.toJsonTree(rows.get(i)));
        JsonObject summary = new JsonObject();
        int sold = role.sum(STYPE_SOLD), export = role.sum(STYPE_EXPORTED), balance = role.stock.size();
        summary.addProperty("total", sold + export + balance);
        summary.addProperty("sold", sold);
        summary.addProperty("export", export);
        summary.addProperty("balance", balance);
        data.add("summary", summary);
        return ok(data);
    }

    /** export_cards nums: hands out that many cards of the exported type, if there are as many left. */
    synchronized JsonObject exportCards(Req req) {
        Wallet w = wallet(req.user().mobile);
        int nums = req.intParam("nums", 0);
        RoleCards role = w.role(EXPORT_ROLE);
        if (nums < 1) return fail(1, "导出数量不正确");
        if (nums > role.stock.size()) return fail(1, "剩余会员卡不足，当前剩余" + role.stock.size() + "张");
        Export export = new Export();
        export.created_at = now();
        List<Card> taken = role.stock.subList(0, nums);
        export.cards.addAll(taken);
        taken.clear();
        w.exports.add(0, export);
        role.records.add(0, exportRecord(nums, export.created_at));
        return ok("导出成功");
    }

    /** An account opened with a package (TeamApi.kaihu): that many new cards of a type, bought (channel 6) now. */
    synchronized void give(String mobile, int roleId, int nums) {
        RoleCards role = wallet(mobile).role(roleId);
        for (int i = 0; i < nums; i++) role.stock.add(newCard(roleId));
        CardRecord r = new CardRecord();
        r.stype = STYPE_BOUGHT;
        r.nums = nums;
        r.created_at = now();
        r.channel = 6;
        role.records.add(0, r);
    }

    /** get_export_cards page: the exports, newest first, with their cards. */
    synchronized JsonObject getExportCards(Req req) {
        Wallet w = wallet(req.user().mobile);
        List<JsonObject> rows = new ArrayList<>();
        for (Export e : w.exports) {
            JsonObject row = new JsonObject();
            row.addProperty("nums", e.cards.size());
            row.addProperty("created_at", e.created_at);
            row.add("cards", StubServer.GSON.toJsonTree(e.cards));
            rows.add(row);
        }
        return ok(page("retlist", rows.size(), req.intParam("page", 1), rows::get));
    }

    /** buka: the number to call for a replacement card (BukaInfo: message, data). */
    synchronized JsonObject buka(Req req) {
        req.user();
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", bukaPhone());
        return o;
    }

    /** get_nocard: 1 when the user has bought cards of the exported type and none are left. */
    synchronized JsonObject getNoCard(Req req) {
        Wallet w = wallet(req.user().mobile);
        RoleCards role = w.role(EXPORT_ROLE);
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", role.sum(STYPE_BOUGHT) > 0 && role.stock.isEmpty() ? 1 : 0);
        return o;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static long sum(Wallet w, Predicate<Earning> which) {
        long total = 0;
        for (Earning e : w.earnings) if (e.status != 2 && which.test(e)) total += e.momey;
        return total;
    }

    /** IncomeInfo: a page of the matching earnings (newest first), cards sold and their total. */
    private JsonObject incomePage(Wallet w, Predicate<Earning> which, int page) {
        List<Earning> rows = new ArrayList<>();
        int cards = 0;
        for (Earning e : w.earnings) {
            if (!which.test(e)) continue;
            rows.add(e);
            if (e.status != 2) cards += e.cards;
        }
        JsonObject data = page("data", rows.size(), page, i -> StubServer.GSON.toJsonTree(rows.get(i)));
        data.addProperty("sold_cards", cards);
        data.addProperty("query_total", sum(w, which));
        return ok(data);
    }

    private Wallet fromSeed(JsonObject s) {
        Wallet w = new Wallet();
        if (s == null) return w;
        if (s.has("earnings")) {
            for (JsonElement el : s.getAsJsonArray("earnings")) {
                JsonObject e = el.getAsJsonObject();
                Earning earning = new Earning();
                earning.buyer_student__nick_name = e.get("buyer").getAsString();
                earning.buyer_student__avatar = FilesApi.url(server, e.get("avatar").getAsString());
                earning.created_at = at(e.get("at").getAsString());
                earning.momey = e.get("momey").getAsLong();
                earning.status = e.get("status").getAsInt();
                earning.cards = e.get("cards").getAsInt();
                w.earnings.add(earning);
            }
        }
        if (s.has("cards")) {
            for (Map.Entry<String, JsonElement> t : s.getAsJsonObject("cards").entrySet()) {
                JsonObject c = t.getValue().getAsJsonObject();
                RoleCards role = w.role(Integer.parseInt(t.getKey()));
                for (int i = c.get("stock").getAsInt(); i > 0; i--) role.stock.add(newCard(Integer.parseInt(t.getKey())));
                for (JsonElement el : c.getAsJsonArray("records")) {
                    JsonObject r = el.getAsJsonObject();
                    CardRecord record = new CardRecord();
                    record.stype = r.get("stype").getAsInt();
                    record.nums = r.get("nums").getAsInt();
                    record.created_at = at(r.get("at").getAsString());
                    record.channel = r.has("channel") ? r.get("channel").getAsInt() : 0;
                    if (r.has("buyer")) record.buyer_student__nick_name = r.get("buyer").getAsString();
                    if (r.has("avatar")) record.buyer_student__avatar = FilesApi.url(server, r.get("avatar").getAsString());
                    role.records.add(record);
                }
            }
        }
        if (s.has("exports")) {
            for (JsonElement el : s.getAsJsonArray("exports")) {
                JsonObject e = el.getAsJsonObject();
                Export export = new Export();
                export.created_at = at(e.get("at").getAsString());
                for (int i = e.get("nums").getAsInt(); i > 0; i--) export.cards.add(newCard(EXPORT_ROLE));
                w.exports.add(export);
                w.role(EXPORT_ROLE).records.add(exportRecord(export.cards.size(), export.created_at));
            }
        }
        w.earnings.sort(Comparator.comparing((Earning e) -> e.created_at).reversed());
        w.exports.sort(Comparator.comparing((Export e) -> e.created_at).reversed());
        for (RoleCards role : w.roles.values()) {
            role.records.sort(Comparator.comparing((CardRecord r) -> r.created_at).reversed());
        }
        return w;
    }

    private static CardRecord exportRecord(int nums, String at) {
        CardRecord r = new CardRecord();
        r.stype = STYPE_EXPORTED;
        r.nums = nums;
        r.created_at = at;
        return r;
    }

    /** A card of a type: a unique number and a random 8-digit password. */
    private Card newCard(int roleId) {
        Card c = new Card();
        c.card_number = String.format("VIP%d%07d", roleId, nextCard++);
        c.card_password = String.format("%08d", RANDOM.nextInt(100_000_000));
        return c;
    }

    /** A seed time with {Y}, {Y-1}, {M}, {D} put in for this year, last year, this month, today. */
    private static String at(String template) {
        Calendar now = Calendar.getInstance();
        return template.replace("{Y-1}", String.format("%04d", now.get(Calendar.YEAR) - 1))
                .replace("{Y}", String.format("%04d", now.get(Calendar.YEAR)))
                .replace("{M}", String.format("%02d", now.get(Calendar.MONTH) + 1))
                .replace("{D}", String.format("%02d", now.get(Calendar.DAY_OF_MONTH)));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String thisMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }
}
