/*
 * Exercises the live-plan list. Tabs refilter the current user's plans, a finished plan's row
 * opens a dialog with its stats, and paging loads ten plans at a time until a newly created plan
 * makes the screen reload from page one. Plans reach the stub server either from its fixture,
 * which is reset first, or through create, which posts the same map the creator screens send. The
 * activity is built fresh with Robolectric each time and read through its rv_content list.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.http.RetrofitFactory;
import stubserver.LiveApi;

/** My live plans by status (MineFragment's live row opens LiveListActivity plainly). */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {

    private static final String PHONE = "13600136001";

    /**
     * Returns the Dialog of the first DialogFragment held by the activity's fragment manager, or
     * null while none is attached; the test polls on that null before reading the stats.
     */
    private static Dialog dialog(LiveListActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    @Test
    public void tabsFilterMyPlansAndAFinishedOneShowsItsStats() {
        // Resets the stub's live plans so the four fixture plans for this phone make up the whole
        // list, whatever earlier tests created.
        LiveApi.of(Backend.server()).reset();
        Backend.login(PHONE);
        LiveListActivity a = Robolectric.buildActivity(LiveListActivity.class).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.rv_content);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // The first row's name is the theme of the server's first plan for this phone, so row
        // order follows the server's order.
        assertEquals(LiveApi.of(Backend.server()).plans(PHONE).get(0).theme, Rows.text(list, 0, R.id.tv_name));

        // The underway tab narrows the four plans to two, and their play button shows the resume
        // label.
        a.findViewById(R.id.tv_underway).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("继续直播", Rows.text(list, 0, R.id.tv_play));

        a.findViewById(R.id.tv_complete).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("护眼台灯专场", Rows.text(list, 0, R.id.tv_name));
        Rows.row(list, 0).performClick();
        Backend.await(() -> dialog(a) != null);
        Dialog dialog = dialog(a);
        assertEquals("1520", ((TextView) dialog.findViewById(R.id.tv_admires)).getText().toString());
        assertEquals("386", ((TextView) dialog.findViewById(R.id.tv_members)).getText().toString());
    }

    /** As the creator screens send a plan. */
    private static void create(String theme, String start) {
        Map<String, String> plan = new HashMap<>();
        plan.put("action", "create_live");
        plan.put("theme", theme);
        plan.put("thumb", "live_cover_tea.png");
        plan.put("poster", "live_poster_tea.png");
        plan.put("start_time", start);
        // A non-zero retcode means the server refused the plan. Failing here keeps a refused
        // create from showing up later as a wrong row count.
        assertEquals(0, RetrofitFactory.getInstance().API().createLive(plan).blockingFirst().getRetcode());
    }

    @Test
    public void aNewPlanReloadsTheListFromItsFirstPage() {
        String phone = "13600136021";
        Backend.login(phone);
        // Live permission is switched on for this user on the server side before the creates,
        // because create_live is sent under this login.
        Backend.server().state().userByMobile(phone).is_live_permission = 1;
        for (int i = 1; i <= 11; i++) {
            // Makes eleven plans dated day 01 to 11 through %02d padding; for example i = 3 gives
            // 2030-05-03 20:00:00. Eleven is one more than the first page holds.
            create("计划" + i, String.format("2030-05-%02d 20:00:00", i));
        }
        LiveListActivity a = Robolectric.buildActivity(LiveListActivity.class).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.rv_content);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // The first page stops at 10 rows, and pulling up loads the eleventh.
        Rows.pullUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 11);

        a.findViewById(R.id.tv_create_plan).performClick();
        // The create button's popup offers the plan kinds. The video-live choice starts the
        // creator screen for a result, and its intent is kept so that result can be returned
        // below.
        Screens.latestPopup().getContentView().findViewById(R.id.tv_video_live).performClick();
        Intent creator = shadowOf(a).getNextStartedActivityForResult().intent;
        // The new plan is posted through the API before the creator's OK result is delivered.
        create("新计划", "2030-06-01 20:00:00");
        shadowOf(a).receiveResult(creator, Activity.RESULT_OK, null);
        // After the OK result the list holds 10 rows again with the new plan first. This shows a
        // reload from page one, not an append, which would give 12 rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 10 && "新计划".equals(Rows.text(list, 0, R.id.tv_name)));
    }
}
