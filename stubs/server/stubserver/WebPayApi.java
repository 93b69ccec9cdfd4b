// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Orders (student/pay normalpay): an unpaid order for the goods, with the WeChat Pay parameters
// (paytype 2) or an Alipay order string (paytype 1). An order is never marked paid here by itself:
// a test marks it paid (markPaid, as WeChat's server would tell), or says that a buyer pays in
// Alipay's cashier (alipayBuyerPays), which the Alipay PayTask stand-in reaches at stub/alipay (the
// order string's "gateway"). A paid order delivers its goods (a VIP role or course card: VipApi).
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
        /** The resultStatus Alipay's cashier last answered for the order (null: never shown). */
        public volatile String cashierAnswer;
        /** What the paid order grants: the VIP role, or the course card (its days and level). */
        JsonObject grants;
        State state;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    /** Phones whose buyer pays the next order that Alipay's cashier shows them. */
    private static final Set<String> ALIPAY_PAYS = ConcurrentHashMap.newKeySet();

    private WebPayApi() {
    }

    static void register(StubServer s) {
        s.on("student/pay", "normalpay", req -> normalPay(s, req));
        s.on("stub/alipay", WebPayApi::alipayCashier);
    }

    /** The orders made so far, oldest first. */
    public static List<Order> orders() {
        return ORDERS;
    }

    /** Tests: the order was paid (as the payment service tells the backend); its goods are delivered once. */
    public static void markPaid(Order order) {
        synchronized (order) {
            if (order.paid) return;
            order.paid = true;
        }
        VipApi.delivered(order.state, order);
    }

    /** Tests: the buyer of that phone pays the next order Alipay's cashier shows them. */
    public static void alipayBuyerPays(String mobile) {
        ALIPAY_PAYS.add(mobile);
    }

    /** POST paytype (1 Alipay, 2 WeChat), goods_type, goods_id (or role_id), payfrom. */
    static JsonObject normalPay(StubServer s, Req req) {
        State.User u = req.user();
        Order order = new Order();
        order.state = s.state();
        order.userId = u.id;
        order.goodsType = req.param("goods_type");
        order.goodsId = req.has("goods_id") ? req.param("goods_id") : req.param("role_id");
        order.paytype = req.intParam("paytype", 0);
        order.payfrom = req.intParam("payfrom", 0);
        if (order.goodsId.isEmpty()) return fail(1, "商品不存在");
        if (order.paytype != 1 && order.paytype != 2) return fail(1, "不支持的支付方式");
        if (VipApi.GOODS_ROLE.equals(order.goodsType)) {
            order.grants = VipApi.role(order.goodsId) != null ? VipApi.role(order.goodsId) : RoleApi.card(s, order.goodsId);
            if (order.grants == null) return fail(1, "商品不存在");
        }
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
            // Unlike WeChat Pay, the sign here is just an uppercased MD5 of prepayid, noncestr and
            // timestamp run together, with no merchant key. WeChat's own app-payment sign covers
            // every parameter as sorted key=value pairs plus the merchant's API key, so a check
            // done by WeChat's rule would not match it.
            wx.addProperty("sign", AuthApi.md5(order.prepayId + nonce + timestamp).toUpperCase());
            o.add("wechat_params", wx);
        } else {
            // A real Alipay order string is signed and carries app_id, method and biz_content.
            // This one has only out_trade_no, subject, stub and the gateway back to this server.
            o.addProperty("orderstring", "out_trade_no=" + order.tradeNo + "&subject=" + order.goodsId + "&stub=1&gateway="
                    + URLEncoder.encode(s.baseUrl() + "stub/alipay/", StandardCharsets.UTF_8));
        }
        ORDERS.add(order);
        return o;
    }

    /**
     * Stand-in only, Alipay's cashier as PayTask reaches it: POST the order string; answers
     * resultStatus 9000 for a paid order (paid here if its buyer pays, see alipayBuyerPays), 6001
     * when the buyer leaves without paying, 4000 for an unknown order.
     */
    static JsonObject alipayCashier(Req req) {
        Order order = null;
        for (Order o : ORDERS) if (o.paytype == 1 && o.tradeNo.equals(req.param("out_trade_no"))) order = o;
        JsonObject o = new JsonObject();
        if (order == null) {
            o.addProperty("resultStatus", "4000");
            o.addProperty("memo", "订单不存在");
            return o;
        }
        State.User buyer = order.state.userById(order.userId);
        if (!order.paid && buyer != null && ALIPAY_PAYS.remove(buyer.mobile)) markPaid(order);
        order.cashierAnswer = order.paid ? "9000" : "6001";
        o.addProperty("resultStatus", order.cashierAnswer);
        o.addProperty("result", order.paid ? "out_trade_no=" + order.tradeNo + "&trade_status=TRADE_SUCCESS" : "");
        o.addProperty("memo", order.paid ? "支付成功" : "用户中途取消");
        return o;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
