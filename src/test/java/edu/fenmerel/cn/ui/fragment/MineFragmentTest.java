/*
 * Opens the Mine fragment for users of different levels and checks three things: which of three
 * layouts shows, the income header's figures and the tool grid. shown() encodes the visibility of
 * the three layouts as a string of 1s and 0s, so one assertion covers all of them. money() formats
 * fen the way the page is expected to. The level-specific users come from MineStart.user, and
 * every test ends with MineStart.close.
 */
package edu.fenmerel.cn.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.MineIncomeInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import stubserver.State;

/** The Mine page by level, as the start opens it for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void tearDown() {
        MineStart.close();
    }

    /**
     * The order fixes each character's position in shown(). "100" means only ll_c is visible,
     * "010" only ll_b and "001" only ll_head.
     */
    private static final int[] LAYOUTS = {R.id.ll_c, R.id.ll_b, R.id.ll_head};

    private static String shown(View root) {
        StringBuilder s = new StringBuilder();
        for (int id : LAYOUTS) {
            // INVISIBLE and GONE both count as 0.
            s.append(root.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return s.toString();
    }

    private static String money(double fen) {
        // Fen are turned into yuan before formatting. For example, 12345 fen is passed to
        // changeValue1 as 123.45.
        return DensityUtils.changeValue1(fen / 100d);
    }

    @Test
    public void anAgentSeesTheIncomeHeaderAndAllTools() {
        View root = MineStart.mine(MineStart.start("13800138000")).getView();
        assertEquals("010", shown(root));
        // The expected figures come from the same API call the page makes, blocking on the test
        // thread. The assertions therefore hold for whatever the backend data says.
        MineIncomeInfo income = RetrofitFactory.getInstance().API().earnshort("earnshort").blockingFirst();
        // Only the total is waited for. The other header figures are read right after, on the
        // assumption that they were filled in the same pass.
        Backend.await(() -> Screens.text(root, R.id.tv_all_income).equals(money(income.getTotal())));
        assertEquals(money(income.getToday()), Screens.text(root, R.id.tv_today_income));
        assertEquals(money(income.getMonth()), Screens.text(root, R.id.tv_month_income));
        // The balance is compared as plain concatenated text, not through money().
        assertEquals(income.getBalance() + "", Screens.text(root, R.id.tv_vip_count));
        assertEquals(Arrays.asList("浏览数据", "客户管理", "补卡申请", "代开账号", "派卡", "授权证书", "超级身份卡",
                "直播", "发布素材", "商学院"), Screens.rows(root.findViewById(R.id.rv_tool)));
    }

    @Test
    public void aLearnerAndAHeadGetTheirLayoutsAndAPullLogsInAgain() {
        State.User learner = MineStart.user("13600140001", 0, 0);
        View root = MineStart.mine(MineStart.start(learner.mobile)).getView();
        assertEquals("100", shown(root));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_vip).getVisibility());
        // The session id is captured before the refresh, so the test can show that the pull
        // replaced it.
        String session = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique().getSessionid();
        // The nickname is changed directly on the backend's user record. Only a fresh login after
        // the pull can bring it to the page and the database.
        learner.nick_name = "改名后的学员";
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        Backend.await(() -> Screens.text(root, R.id.tv_name).equals("改名后的学员"));
        assertEquals("改名后的学员", DBHelper.getInstance().getUserInfoDao().queryBuilder().unique().getNick_name());
        // A different stored session id proves the pull logged in again rather than reusing the
        // old session.
        assertEquals(false, session.equals(DBHelper.getInstance().getUserInfoDao().queryBuilder().unique().getSessionid()));

        // A second user is started in the same test without closing the first. The head layout is
        // then expected alone, with rl_live_head shown.
        View head = MineStart.mine(MineStart.start(MineStart.user("13600140010", 10, 1).mobile)).getView();
        assertEquals("001", shown(head));
        assertEquals(View.VISIBLE, head.findViewById(R.id.rl_live_head).getVisibility());
    }

    /** Levels 5 and 6 open no accounts and send no cards; live shows only with the permission. */
    @Test
    public void theToolGridFollowsLevelAndLivePermission() {
        // For this level-5 user, the list lacks 代开账号, 派卡 and 直播, compared with the agent's list in
        // the first test.
        View root = MineStart.mine(MineStart.start(MineStart.user("13600140005", 5, 0).mobile)).getView();
        RecyclerView tools = root.findViewById(R.id.rv_tool);
        assertEquals(Arrays.asList("浏览数据", "客户管理", "补卡申请", "授权证书", "超级身份卡", "发布素材", "商学院"),
                Screens.rows(tools));
    }
}
