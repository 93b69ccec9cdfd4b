/*
 * Starts the main screen logged in through MineStart, taps the home fragment's search bar, and
 * checks the search screen it opens. The checks cover five hot words in a grid, a hot word's
 * course results, and typed keywords run through the search button. MineStart.next reads the
 * screen that the tapped result row starts. tearDown closes what MineStart opened after every
 * test.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.ui.fragment.HomeFragment;

/** Search from the home page: the hot words, a hot word's courses, a typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    @After
    public void tearDown() {
        MineStart.close();
    }

    @Test
    public void searchesByHotWordAndByKeyword() {
        MainActivity main = MineStart.main("13700014102");
        View home = Screens.fragment(main.getSupportFragmentManager(), HomeFragment.class, f -> true).getView();
        home.findViewById(R.id.tv_search).performClick();
        HomeSearchActivity search = MineStart.open(HomeSearchActivity.class);

        GridView hot = search.findViewById(R.id.gv_everyone);
        Backend.await(() -> hot.getAdapter().getCount() == 5);
        // The first word's view is built straight from the adapter, so the item click below passes
        // that view and position 0.
        View word = hot.getAdapter().getView(0, null, hot);
        assertEquals("沟通", ((android.widget.TextView) word.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView results = search.findViewById(R.id.rv_content);
        // a word typed and wiped again first: the hot word's results still show
        EditText field = search.findViewById(R.id.et_search);
        field.setText("沟");
        field.setText("");
        // performItemClick goes to the grid's item listener as a tap on the first hot word would.
        hot.performItemClick(word, 0, 0);
        Backend.await(() -> results.getAdapter().getItemCount() == 1);
        // Once results show, the hot-word area is hidden and the results list is visible.
        assertEquals(View.GONE, search.findViewById(R.id.rl_everyone).getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("高效沟通的十堂课", Rows.text(results, 0, R.id.tv_title));

        // a keyword nothing holds shows the empty view; one that a course holds lists it
        field.setText("烹饪");
        // With text in the field the cancel label reads 搜索, and tapping it runs the search; the
        // results below prove it.
        assertEquals("搜索", Screens.text(search.getWindow().getDecorView(), R.id.tv_cancel));
        search.findViewById(R.id.tv_cancel).performClick();
        Backend.await(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        field.setText("绘本");
        search.findViewById(R.id.tv_cancel).performClick();
        // Both conditions are awaited together, so a stale empty view from the previous search
        // cannot pass the check.
        Backend.await(() -> results.getAdapter().getItemCount() == 1 && search.findViewById(R.id.ll_empty).getVisibility() == View.GONE);
        Rows.row(results, 0).performClick();
        Intent course = MineStart.next(ClassListActivity.class);
        // The result row opens ClassListActivity with the course id 103 as its id extra.
        assertEquals(103L, course.getLongExtra("id", 0));
    }
}
