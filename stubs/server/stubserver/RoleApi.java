// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// VIP course cards (student/role getroledetails) and the adviser's WeChat code shown after buying
// one (student/role getcode), seeded from stubserver/role.json. A card is one of CourseApi's VIP
// courses (is_role 1, the ids getadvantagecourselist lists), with the name and prices of its
// "card" there; its detail picture tabs come from role.json (a card not there has one untitled
// tab). getrolelist is not here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class RoleApi {

    private final StubServer server;
    private JsonObject seed;

    private RoleApi(StubServer server) {
        this.server = server;
        seed = State.loadJson("role.json");
    }

    public static RoleApi of(StubServer s) {
        return s.api(RoleApi.class, RoleApi::new);
    }

    static void register(StubServer s) {
        RoleApi api = of(s);
        s.on("student/role", "getroledetails", api::roleDetails);
        s.on("student/role", "getcode", api::code);
    }

    /** The card getroledetails shows for id (a VIP course's "card"), which normalpay sells too; or null. */
    static JsonObject card(StubServer s, String id) {
        try {
            JsonObject c = CourseApi.of(s).courseById(Long.parseLong(id.trim()));
            return c != null && c.get("is_role").getAsInt() == 1 ? c.getAsJsonObject("card") : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** GET role_id: the card (CardDetailInfo); thumb and detail are JSON strings, as the app reads. */
    JsonObject roleDetails(Req req) {
        long id = req.longParam("role_id", -1);
        JsonObject c = CourseApi.of(server).courseById(id);
        if (c == null || c.get("is_role").getAsInt() != 1) return refuse("会员卡不存在");
        JsonObject d = new JsonObject(), card = c.getAsJsonObject("card");
        d.addProperty("id", id);
        d.addProperty("name", c.get("name").getAsString());
        d.addProperty("card_name", card.get("card_name").getAsString());
        d.addProperty("desc", c.get("desc").getAsString());
        d.addProperty("charge", card.get("charge").getAsInt());
        d.addProperty("original_charge", card.get("original_charge").getAsInt());
        d.addProperty("thumb", FilesApi.thumb(server, "course-" + id + ".png"));
        d.addProperty("detail", detail(id).toString());
        d.addProperty("poster", file("poster-" + id + ".png"));
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.add("data", d);
        return o;
    }

    /** [{anchor, url: [{url}]}] of a card: its tabs in role.json, else one untitled tab. */
    private JsonArray detail(long id) {
        JsonArray tabs = new JsonArray();
        JsonObject cards = seed.getAsJsonObject("cards");
        JsonArray seeded = cards.has(String.valueOf(id)) ? cards.getAsJsonArray(String.valueOf(id)) : null;
        if (seeded == null) {
            seeded = new JsonArray();
            JsonObject one = new JsonObject();
            one.addProperty("anchor", "");
            JsonArray images = new JsonArray();
            images.add("card-" + id + ".png");
            one.add("images", images);
            seeded.add(one);
        }
        for (JsonElement e : seeded) {
            JsonObject t = e.getAsJsonObject();
            JsonObject tab = new JsonObject();
            tab.addProperty("anchor", t.get("anchor").getAsString());
            JsonArray urls = new JsonArray();
            for (JsonElement name : t.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("url", file(name.getAsString()));
                urls.add(image);
            }
            tab.add("url", urls);
            tabs.add(tab);
        }
        return tabs;
    }

    /** GET role_id: the WeChat code picture of the card's adviser (the default one for others). */
    JsonObject code(Req req) {
        req.user();
        JsonObject advisers = seed.getAsJsonObject("advisers");
        String id = req.param("role_id");
        JsonObject data = new JsonObject();
        data.addProperty("wechat", file((advisers.has(id) ? advisers.get(id) : advisers.get("default")).getAsString()));
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    private String file(String name) {
        return FilesApi.url(server, name);
    }

    /** retcode 1 with the reason under both msg and message (the screens read either). */
    private static JsonObject refuse(String msg) {
        JsonObject o = fail(1, msg);
        o.addProperty("message", msg);
        return o;
    }
}
