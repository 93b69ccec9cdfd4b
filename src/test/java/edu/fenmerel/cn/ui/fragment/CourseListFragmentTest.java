/*
 * Checks CourseListFragment, shown by the study tab, against the course API after extra member
 * courses are added to its seed list. The header shows the first course, the list pages in tens,
 * and a tap opens CardDetailActivity with the course's id and name. The seed list is shared state,
 * so tearDown resets the course API and closes the screens MineStart opened.
 */
package edu.fenmerel.cn.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.ui.activity.CardDetailActivity;
import edu.fenmerel.cn.ui.activity.MainActivity;
import stubserver.CourseApi;

/** The course list tab: the member courses, paged, with the first in the header. */
@RunWith(RobolectricTestRunner.class)
public class CourseListFragmentTest {

    @After
    public void tearDown() {
        // Reset runs after this test has added to seedCourses, so later tests see the original
        // courses.
        CourseApi.of(Backend.server()).reset();
        MineStart.close();
    }

    @Test
    public void listsTheMemberCoursesPageByPageAndOpensOne() {
        // eleven more member courses beside the four: two pages
        for (int i = 1; i <= 11; i++) {
            // Ids run 401 to 411 in category 4, and each course borrows the first seeded course's
            // card, so its price fields are filled.
            JsonObject c = new JsonObject();
            c.addProperty("id", 400 + i);
            c.addProperty("category", 4);
            c.addProperty("name", "会员精品课" + i);
            c.addProperty("desc", "会员畅听");
            c.addProperty("students", i);
            c.addProperty("is_role", 1);
            c.addProperty("recommend", false);
            c.addProperty("detail", "<p>会员精品课</p>");
            c.addProperty("updated_at", "2024-04-01T08:00:00");
            c.add("card", CourseApi.of(Backend.server()).seedCourses().get(0).getAsJsonObject().get("card"));
            // Courses are added to the server's seed list directly, before the app requests the
            // list.
            CourseApi.of(Backend.server()).seedCourses().add(c);
        }
        MainActivity main = MineStart.main("13700014104");
        main.findViewById(R.id.id_tab_study).performClick();
        View tab = Screens.fragment(main.getSupportFragmentManager(), CourseListFragment.class, f -> true).getView();
        RecyclerView list = tab.findViewById(R.id.rv_course);
        // the header row and a page of ten
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("高效沟通的十堂课", Screens.text(tab, R.id.tv_title1));
        assertEquals("学会表达，赢得信任", Screens.text(tab, R.id.tv_describe1));
        assertEquals("陪孩子读绘本", Rows.text(list, 2, R.id.tv_title2));
        assertEquals("¥128.00", Rows.text(list, 2, R.id.tv_charge));   // course.json: 103's card
        Rows.pullUp(list);
        // 16 after pulling up: the header plus all 15 courses, four seeded and eleven added.
        Backend.await(() -> list.getAdapter().getItemCount() == 16);
        // The last course added, 会员精品课11, comes last at index 15.
        assertEquals("会员精品课11", Rows.text(list, 15, R.id.tv_title2));

        Rows.row(list, 2).performClick();
        Intent card = MineStart.next(CardDetailActivity.class);
        // Position 2 is course 103, and its id and name reach CardDetailActivity as extras.
        assertEquals(103, card.getIntExtra("id", 0));
        assertEquals("陪孩子读绘本", card.getStringExtra("name"));
    }
}
