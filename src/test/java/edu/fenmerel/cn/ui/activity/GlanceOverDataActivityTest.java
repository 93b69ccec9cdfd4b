/*
 * Checks the visitor screen of a logged-in user against reset team data. It reads the total, today
 * and yesterday counts in the header, and the list with its heading row and visitor rows. It also
 * checks the search screen that the search bar starts, built from the intent the visitor screen
 * started. Typing a name fragment narrows the search to two rows, and a name that matches nothing
 * shows the empty image. row gathers a visitor row's four text fields so one assert covers a whole
 * row.
 */
package edu.fenmerel.cn.ui.activity;

import static edu.fenmerel.cn.Screens.rows;
import static edu.fenmerel.cn.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import stubserver.TeamApi;

/** Who browsed my pages, the counts, and a search by name. */
@RunWith(RobolectricTestRunner.class)
public class GlanceOverDataActivityTest {

    @Test
    public void visitorsWithTheirCountsAndSearchedByName() {
        Backend.login("13700011001");
        TeamApi.of(Backend.server()).reset();
        GlanceOverDataActivity activity = Robolectric.buildActivity(GlanceOverDataActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Five items means a heading at position 0 followed by four visitors, so visitor rows
        // start at 1.
        Backend.await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(List.of("4", "2", "1"), List.of(text(screen, R.id.tv_total_glance),
                text(screen, R.id.tv_today_glance), text(screen, R.id.tv_yesterday_glance)));
        // Position 0 of the list is the 最近访客 heading, not a visitor.
        assertEquals("最近访客", rows(list).get(0));
        assertEquals(List.of("王芳", "专属客户", "App分享页", "已获取手机号"), row(list, 1));
        assertEquals(List.of("王强", "非客户", "邀请海报", "未获取手机号"), row(list, 3));

        activity.findViewById(R.id.rl_search).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        SearchGlanceOverActivity search = Robolectric.buildActivity(SearchGlanceOverActivity.class, started).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_content);
        // The search screen lists the same four visitors, with no heading row.
        Backend.await(() -> found.getAdapter().getItemCount() == 4);
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        Backend.await(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("王芳", Rows.text(found, 0, R.id.tv_name));
        assertEquals("王强", Rows.text(found, 1, R.id.tv_name));
        ((EditText) search.findViewById(R.id.et_search)).setText("无此人");
        Backend.await(() -> found.getAdapter().getItemCount() == 0);
        // With no match, the empty image is shown in place of rows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_empty).getVisibility());
    }

    /** A visitor row: name, what they are to me, the page they browsed, whether their phone was had. */
    private static List<String> row(RecyclerView list, int position) {
        return List.of(Rows.text(list, position, R.id.tv_name), Rows.text(list, position, R.id.tv_user),
                Rows.text(list, position, R.id.tv_glance_page), Rows.text(list, position, R.id.tv_phone));
    }
}
