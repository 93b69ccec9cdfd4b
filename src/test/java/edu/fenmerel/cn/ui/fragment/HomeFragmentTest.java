/*
 * Drives the home fragment of MainActivity for a logged-in user under Robolectric. It checks what
 * the fragment renders from the backend's seeded data, then follows two taps to the screens they
 * start. The test reads no list until ll_home is visible. tearDown closes what MineStart opened,
 * so every test begins with a new start.
 */
package edu.fenmerel.cn.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import com.zenbetec.base.view.CharterItem;
import edu.fenmerel.cn.ui.activity.ClassListActivity;
import edu.fenmerel.cn.ui.activity.MainActivity;
import edu.fenmerel.cn.ui.activity.VideoPlayerActivity;

/** The home page of a logged-in user: banner, categories, experience lessons, recommended. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Needed later to grant runtime permissions through its Robolectric shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MineStart.close();
    }

    @Test
    public void showsTheHomePageAndOpensWhatItsItemsLeadTo() {
        MainActivity main = MineStart.main("13700014101");
        // The filter accepts any HomeFragment, so the first one the manager holds is used.
        View home = Screens.fragment(main.getSupportFragmentManager(), HomeFragment.class, f -> true).getView();
        Backend.await(() -> home.findViewById(R.id.ll_home).getVisibility() == View.VISIBLE);

        GridView types = home.findViewById(R.id.gv_type);
        // The category grid must hold exactly four entries, and the second one (index 1) must
        // carry the expected title.
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("亲子教育", Screens.text(types.getAdapter().getView(1, null, types), R.id.tv_title));
        RecyclerView hot = home.findViewById(R.id.rv_hot);
        assertEquals(Arrays.asList("高效沟通的十堂课", "时间管理实战", "陪孩子读绘本"),
                Arrays.asList(Rows.text(hot, 0, R.id.tv_title), Rows.text(hot, 1, R.id.tv_title), Rows.text(hot, 2, R.id.tv_title)));
        RecyclerView experience = home.findViewById(R.id.rv_experience);
        assertEquals(3, experience.getAdapter().getItemCount());
        assertEquals("第一讲 倾听", Rows.text(experience, 0, R.id.tv_title));
        // a new user has studied nothing yet
        assertEquals(View.GONE, home.findViewById(R.id.tv_read).getVisibility());

        // the second banner is a course: it opens that course
        Banner<?, ?> banner = home.findViewById(R.id.banner);
        assertEquals(2, banner.getRealCount());
        BannerAdapter adapter = banner.getAdapter();
        // The banner's own adapter is driven by hand instead of swiping the pager. A holder is
        // created with the ViewPager2's inner child as parent, and is then bound to the chosen
        // adapter position.
        RecyclerView.ViewHolder slide = adapter.onCreateViewHolder((ViewGroup) banner.getViewPager2().getChildAt(0), 0);
        // The search goes from adapter position to real slide index through getRealPosition. It
        // finds the second slide whether or not the adapter pads its positions for looping.
        int second = 0;
        while (adapter.getRealPosition(second) != 1) second++;
        adapter.onBindViewHolder(slide, second);
        slide.itemView.performClick();
        // MineStart.next must yield a ClassListActivity intent. Its id extra of 101 ties the
        // second banner to that course.
        Intent course = MineStart.next(ClassListActivity.class);
        assertEquals(101L, course.getLongExtra("id", 0));

        // an experience lesson plays (storage allowed)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The second experience row is tapped. Its lesson is expected to be CharterItem 1021,
        // handed over as a parcelable with type 1.
        Rows.row(experience, 1).performClick();
        Intent play = MineStart.next(VideoPlayerActivity.class);
        assertEquals(1, play.getIntExtra("type", 0));
        assertEquals(1021L, ((CharterItem) play.getParcelableExtra("info")).getId());
    }
}
