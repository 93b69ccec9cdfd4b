package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

/** H3: cash-out records by status, ten a page (withdrawal.json: 12 records for this user). */
@RunWith(RobolectricTestRunner.class)
public class CashOutRecordActivityTest {

    private static RecyclerView list(CashOutRecordActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return page.requireView().findViewById(R.id.rv_content);
    }

    /** Scrolls to the end of the list and drags it up further, as a finger asking for the next page. */
    private static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float[] ys = {600, 500, 100};
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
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
        pullUp(all);
        Backend.await(() -> all.getAdapter().getItemCount() >= 12);
        assertEquals(12, all.getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        RecyclerView credited = list(activity, 2);
        Backend.await(() -> credited.getAdapter().getItemCount() == 6 && credited.getChildCount() > 0);
        TextView status = credited.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals(activity.getString(R.string.income_account), status.getText().toString());
        assertEquals("¥10.00", ((TextView) credited.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
    }
}
