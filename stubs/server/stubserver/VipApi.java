// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// VIP roles and cards (student/role): getrolelist (the roles on sale, by type), activation (a card's
// number and password from vip.json, each card once), paika (VIP cards from the giver's stock in
// the wallet stand-in to another registered phone). A paid order (WebPayApi) for a role or a course
// card, or an activated card, gives the user its role (or the course card's own days and level):
// auth_view 1, the expiry moved on by the days (to the end of that day), and a learner of level 0
// the level. vip.json also seeds users of the levels the VIP jobs need.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class VipApi {

    /** goods_type of an order for a role or a course card. */
    public static final String GOODS_ROLE = "1";

    private static final JsonObject SEED = State.loadJson("vip.json");
    /** Numbers of the cards activated so far. */
    private static final Set<String> USED = ConcurrentHashMap.newKeySet();

    private VipApi() {
    }

    static void register(StubServer s) {
        State st = s.state();
        for (JsonElement e : SEED.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            synchronized (st) {
                if (st.userByMobile(seed.get("mobile").getAsString()) != null) continue;
                State.User u = st.createUser(seed.get("mobile").getAsString(), "86");
                u.nick_name = seed.get("nick_name").getAsString();
                u.level = seed.get("level").getAsInt();
                u.auth_view = seed.get("auth_view").getAsInt();
                u.newuser = 0;
            }
        }
        s.on("student/role", "getrolelist", VipApi::getRoleList);
        s.on("student/role", "activation", req -> activation(st, req));
        s.on("student/role", "paika", req -> paika(s, req));
    }

    /** The role of an id (a number as text), or null. */
    public static JsonObject role(String id) {
        for (JsonElement e : SEED.getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether the card of that number was activated. */
    public static boolean used(String number) {
        return USED.contains(number);
    }

    /** A paid order's goods: a role or a course card goes to its buyer. */
    static void delivered(State st, WebPayApi.Order order) {
        State.User u = st.userById(order.userId);
        if (order.grants != null && u != null) grant(st, u, order.grants);
    }

    /** GET page, rtype: VipRoleListInfo, the roles of that type. */
    static JsonObject getRoleList(Req req) {
        int rtype = req.intParam("rtype", 1), page = req.intParam("page", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : SEED.getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("rtype").getAsInt() == rtype) rows.add(e.getAsJsonObject());
        }
        JsonObject data = new JsonObject();
        data.add("retlist", StubServer.rows(rows.size(), page, StubServer.PAGE_SIZE, i -> rows.get(i).deepCopy()));
        data.addProperty("hasnext", StubServer.hasNext(rows.size(), page, StubServer.PAGE_SIZE));
        return ok(data);
    }

    /** POST number, password: activates the card on the logged-in user. */
    static JsonObject activation(State st, Req req) {
        State.User u = req.user();
        String number = req.param("number").trim(), password = req.param("password").trim();
        if (number.isEmpty() || password.isEmpty()) return fail(1, "请输入卡号和卡密");
        for (JsonElement e : SEED.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (!card.get("number").getAsString().equals(number)) continue;
            if (!card.get("password").getAsString().equals(password)) break;
            if (!USED.add(number)) return fail(1, "该卡已被使用");
            grant(st, u, role(card.get("role_id").getAsString()));
            return ok("激活成功");
        }
        return fail(1, "卡号或卡密错误");
    }

    /** POST phone, nums, role_id: gives that many cards of the giver's stock to the phone's account. */
    static JsonObject paika(StubServer s, Req req) {
        State.User giver = req.user();
        String phone = req.param("phone").trim();
        int nums = req.intParam("nums", 0), roleId = req.intParam("role_id", 0);
        if (!phone.matches("\\d{11}")) return fail(1, "手机号格式不正确");
        if (nums < 1) return fail(1, "赠送数量不正确");
        State.User to = s.state().userByMobile(phone);
        if (to == null) return fail(1, "该手机号还未注册");
        if (to.id == giver.id) return fail(1, "不能赠送给自己");
        WalletApi wallets = WalletApi.of(s);
        synchronized (wallets) {
            WalletApi.RoleCards mine = wallets.wallet(giver.mobile).role(roleId);
            if (nums > mine.stock.size()) return fail(1, "剩余会员卡不足，当前剩余" + mine.stock.size() + "张");
            WalletApi.RoleCards theirs = wallets.wallet(to.mobile).role(roleId);
            List<WalletApi.Card> given = mine.stock.subList(0, nums);
            theirs.stock.addAll(given);
            given.clear();
            String at = State.now();
            mine.records.add(0, record(WalletApi.STYPE_SOLD, nums, at, to));
            theirs.records.add(0, record(WalletApi.STYPE_BOUGHT, nums, at, null));
        }
        return ok("赠送成功");
    }

    /** A card record of channel 2 (派卡); the receiver's name and avatar on the giver's side. */
    private static WalletApi.CardRecord record(int stype, int nums, String at, State.User buyer) {
        WalletApi.CardRecord r = new WalletApi.CardRecord();
        r.stype = stype;
        r.nums = nums;
        r.created_at = at;
        r.channel = 2;
        if (buyer != null) {
            r.buyer_student__nick_name = buyer.nick_name;
            r.buyer_student__avatar = buyer.avatar;
        }
        return r;
    }

    /** The role (or card) goes to the user: auth_view 1, days added to a running expiry, a level-0 learner its level. */
    private static void grant(State st, State.User u, JsonObject role) {
        synchronized (st) {
            Calendar end = Calendar.getInstance();
            Date running = parse(u.role_expired_at);
            if (running != null && running.after(end.getTime())) end.setTime(running);
            end.add(Calendar.DAY_OF_YEAR, role.get("expire_days").getAsInt());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            u.role_expired_at = new SimpleDateFormat(State.TIME).format(end.getTime());
            u.auth_view = 1;
            if (u.level == 0) u.level = role.get("level").getAsInt();
        }
    }

    private static Date parse(String at) {
        try {
            return new SimpleDateFormat(State.TIME).parse(at);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
