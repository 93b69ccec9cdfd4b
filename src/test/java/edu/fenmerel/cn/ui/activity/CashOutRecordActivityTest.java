/*
 * Checks the cash-out record screen: its four status tabs, the first tab paging ten records and
 * then twelve after a pull-up, and the third tab showing only its own records. list() asks the
 * pager's adapter for the fragment at a tab index instead of searching the fragment manager, so it
 * returns that tab's page whether or not it is the one showing.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;

/** Cash-out records by status, ten a page (withdrawal.json: 12 records for this user). */
@RunWith(RobolectricTestRunner.class)
public class CashOutRecordActivityTest {

    private static RecyclerView list(CashOutRecordActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem returns the page for that position, created if needed; requireView
        // throws if the page has no view yet.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return page.requireView().findViewById(R.id.rv_content);
    }

    @Test
    public void recordsPageByTenAndEachTabShowsItsStatus() {
        Backend.login("13500135002");
        CashOutRecordActivity activity = Robolectric.buildActivity(CashOutRecordActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.income_account), tabs.getTabAt(2).getText().toString());

        RecyclerView all = list(activity, 0);
        Backend.await(() -> all.getAdapter().getItemCount() == 10);
        Rows.pullUp(all);
        // Waits for at least 12 and then asserts exactly 12, so an extra page makes the test fail
        // instead of waiting until it times out.
        Backend.await(() -> all.getAdapter().getItemCount() >= 12);
        assertEquals(12, all.getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        RecyclerView credited = list(activity, 2);
        // The child count check makes sure row 0 has been laid out before its text is read.
        Backend.await(() -> credited.getAdapter().getItemCount() == 6 && credited.getChildCount() > 0);
        assertEquals(activity.getString(R.string.income_account), Rows.text(credited, 0, R.id.tv_status));
        assertEquals("¥10.00", Rows.text(credited, 0, R.id.tv_money));
    }
}
