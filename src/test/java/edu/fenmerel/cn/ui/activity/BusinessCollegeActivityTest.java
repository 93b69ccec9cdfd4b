/*
 * Drives the business college screen end to end under Robolectric. college() walks from the main
 * screen's Mine tab to the screen, and is reused by other tests. The single test then checks the
 * category tabs, the paging, the label filter, the search word and the category picker against the
 * backend's items. list() always finds whichever category page is showing, so each count()
 * re-reads the current list after a page or filter changes. tearDown closes what MineStart opened,
 * so each test starts from a fresh app.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;

/** Browse the business college by category and label, page by page (from the start, Mine's tool grid). */
@RunWith(RobolectricTestRunner.class)
public class BusinessCollegeActivityTest {

    /**
     * Set at the start of the test; list() and count() dereference it, so they must not run before
     * it is assigned.
     */
    private BusinessCollegeActivity activity;

    @After
    public void tearDown() {
        // Runs after every test, a failed one too, so screens opened through MineStart do not
        // carry into the next test.
        MineStart.close();
    }

    /** An agent starts the app, taps the Mine tab and its last tool, the business college. */
    static BusinessCollegeActivity college(String phone) {
        MainActivity main = MineStart.start(phone);
        RecyclerView tools = MineStart.mine(main).getView().findViewById(R.id.rv_tool);
        // The tool grid fills in asynchronously; waiting for all ten rows makes index 9, the tenth
        // and last tool, exist before it is clicked.
        Backend.await(() -> tools.getAdapter().getItemCount() == 10);
        Rows.row(tools, 9).findViewById(R.id.ll_content).performClick();
        return MineStart.open(BusinessCollegeActivity.class);
    }

    /** The list of the category page on screen. */
    private RecyclerView list() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each category is its own fragment; the one whose menu is visible is the page on
            // screen, and a fragment without a view yet is skipped so findViewById is never called
            // on null.
            if (f.isMenuVisible() && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        // Fails the test outright instead of returning null when no page is showing yet.
        throw new AssertionError("no page");
    }

    private int count() {
        return list().getAdapter().getItemCount();
    }

    @Test
    public void browsesItemsByCategoryLabelAndSearchWord() {
        activity = college("13800138000");
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Both conditions are needed: the tabs come with the categories, while the first page's
        // items arrive in a later load.
        Backend.await(() -> tabs.getTabCount() == 3 && count() > 0);
        assertEquals("销售技巧", tabs.getTabAt(0).getText().toString());
        assertEquals("品牌故事", tabs.getTabAt(2).getText().toString());
        // The first page holds ten items.
        assertEquals(10, count());
        assertEquals("开场白的三种说法", Rows.text(list(), 0, R.id.tv_name));
        assertEquals("图文", Rows.text(list(), 0, R.id.tv_type));
        assertEquals("视频", Rows.text(list(), 1, R.id.tv_type));
        assertEquals("音频", Rows.text(list(), 2, R.id.tv_type));

        // pulling up at the end brings the second page
        Rows.pullUp(list());
        // 12 is the ten already shown plus the two on the second page.
        Backend.await(() -> count() == 12);

        // the label 门店成交 keeps its 3 items
        TextView label = ((View) list().getParent().getParent().getParent()).findViewById(R.id.tv_choose_label);
        label.performClick();
        PopupWindow pop = Screens.latestPopup();
        // Row 1 is the label the asserts below expect; the choice only applies once tv_confirm is
        // clicked.
        Rows.row(pop.getContentView().findViewById(R.id.rv_type), 1).performClick();
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> count() == 3);
        assertEquals("门店成交", label.getText().toString());
        assertEquals("异议处理五步法", Rows.text(list(), 0, R.id.tv_name));

        // a search word narrows the label's items; clearing it brings them back
        activity.findViewById(R.id.iv_right_search).performClick();
        ((TextView) activity.findViewById(R.id.et_search)).setText("成交");
        // Setting the text alone starts the search; no key or button is pressed.
        Backend.await(() -> count() == 1);
        assertEquals("门店成交演示", Rows.text(list(), 0, R.id.tv_name));
        activity.findViewById(R.id.iv_delete).performClick();
        Backend.await(() -> count() == 3);

        // the category picker switches to 团队管理
        activity.findViewById(R.id.iv_type).performClick();
        PopupWindow types = Screens.latestPopup();
        Rows.row(types.getContentView().findViewById(R.id.rv_type), 1).performClick();
        // The pager moves to index 1 as soon as the row is clicked, so this is checked without
        // waiting.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The new page may not have an adapter yet, so the adapter is checked for null before
        // counting.
        Backend.await(() -> list().getAdapter() != null && count() == 3);
        assertEquals("目标拆解与复盘", Rows.text(list(), 0, R.id.tv_name));
    }
}
