/*
 * Taps every entry of the agent's and a learner's Mine page and checks that each one starts the
 * expected activity. That activity is then built from the started intent and must survive setup
 * and a short run. opens() is the shared step: it needs the entry visible, clicks it, takes the
 * next started intent through MineStart.next, and sets up the activity. It then gives it five
 * rounds of Backend.await and 50 ms main-looper idles before asserting it is not destroyed. The
 * tool grid is walked by index, so the class array must follow the order of the grid's rows.
 */
package edu.fenmerel.cn.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.ui.activity.*;
import edu.fenmerel.cn.view.CreateBankCardPopwindow;
import edu.fenmerel.cn.view.CustomUpPopWindow;

/** Every entry of the Mine page opens its job's screen, which sets up against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineRoutesTest {

    @After
    public void tearDown() {
        MineStart.close();
    }

    /** Taps the view; the screen it starts must be of the class and must set up and answer. */
    private static Intent opens(View entry, Class<? extends Activity> screen) {
        // A hidden entry fails here instead of a click silently doing nothing.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent started = MineStart.next(screen);
        // Robolectric records a started activity but does not run it, so the screen is built by
        // hand from the very intent the click produced.
        Activity a = Robolectric.buildActivity(screen, started).setup().get();
        // Five rounds of 50 ms advance the main looper by 250 ms in all. Posted and briefly
        // delayed work of the new screen therefore runs before the check.
        for (int i = 0; i < 5; i++) {
            // The condition holds at once, so each round only lets Backend.await take its turn
            // before the looper is advanced.
            Backend.await(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(a.isDestroyed());
        return started;
    }

    @Test
    public void eachEntryOfTheAgentAndLearnerPagesOpensItsScreen() {
        MainActivity main = MineStart.start("13800138000");
        View mine = MineStart.mine(main).getView();
        RecyclerView tools = mine.findViewById(R.id.rv_tool);
        // null marks the tool that opens a popup instead of a screen. Index 2 sits where 补卡申请
        // stands in the agent's tool list.
        Class<?>[] grid = {GlanceOverDataActivity.class, CustomManagerActivity.class, null, ReplaceAccountActivity.class,
                SendVipCardActivity.class, CertificateAuthorityActivity.class, SuperStatusCardActivity.class,
                LiveListActivity.class, PublishCircleActivity.class, BusinessCollegeActivity.class};
        for (int i = 0; i < grid.length; i++) {
            // The click goes to the row's ll_content view, where the tool's listener is expected,
            // not to the row itself.
            View tool = Rows.row(tools, i).findViewById(R.id.ll_content);
            if (grid[i] == null) {   // card replacement: the replacement line in a popup
                tool.performClick();
                // The card-replacement tool is expected to show a CustomUpPopWindow. It must be
                // the latest popup and must be showing.
                Backend.await(() -> Screens.latestPopup() instanceof CustomUpPopWindow && Screens.latestPopup().isShowing());
            } else {
                // asSubclass narrows Class<?> to an Activity class. It throws ClassCastException
                // for an entry that is not an Activity.
                opens(tool, grid[i].asSubclass(Activity.class));
            }
        }
        opens(mine.findViewById(R.id.tv_custom_manager), CustomManagerActivity.class);
        opens(mine.findViewById(R.id.tv_replace_account), ReplaceAccountActivity.class);
        opens(mine.findViewById(R.id.tv_send_card), SendVipCardActivity.class);
        opens(mine.findViewById(R.id.tv_picas), CertificateAuthorityActivity.class);
        opens(mine.findViewById(R.id.tv_card), SuperStatusCardActivity.class);
        opens(mine.findViewById(R.id.ll_wellet), MineWalletActivity.class);
        opens(mine.findViewById(R.id.iv_invite_b), InvitePresentActivity.class);
        opens(mine.findViewById(R.id.rl_order_b), LiveOrderListActivity.class);
        opens(mine.findViewById(R.id.rl_study_record), StudyRecordActivity.class);
        // The bill screen is expected to be opened with type 1.
        assertEquals(1, opens(mine.findViewById(R.id.rl_roll_b), ShareBillActivity.class).getIntExtra("type", 0));
        Intent test = opens(mine.findViewById(R.id.rl_test_b), WebviewActivity.class);
        assertEquals(4, test.getIntExtra("type", 0));
        // The test screen's URL must carry the logged-in phone number.
        assertTrue(test.getStringExtra("url").contains("13800138000"));
        opens(mine.findViewById(R.id.rl_sale), SaleGoodsActivity.class);
        opens(mine.findViewById(R.id.rl_service_b), ProblemActivity.class);
        opens(mine.findViewById(R.id.tv_setting), SetingActivity.class);
        // The bank status comes from the same API the page asks. Status 2 must lead to the
        // cash-out screen, and any other value to the bank-card popup, so the test passes
        // whichever state the data holds.
        int bank = RetrofitFactory.getInstance().API().getBankStatus("ccontract_status").blockingFirst().getData();
        if (bank == 2) {
            opens(mine.findViewById(R.id.tv_into_more), IncomeCashOutActivity.class);
        } else {
            mine.findViewById(R.id.tv_into_more).performClick();
            Backend.await(() -> Screens.latestPopup() instanceof CreateBankCardPopwindow);
        }

        // A learner started in the same test gets the learner layout, whose entries differ from
        // the agent's.
        MainActivity learner = MineStart.start(MineStart.user("13600140041", 0, 1).mobile);
        View c = MineStart.mine(learner).getView();
        opens(c.findViewById(R.id.iv_vip), InvitePresentActivity.class);
        opens(c.findViewById(R.id.ll_invitation), InvitationRecordActivity.class);
        opens(c.findViewById(R.id.ll_study), StudyRecordActivity.class);
        opens(c.findViewById(R.id.rl_card), CardExchangeActivity.class);
        opens(c.findViewById(R.id.rl_order), LiveOrderListActivity.class);
        opens(c.findViewById(R.id.rl_live), LiveListActivity.class);
        opens(c.findViewById(R.id.rl_teacher), ContactActivity.class);
        opens(c.findViewById(R.id.rl_service), ProblemActivity.class);
    }
}
