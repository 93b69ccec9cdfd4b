// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Goods orders (student/order/ get_order_list, order_detail) and the sales of the logged-in user
// (student/stats/ getcmasterorders), seeded from stubserver/orders.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class OrdersApi {

    private final StubServer server;
    /** The seeded orders: buyer and seller are the users' mobiles; thumb and wechat file names. */
    private final List<JsonObject> orders = new ArrayList<>();

    private OrdersApi(StubServer server) {
        this.server = server;
        for (JsonElement e : State.loadJson("orders.json").getAsJsonArray("orders")) {
            orders.add(e.getAsJsonObject());
        }
        orders.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
    }

    static void register(StubServer s) {
        OrdersApi api = new OrdersApi(s);
        s.on("student/order", "get_order_list", api::orderList);
        s.on("student/order", "order_detail", api::orderDetail);
        s.on("student/stats", "getcmasterorders", api::saleList);
    }

    /** GET page: the user's orders, newest first, as OrderListInfo in data. */
    JsonObject orderList(Req req) {
        String mobile = req.user().mobile;
        JsonObject out = ok();
        out.add("data", page(o -> mobile.equals(o.get("buyer").getAsString()), req.intParam("page", 1), o -> {
            JsonObject row = new JsonObject();
            row.add("id", o.get("id"));
            row.add("created_at", o.get("created_at"));
            row.add("sku__name", o.get("sku__name"));
            row.add("sku__live_goods__goods__name", o.get("goods_name"));
            row.addProperty("sku__live_goods__goods__thumb", FilesApi.thumb(server, o.get("thumb").getAsString()));
            row.add("charge", o.get("charge"));
            return row;
        }));
        return out;
    }

    /** GET order_no (the order's id, as the list gives it): one order of the user, OrderDetailInfo. */
    JsonObject orderDetail(Req req) {
        String mobile = req.user().mobile;
        long id = req.longParam("order_no", -1);
        for (JsonObject o : orders) {
            if (o.get("id").getAsLong() == id && mobile.equals(o.get("buyer").getAsString())) {
                JsonObject data = o.deepCopy();
                data.remove("id");
                data.remove("buyer");
                data.remove("seller");
                data.addProperty("thumb", FilesApi.thumb(server, o.get("thumb").getAsString()));
                data.addProperty("wechat", FilesApi.url(server, o.get("wechat").getAsString()));
                return ok(data);
            }
        }
        return fail(1, "订单不存在");
    }

    /** GET page: the goods the user sold, newest first, as SaleListInfo (its text is "message"). */
    JsonObject saleList(Req req) {
        String mobile = req.user().mobile;
        JsonObject out = ok();
        out.addProperty("message", out.get("msg").getAsString());
        out.add("data", page(o -> mobile.equals(o.get("seller").getAsString()), req.intParam("page", 1), o -> {
            State.User buyer = server.state().userByMobile(o.get("buyer").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("user__nick_name", buyer == null ? "" : buyer.nick_name);
            row.addProperty("user__avatar", buyer == null ? "" : buyer.avatar);
            row.add("created_at", o.get("created_at"));
            row.add("charge", o.get("charge"));
            return row;
        }));
        return out;
    }

    /** {hasnext, retlist}: one page (1-based) of the matching orders, each row as row makes it. */
    private JsonObject page(Predicate<JsonObject> match, int page, Function<JsonObject, JsonObject> row) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) {
            if (match.test(o)) mine.add(o);
        }
        return StubServer.page("retlist", mine.size(), page, i -> row.apply(mine.get(i)));
    }
}
