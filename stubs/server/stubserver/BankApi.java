// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Bank card (student/withdrawal) on the account WithdrawalApi keeps per user, so the card bound
// here is the one ccontract_status, get_withdrawal_money and withdrawal use: get_bank_card;
// get_url_forcontract (checks the form, answers the address of an e-contract page); the page
// itself (stub/contract, which the e-sign provider would host: signing it binds the card); and
// update_bankCard (a new card number or bank phone, with the UPDATEBANKC SMS code sent to that
// phone). The bank is told by the card's first digits (stubserver/bank.json).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class BankApi {

    static final String UPDATEBANKC = "UPDATEBANKC";
    static final String PAGE = "stub/contract";

    /** A card filled in on InputBankActivity, waiting for its e-contract to be signed. */
    static final class Contract {
        long userId;
        String mobile;
        String name;
        int certificateType;
        String idNumber;
        String bankNum;
        String bankName;
    }

    /** Contracts not yet signed, by the token in their page address. */
    private static final Map<String, Contract> CONTRACTS = new ConcurrentHashMap<>();

    private BankApi() {
    }

    static void register(StubServer s) {
        JsonObject seed = State.loadJson("withdrawal.json");
        JsonObject bins = State.loadJson("bank.json").getAsJsonObject("bins");
        State st = s.state();
        s.on("student/withdrawal", "get_bank_card", req -> card(WithdrawalApi.account(seed, req.user())));
        s.on("student/withdrawal", "get_url_forcontract", req -> contract(s, bins, req));
        s.on(PAGE, req -> page(s, req));
        s.on(PAGE + "/sign", req -> sign(st, seed, req));
        s.on("student/withdrawal", "update_bankCard", req -> update(st, seed, bins, req));
    }

    /** data: BankCardInfo {card: the last four digits, card_name}; no data when no card is bound. */
    static JsonObject card(WithdrawalApi.Account a) {
        JsonObject o = ok();
        synchronized (a) {
            if (a.card == null) return o;
            JsonObject d = new JsonObject();
            d.addProperty("card", a.card.substring(Math.max(0, a.card.length() - 4)));
            d.addProperty("card_name", a.card_name);
            o.add("data", d);
        }
        return o;
    }

    /** The bank of a card number by its longest known prefix, or null. */
    static String bank(JsonObject bins, String number) {
        String best = null;
        for (String prefix : bins.keySet()) {
            if (number.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : bins.get(best).getAsString();
    }

    /** As the cash-out screens show a card: first four digits, ****, last four. */
    static String mask(String number) {
        return number.substring(0, 4) + "****" + number.substring(number.length() - 4);
    }

    /**
     * POST mobile, name, certificateType (1 ID card, 7, 8, 9, 10 other papers), idNumber, bankNum:
     * data = the address of the e-contract page for this card.
     */
    static JsonObject contract(StubServer s, JsonObject bins, Req req) {
        State.User u = req.user();
        Contract c = new Contract();
        c.userId = u.id;
        c.mobile = req.param("mobile").trim();
        c.name = req.param("name").trim();
        c.certificateType = req.intParam("certificateType", 0);
        c.idNumber = req.param("idNumber").trim();
        c.bankNum = req.param("bankNum").trim();
        if (!c.mobile.matches("\\d{11}")) return fail(1, "手机号格式不正确");
        if (c.name.isEmpty()) return fail(1, "请输入持卡人姓名");
        if (!List.of(1, 7, 8, 9, 10).contains(c.certificateType)) return fail(1, "请选择证件类型");
        boolean idOk = c.certificateType == 1 ? c.idNumber.matches("\\d{17}[\\dXx]") : c.idNumber.matches("[A-Za-z0-9]{5,20}");
        if (!idOk) return fail(1, "证件号码格式不正确");
        if (!c.bankNum.matches("\\d{12,19}")) return fail(1, "银行卡号格式不正确");
        c.bankName = bank(bins, c.bankNum);
        if (c.bankName == null) return fail(1, "暂不支持该银行的银行卡");
        String token = UUID.randomUUID().toString().replace("-", "");
        CONTRACTS.put(token, c);
        JsonObject o = ok();
        o.addProperty("data", s.baseUrl() + PAGE + "/?token=" + token);
        return o;
    }

    /** GET token: the contract to sign, with a link that signs it. */
    static JsonObject page(StubServer s, Req req) throws Exception {
        Contract c = CONTRACTS.get(req.param("token"));
        if (c == null) return html(req, 404, "<p>协议不存在或已签署</p>");
        return html(req, 200, "<h3>银行卡绑定及提现服务协议</h3>"
                + "<p>持卡人：" + esc(c.name) + "</p>"
                + "<p>证件号码：" + esc(c.idNumber.substring(0, 2)) + "**************</p>"
                + "<p>收款银行：" + esc(c.bankName) + "（" + mask(c.bankNum) + "）</p>"
                + "<p>本人同意平台将提现款项转入上述银行卡。</p>"
                + "<a id=\"sign\" href=\"" + s.baseUrl() + PAGE + "/sign?token=" + req.param("token") + "\">同意并签署</a>");
    }

    /** GET token: signs the contract, which binds its card to the user's account. */
    static JsonObject sign(State st, JsonObject seed, Req req) throws Exception {
        Contract c = CONTRACTS.remove(req.param("token"));
        State.User u = c == null ? null : st.userById(c.userId);
        if (u == null) return html(req, 404, "<p>协议不存在或已签署</p>");
        WithdrawalApi.Account a = WithdrawalApi.account(seed, u);
        synchronized (a) {
            a.card = mask(c.bankNum);
            a.card_name = c.bankName;
            a.holder = c.name;
            a.bank_mobile = c.mobile;
        }
        return html(req, 200, "<h3>签署成功，银行卡已绑定</h3>"
                + "<button onclick=\"android.Android_withdraw_deposit('')\">去提现</button>");
    }

    /** POST cards (the new card number), mobile (its bank phone), code (UPDATEBANKC sent to mobile). */
    static JsonObject update(State st, JsonObject seed, JsonObject bins, Req req) {
        WithdrawalApi.Account a = WithdrawalApi.account(seed, req.user());
        String cards = req.param("cards").trim(), mobile = req.param("mobile").trim(), code = req.param("code").trim();
        if (!cards.matches("\\d{12,19}")) return fail(1, "银行卡号格式不正确");
        if (!mobile.matches("\\d{11}")) return fail(1, "手机号格式不正确");
        if (code.isEmpty()) return fail(1, "请输入验证码");
        String bankName = bank(bins, cards);
        if (bankName == null) return fail(1, "暂不支持该银行的银行卡");
        synchronized (a) {
            if (a.card == null) return fail(1, "请先绑定银行卡");
            if (!st.useCode(mobile, UPDATEBANKC, code)) return fail(1, "验证码错误");
            a.card = mask(cards);
            a.card_name = bankName;
            a.bank_mobile = mobile;
        }
        return ok("修改成功");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes an HTML page (as the web view loads it) and returns null: the reply is sent. */
    private static JsonObject html(Req req, int status, String body) throws Exception {
        StubServer.send(req.exchange, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>电子协议</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return null;
    }
}
