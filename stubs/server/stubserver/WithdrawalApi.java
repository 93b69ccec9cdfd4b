// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Cash-out (student/withdrawal): ccontract_status, get_withdrawal_money, withdrawal (checked
// against the withdrawal password set_pass keeps on the user; it lowers the balance) and
// withdrawal_list (paged, by status). Accounts (balance, card, fee, records, a first password)
// are seeded per phone from stubserver/withdrawal.json; other users start with nothing. The card
// is bound and changed by BankApi.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class WithdrawalApi {

    /** Record status, as withdrawal_list's types: 1 waiting, 2 credited, 3 failed (0 = all). */
    public static final int WAITING = 1;

    /** A cash-out record; amounts in hundredths. */
    public static final class Record {
        public double money;
        public double commission;
        public int status;
        public String card = "";
        public String card_name = "";
        public String created_at = "";
    }

    /** A user's cash-out account; amounts in hundredths. */
    public static final class Account {
        public double balance;         // withdrawable
        public double total_money;     // all earnings so far
        public double percentage;      // fee, in percent of the amount
        public String card;            // bound card (masked), null when none
        public String card_name;
        public String holder;          // the card holder's name (BankApi)
        public String bank_mobile;     // the phone the card's bank keeps (BankApi)
        public List<Record> records = new ArrayList<>();  // newest first
    }

    private static final Map<Long, Account> ACCOUNTS = new ConcurrentHashMap<>();

    private WithdrawalApi() {
    }

    static void register(StubServer s) {
        JsonObject seed = State.loadJson("withdrawal.json");
        State st = s.state();
        s.on("student/withdrawal", "ccontract_status", req -> {
            JsonObject o = ok();
            o.addProperty("data", account(seed, req.user()).card == null ? 1 : 2);
            return o;
        });
        s.on("student/withdrawal", "get_withdrawal_money", req -> money(account(seed, req.user())));
        s.on("student/withdrawal", "withdrawal", req -> withdraw(st, seed, req));
        s.on("student/withdrawal", "withdrawal_list", req -> list(account(seed, req.user()), req));
    }

    /** The user's account: made on first use from the seed entry of the phone, else empty. */
    public static Account account(JsonObject seed, State.User u) {
        return ACCOUNTS.computeIfAbsent(u.id, id -> {
            Account a = new Account();
            for (JsonElement e : seed.getAsJsonArray("accounts")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("mobile").getAsString().equals(u.mobile)) {
                    a = StubServer.GSON.fromJson(o, Account.class);
                    if (o.has("cash_password") && (u.cash_password == null || u.cash_password.isEmpty())) {
                        u.cash_password = o.get("cash_password").getAsString();
                    }
                }
            }
            return a;
        });
    }

    /** The account of a user, for tests (seeded from withdrawal.json on first use). */
    public static Account account(State.User u) {
        return account(State.loadJson("withdrawal.json"), u);
    }

    static double commission(Account a, double money) {
        return Math.round(money * a.percentage / 100);
    }

    /** data: BankMoneyInfo {after_money, total_money, card, card_name, commission, percentage}. */
    static JsonObject money(Account a) {
        JsonObject d = new JsonObject();
        synchronized (a) {
            d.addProperty("after_money", a.balance);
            d.addProperty("total_money", a.total_money);
            d.addProperty("card", a.card);
            d.addProperty("card_name", a.card_name);
            d.addProperty("commission", commission(a, a.balance));
            d.addProperty("percentage", a.percentage);
        }
        return ok(d);
    }

    /** POST money (hundredths), code = the withdrawal password; retcode 4 = wrong password. */
    static JsonObject withdraw(State st, JsonObject seed, Req req) {
        State.User u = req.user();
        Account a = account(seed, u);
        synchronized (st) {
            if (u.cash_password == null || u.cash_password.isEmpty()) return fail(1, "请先设置提现密码");
            if (!u.cash_password.equals(req.param("code"))) return fail(4, "提现密码错误，请重新输入");
        }
        int money = req.intParam("money", 0);
        synchronized (a) {
            if (a.card == null) return fail(1, "请先绑定银行卡");
            if (money <= 0) return fail(1, "提现金额不正确");
            if (money > a.balance) return fail(1, "可提现金额不足");
            a.balance -= money;
            Record r = new Record();
            r.money = money;
            r.commission = commission(a, money);
            r.status = WAITING;
            r.card = a.card;
            r.card_name = a.card_name;
            r.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            a.records.add(0, r);
        }
        return ok("提现申请已提交");
    }

    /** GET page (from 1), types (0 all, else a status): data {hasnext, retlist}. */
    static JsonObject list(Account a, Req req) {
        int types = req.intParam("types", 0);
        List<Record> matching = new ArrayList<>();
        synchronized (a) {
            for (Record r : a.records) {
                if (types == 0 || r.status == types) matching.add(r);
            }
        }
        JsonObject o = ok();
        o.add("data", StubServer.page("retlist", matching.size(), req.intParam("page", 1),
                i -> StubServer.GSON.toJsonTree(matching.get(i))));
        return o;
    }
}
