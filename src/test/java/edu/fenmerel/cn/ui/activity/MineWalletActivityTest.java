/*
 * Checks the wallet screen against the stub wallet data. It covers the income total and today's
 * rows, a monthly summary for a picked year with one month's detail, and the remaining-card counts
 * with what an export changes. It also covers the refusal of an export larger than the stock and
 * the card-replacement popup. Expected text is rebuilt from the WalletApi objects by incomeRows,
 * sum and yuan, so a test that changes a wallet, such as adding today's sale, still compares
 * against the same source. setUp resets every wallet before each test, and export drives the
 * two-step export popup.
 */
package edu.fenmerel.cn.ui.activity;

import static edu.fenmerel.cn.Screens.fragment;
import static edu.fenmerel.cn.Screens.latestPopup;
import static edu.fenmerel.cn.Screens.pick;
import static edu.fenmerel.cn.Screens.rows;
import static edu.fenmerel.cn.Screens.text;
import static edu.fenmerel.cn.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.ui.fragment.MineWalletFragment;
import edu.fenmerel.cn.ui.fragment.OutCardFragment;
import edu.fenmerel.cn.ui.fragment.RemainVipFragment;
import edu.fenmerel.cn.ui.fragment.TodayIncomeFragment;
import stubserver.WalletApi;

