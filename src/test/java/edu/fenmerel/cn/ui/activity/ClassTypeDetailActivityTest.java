/*
 * Seeds eleven extra courses into category 3, opens that category from the home grid, and checks
 * the paged list and the first course's page, with its membership offer and button. Seeding
 * happens before MineStart.main, so the very first load already includes the new courses. tearDown
 * resets CourseApi so later tests see only the original courses, then closes the screens.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import edu.fenmerel.cn.ui.fragment.ClassDetailFragment;
import edu.fenmerel.cn.ui.fragment.HomeFragment;
import stubserver.CourseApi;

/** A home category's courses, paged, and a course's detail page. */
@RunWith(RobolectricTestRunner.class)
public class ClassTypeDetailActivityTest {

    @After
    public void tearDown() {
        // Undoes the courses added through seedCourses.
        CourseApi.of(Backend.server()).reset();
        MineStart.close();
    }

    @Test
    public void listsACategorysCoursesPageByPageAndOpensOne() {
        // the category 健康生活 gets eleven more courses beside its one: two pages
        for (int i = 1; i <= 11; i++) {
            JsonObject c = new JsonObject();
            // Ids 301 to 311 and names 健康小课1 to 健康小课11; with the category's one existing course
            // that makes 12, ten on the first page and two on the second.
            c.addProperty("id", 300 + i);
            c.addProperty("category", 3);
            c.addProperty("name", "健康小课" + i);
            c.addProperty("desc", "每天一点健康知识");
            // Student counts rise with i, from 10 for the first course to 110 for the eleventh.
            c.addProperty("students", 10 * i);
            c.addProperty("is_role", 0);
            c.addProperty("recommend", false);
            c.addProperty("detail", "<p>健康小课</p>");
            c.addProperty("updated_at", "2024-04-01T08:00:00");
            CourseApi.of(Backend.server()).seedCourses().add(c);
        }
        MainActivity main = MineStart.main("13700014103");
        View home = Screens.fragment(main.getSupportFragmentManager(), HomeFragment.class, f -> true).getView();
        GridView types = home.findViewById(R.id.gv_type);
        // The grid must be fully built with its four categories; index 2 opens the category the
        // seeded courses belong to, as the title check confirms.
        Backend.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 0);
        ClassTypeDetailActivity category = MineStart.open(ClassTypeDetailActivity.class);
        assertEquals("健康生活", ((CollapsingToolbarLayout) category.findViewById(R.id.collapsing_toolbar)).getTitle().toString());

        RecyclerView list = category.findViewById(R.id.rv_content);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // The existing course comes first, so the last seeded course, 健康小课11, lands at index 11.
        assertEquals("科学睡眠指南", Rows.text(list, 0, R.id.tv_title));
        Rows.pullUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("健康小课11", Rows.text(list, 11, R.id.tv_title));

        // the first course's page: header, detail, and the membership offer for a learner
        Rows.row(list, 0).performClick();
        ClassListActivity course = MineStart.open(ClassListActivity.class);
        View page = course.getWindow().getDecorView();
        Backend.await(() -> "科学睡眠指南".equals(Screens.text(page, R.id.tv_head)));
        assertEquals("睡得好，精神好", Screens.text(page, R.id.tv_describe_1));
        // The existing course's own count; the seeded courses do not affect it.
        assertEquals("540人学习", Screens.text(page, R.id.tv_account));
        View vipBar = course.findViewById(R.id.ll_vip);
        // The VIP bar is filled by a separate request, so it is waited for on its own.
        Backend.await(() -> "¥365.00开通会员".equals(Screens.text(vipBar, R.id.tv_money)));
        assertEquals("全部课程畅听365天", Screens.text(vipBar, R.id.tv_describe));
        ClassDetailFragment detail = Screens.fragment(course.getSupportFragmentManager(), ClassDetailFragment.class, f -> true);
        Backend.await(() -> Screens.text(detail.getView(), R.id.tv_note_content).contains("认识睡眠，改善睡眠。"));
        course.findViewById(R.id.tv_confirm).performClick();
        Intent vip = MineStart.next(MainActivity.class);
        // tv_confirm returns to MainActivity with type 1.
        assertEquals(1, vip.getIntExtra("type", 0));
    }
}
