// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Orders (student/pay normalpay): an unpaid order for the goods, with the WeChat Pay parameters
// (paytype 2) or an Alipay order string (paytype 1). An order is never marked paid here: only a
// test sets an order's paid.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class WebPayApi {

    /** One order, as normalpay made it. */
    public static final class Order {
        public long userId;
        public String goodsType;
        public String goodsId;
        public int paytype;
        public int payfrom;
        public String tradeNo;
        public String prepayId;
        public volatile boolean paid;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Order> ORDERS = new CopyOnWriteArrayList<>();

    private WebPayApi() {
    }

    static void register(StubServer s) {
        s.on("student/pay", "normalpay", WebPayApi::normalPay);
    }

    /** The orders made so far, oldest first. */
    public static List<Order> orders() {
        return ORDERS;
    }

    /** POST paytype (1 Alipay, 2 WeChat), goods_type, goods_id (or role_id), payfrom. */
    static JsonObject normalPay(Req req) {
        State.User u = req.user();
        Order order = new Order();
        order.userId = u.id;
        order.goodsType = req.param("goods_type");
        order.goodsId = req.has("goods_id") ? req.param("goods_id") : req.param("role_id");
        order.paytype = req.intParam("paytype", 0);
        order.payfrom = req.intParam("payfrom", 0);
        if (order.goodsId.isEmpty()) return fail(1, "商品不存在");
        if (order.paytype != 1 && order.paytype != 2) return fail(1, "不支持的支付方式");
        order.tradeNo = "T" + System.currentTimeMillis() + hex(4);
        JsonObject o = ok("下单成功");
        if (order.paytype == 2) {
            order.prepayId = "wx" + hex(14);
            JsonObject wx = new JsonObject();
            String nonce = hex(16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", order.prepayId);
            wx.addProperty("noncestr", nonce);
            wx.addProperty("timestamp", timestamp);
            wx.addProperty("sign", AuthApi.md5(order.prepayId + nonce + timestamp).toUpperCase());
            o.add("wechat_params", wx);
        } else {
            o.addProperty("orderstring", "out_trade_no=" + order.tradeNo + "&subject=" + order.goodsId + "&stub=1");
        }
        ORDERS.add(order);
        return o;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
