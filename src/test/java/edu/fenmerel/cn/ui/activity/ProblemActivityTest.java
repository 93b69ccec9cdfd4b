/*
 * Drives the FAQ flow against the test backend: a logged-in user loads the problem list, opens the
 * first answer, calls the service line from its contact popup, then pages and refreshes the list.
 * Each step waits on visible state, such as the adapter count or a popup appearing, before it
 * asserts. The list activity stays alive while the detail activity is used, so the paging checks
 * at the end still act on the first screen's RecyclerView.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;

/** Read the FAQ, open an answer, call customer service from it. */
@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

    @Test
    public void anAnswerOpensFromTheListAndItsContactButtonDials() {
        Backend.login("13500135021");
        ProblemActivity list = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Both conditions are needed: the adapter can hold 10 items before any row is laid out,
        // and Rows.text reads a child view, so asserting any earlier could find no row.
        Backend.await(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        // The list row puts the position and a tab before the title, while the detail title below
        // shows the bare text.
        assertEquals("1.\t常见问题1：如何购买课程？", Rows.text(rows, 0, R.id.tv_problem));

        Rows.row(rows, 0).performClick();
        // The row click leads to ProblemDetailActivity, which MineStart.open returns for the
        // assertions that follow.
        ProblemDetailActivity detail = MineStart.open(ProblemDetailActivity.class);
        assertEquals("常见问题1：如何购买课程？", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_note_content)).getText().toString().startsWith("第1条解答"));

        // Granted before the contact tap so that the dial step further down can start the
        // ACTION_CALL activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_contact).performClick();
        Backend.await(() -> Screens.latestPopup() != null);
        PopupWindow popup = Screens.latestPopup();
        TextView phone = popup.getContentView().findViewById(R.id.phone);
        assertEquals("400-800-1234", phone.getText().toString());

        // Tapping the number must both start the dial intent and dismiss the popup, and the last
        // assertion checks the dismissal.
        phone.performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
        assertFalse(popup.isShowing());

        // each page that arrives stops its spinner, so the next pull starts one
        Rows.pullUp(rows);
        // 12 is the first page of 10 plus 2 rows from the second page.
        Backend.await(() -> rows.getAdapter().getItemCount() == 12);
        // A true result means the refresh started; the refresh then reloads page one, so the count
        // drops back to 10.
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh());
        Backend.await(() -> rows.getAdapter().getItemCount() == 10);
        // Reaching 12 again shows that paging restarted from page one after the refresh.
        Rows.pullUp(rows);
        Backend.await(() -> rows.getAdapter().getItemCount() == 12);
    }
}