/** My income, my remaining VIP cards and their export, a card replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineWalletActivityTest {

    private static final String INCOME_PHONE = "13700007001";
    private static final String CARDS_PHONE = "13700007002";

    /**
     * Handle on the stub server's wallets, which the tests read for expected values and also
     * change directly.
     */
    private WalletApi wallets;

    @Before
    public void setUp() {
        wallets = WalletApi.of(Backend.server());
        // Each test starts from the fixture wallets, so exports and stock taken by one test do not
        // show in another; the refusal test's counts of 5 and 1 depend on this.
        wallets.reset();
    }

    @Test
    public void myIncomeTodayRefreshedAndByMonthOfAPickedYear() {
        Backend.login(INCOME_PHONE);
        WalletApi.Wallet w = wallets.wallet(INCOME_PHONE);
        MineWalletActivity activity = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        MineWalletFragment wallet = fragment(activity.getSupportFragmentManager(), MineWalletFragment.class, f -> true);
        // The top total is the income of every record except expired ones, shown in yuan.
        Backend.await(() -> text(wallet.getView(), R.id.tv_number).equals(yuan(sum(w, e -> true))));

        // today: header (cards sold, income) over today's rows; a new sale shows after a pull
        TodayIncomeFragment today = fragment(wallet.getChildFragmentManager(), TodayIncomeFragment.class,
                f -> f.getArguments().getInt("type") == 1);
        // The today tab is the TodayIncomeFragment with "type" 1. Its list shows a header row and
        // then one row per record dated today.
        RecyclerView todayList = today.getView().findViewById(R.id.rv_content);
        // Today's date in the default zone, formatted yyyy-MM-dd to match the date part of
        // created_at.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Backend.await(() -> rows(todayList).equals(incomeRows(w, "今日售卡(张)", "今日收入(元)", day)));
        // A sale is added to the server-side wallet at position 0: 10000 fen shown as 100.00, one
        // card, and a time at the day's last second so it counts as today.
        WalletApi.Earning sale = new WalletApi.Earning();
        sale.buyer_student__nick_name = "新学员";
        sale.created_at = day + "T23:59:59";
        sale.momey = 10000;
        sale.cards = 1;
        w.earnings.add(0, sale);
        ((SmartRefreshLayout) today.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // After the refresh the header includes the new card and amount, and the sale is the first
        // record row, right under the header.
        Backend.await(() -> rows(todayList).equals(incomeRows(w, "今日售卡(张)", "今日收入(元)", day)));
        assertTrue(rows(todayList).get(1).startsWith("新学员"));

        // all income: pick last year, its months; a month opens that month's rows
        ((TabLayout) wallet.getView().findViewById(R.id.tablayout)).getTabAt(2).select();
        // Selecting the third tab adds its fragment, and waiting for three child fragments lets
        // the "type" 3 lookup below find it.
        Backend.await(() -> wallet.getChildFragmentManager().getFragments().size() == 3);
        TodayIncomeFragment all = fragment(wallet.getChildFragmentManager(), TodayIncomeFragment.class,
                f -> f.getArguments().getInt("type") == 3);
        RecyclerView months = all.getView().findViewById(R.id.rv_content);
        String lastYear = "" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
        Backend.await(() -> rows(months).size() > 1);
        rows(months);
        // The year label in the summary row opens a year picker, and pick chooses last year and
        // confirms.
        months.getChildAt(0).findViewById(R.id.tv_year).performClick();
        pick("确定", Integer.parseInt(lastYear));
        // The year's summary header shows the total of non-expired income and, within that total,
        // the part still frozen (status 0).
        String header = lastYear + " | 累计收入(元) | " + yuan(sum(w, e -> e.created_at.startsWith(lastYear)))
                + " | 冻结中(元) | " + yuan(sum(w, e -> e.created_at.startsWith(lastYear) && e.status == 0));
        Backend.await(() -> rows(months).get(0).equals(header));
        // The header comes first, then one row per month with records, newest month first, each
        // giving the month, its cards and its income.
        assertEquals(List.of(header, lastYear + "年7月 | 1 | 99.00", lastYear + "年3月 | 3 | 384.00"), rows(months));

        // Child 2 is the March row, since child 0 is the header and child 1 is July; clicking it
        // starts IncomeMonthActivity for that month.
        months.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        IncomeMonthActivity month = Robolectric.buildActivity(IncomeMonthActivity.class, started).setup().get();
        assertEquals("3月收入明细", text(month.findViewById(R.id.mytitlebar), R.id.title));
        RecyclerView monthList = month.findViewById(R.id.rv_content);
        Backend.await(() -> rows(monthList).size() == 3);
        // The month detail uses the same row format as today's list with month labels: its header
        // plus March's two records.
        assertEquals(incomeRows(w, "当月售卡(张)", "本月收入(元)", lastYear + "-03"), rows(monthList));
    }

    @Test
    public void exportCardsLowersTheRemainderAndTheExportListsThem() {
        Backend.login(CARDS_PHONE);
        // The role-1 card pool of this wallet, whose stock list is what an export draws from.
        WalletApi.RoleCards cards = wallets.wallet(CARDS_PHONE).role(1);
        MineWalletActivity activity = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        RemainVipFragment remain = fragment(activity.getSupportFragmentManager(), RemainVipFragment.class, f -> true);
        View v = remain.getView();
        // Waits for the remaining count of 5; the total of 20, the 13 sold and the 2 exported come
        // from the fixture.
        Backend.await(() -> text(v, R.id.tv_limit).equals("5"));
        assertEquals(List.of("20", "13", "2"), List.of(text(v, R.id.tv_number), text(v, R.id.tv_sell), text(v, R.id.tv_out)));

        export(v, "3");
        // Exporting 3 of the 5 leaves 2 in stock and raises the exported count from 2 to 5, while
        // the total and sold counts stay the same.
        Backend.await(() -> text(v, R.id.tv_limit).equals("2"));
        assertEquals("导出成功", toast());
        assertEquals(List.of("20", "13", "5"), List.of(text(v, R.id.tv_number), text(v, R.id.tv_sell), text(v, R.id.tv_out)));
        assertEquals(2, cards.stock.size());
        // The newest export sits at index 0 and holds exactly the 3 cards taken from stock.
        List<WalletApi.Card> exported = wallets.wallet(CARDS_PHONE).exports.get(0).cards;
        assertEquals(3, exported.size());

        ((TabLayout) v.findViewById(R.id.tablayout)).getTabAt(2).select();
        OutCardFragment out = fragment(remain.getChildFragmentManager(), OutCardFragment.class, f -> true);
        RecyclerView outList = out.getView().findViewById(R.id.rv_content);
        // Two export rows appear: this export on top and the fixture's earlier one below it.
        Backend.await(() -> rows(outList).size() == 2);
        assertTrue(rows(outList).get(0).startsWith("导出张数 | 3 | "));
        outList.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ExportCardDetailActivity detail = Robolectric.buildActivity(ExportCardDetailActivity.class, started).setup().get();
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_number));
        List<String> expected = new ArrayList<>();
        for (WalletApi.Card c : exported) {
            expected.add("卡号 | " + c.card_number + " | 密码 | " + c.card_password + " | 复制");
        }
        // The detail lists each exported card's number and password in the order the export holds
        // them.
        assertEquals(expected, rows(detail.findViewById(R.id.rv_content)));
    }

    @Test
    public void anExportOfMoreCardsThanRemainShowsTheRefusalAndChangesNothing() {
        Backend.login(CARDS_PHONE);
        MineWalletActivity activity = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        View v = fragment(activity.getSupportFragmentManager(), RemainVipFragment.class, f -> true).getView();
        Backend.await(() -> text(v, R.id.tv_limit).equals("5"));

        // Asks for 6 when 5 remain. The server's refusal text shows as a toast, and the counts on
        // screen and on the server stay as before, the single export being the fixture's.
        export(v, "6");
        Backend.await(() -> toast() != null);
        assertEquals("剩余会员卡不足，当前剩余5张", toast());
        assertEquals(List.of("20", "13", "2", "5"), List.of(text(v, R.id.tv_number), text(v, R.id.tv_sell),
                text(v, R.id.tv_out), text(v, R.id.tv_limit)));
        assertEquals(5, wallets.wallet(CARDS_PHONE).role(1).stock.size());
        assertEquals(1, wallets.wallet(CARDS_PHONE).exports.size());
    }

    @Test
    public void askingForACardReplacementShowsTheNumberToCall() {
        Backend.login(CARDS_PHONE);
        MineWalletActivity activity = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        View v = fragment(activity.getSupportFragmentManager(), RemainVipFragment.class, f -> true).getView();

        v.findViewById(R.id.rl_confirm).performClick();
        Backend.await(() -> latestPopup() != null && latestPopup().isShowing());
        View pop = latestPopup().getContentView();
        assertEquals("联系补卡", text(pop, R.id.tv_title));
        // The popup's phone number is the one the wallet stub serves for card replacement.
        assertEquals(wallets.bukaPhone(), text(pop, R.id.tv_phone));
    }

    /** The export popup: the count typed, confirmed, then confirmed again in the question. */
    private static void export(View remain, String count) {
        // The first popup takes the count. Its confirm opens a second popup whose question repeats
        // the count, and only that second confirm sends the export.
        remain.findViewById(R.id.iv_export_card).performClick();
        PopupWindow pop = latestPopup();
        ((EditText) pop.getContentView().findViewById(R.id.et_count)).setText(count);
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        PopupWindow question = latestPopup();
        assertEquals("确定导出" + count + "张会员卡的卡密吗？", text(question.getContentView(), R.id.tv_content));
        question.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    /** Header and rows of the income records whose time starts with prefix, as the list shows them. */
    private static List<String> incomeRows(WalletApi.Wallet w, String cardsLabel, String moneyLabel, String prefix) {
        List<String> rows = new ArrayList<>();
        int cards = 0;
        for (WalletApi.Earning e : w.earnings) {
            // The card count leaves out expired records (status 2), just as sum does for money.
            if (e.created_at.startsWith(prefix) && e.status != 2) cards += e.cards;
        }
        rows.add(cardsLabel + " | " + cards + " | " + moneyLabel + " | " + yuan(sum(w, e -> e.created_at.startsWith(prefix))));
        // Row labels indexed by status: 0 frozen, 1 credited, 2 expired. Unlike the header, every
        // matching record is listed, expired ones included.
        String[] status = {"冻结中", "已入账", "已失效"};
        for (WalletApi.Earning e : w.earnings) {
            if (e.created_at.startsWith(prefix)) {
                // For example, a record of 10000 fen shows as ¥100.00, with the T in its time
                // turned into a space.
                rows.add(e.buyer_student__nick_name + " | " + e.created_at.replace('T', ' ') + " | ¥" + yuan(e.momey)
                        + " | " + status[e.status]);
            }
        }
        return rows;
    }

    /** Income in fen of the records that match, expired ones left out. */
    private static long sum(WalletApi.Wallet w, Predicate<WalletApi.Earning> which) {
        long total = 0;
        for (WalletApi.Earning e : w.earnings) {
            // Status 2 is skipped whatever the predicate says, so every caller's total leaves out
            // expired income.
            if (e.status != 2 && which.test(e)) total += e.momey;
        }
        return total;
    }

    private static String yuan(long fen) {
        // Moves the decimal point two places exactly, so 38400 gives "384.00" and 99 gives "0.99",
        // with no floating-point rounding.
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
