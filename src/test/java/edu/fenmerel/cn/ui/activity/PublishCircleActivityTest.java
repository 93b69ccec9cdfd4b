/*
 * Exercises the friend-circle materials screen: browsing posts by tab, label and search word,
 * copying text, saving pictures and video to the gallery, sharing, and the full-screen picture
 * viewer. setUp clears the ShareUtils singleton, logs in, builds the activity without extras, and
 * waits until both tabs exist and the visible page's list has rows, so every test starts from that
 * state. Each tab is a fragment with its own RecyclerView, so list() is called afresh in every
 * check instead of being cached, and label or search changes are read from whichever page is on
 * screen. Toasts and MediaStore rows are the observable results of the save and share actions.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.utils.ShareUtils;

/** Friend-circle materials, opened as the Mine page's tool grid opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class PublishCircleActivityTest {

    /**
     * Built fresh in setUp for each test; the helpers below read through it.
     */
    private PublishCircleActivity activity;

    @Before
    public void setUp() throws Exception {
        // ShareUtils keeps the context of its first caller for good: a screen of an earlier test
        // would start the share intents there
        java.lang.reflect.Field instance = ShareUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Backend.login("13900009001");
        activity = Robolectric.buildActivity(PublishCircleActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The adapter is null until the fragment's list is set up, so the null check comes before
        // getItemCount, and list() is evaluated again on every poll because the page may not exist
        // on the first pass.
        Backend.await(() -> tabs.getTabCount() == 2 && list().getAdapter() != null && list().getAdapter().getItemCount() > 0);
    }

    /** The list of the page on screen. */
    private RecyclerView list() {
        // isMenuVisible picks the page fragment that is shown, and fragments whose view is not yet
        // created are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        // Falls back to a list in the activity's own layout when no fragment qualifies;
        // findViewById returns null if there is none.
        return activity.findViewById(R.id.rv_content);
    }

    /** Whether a toast, plain or with an icon, said this. */
    private static boolean shown(String text) {
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A custom toast carries its text in tv_toast, where ShadowToast.showedToast does not
            // look, so those toasts are checked first and plain toasts fall through to
            // showedToast.
            TextView custom = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
            if (custom != null && text.equals(custom.getText().toString())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /** Rows of a gallery table. */
    private int rows(android.net.Uri table) {
        try (android.database.Cursor c = activity.getContentResolver().query(table, null, null, null, null)) {
            // A null cursor counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void browsesPostsByCategoryLabelAndSearchWord() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("产品介绍", tabs.getTabAt(0).getText().toString());
        assertEquals("学员见证", tabs.getTabAt(1).getText().toString());
        // At start the first tab shows only its first page of 10 posts.
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals("新品上市：21天口才训练营，每天15分钟，开口就是好口才。", Rows.text(list(), 0, R.id.tv_content));

        // load-more at the end of the first page brings the other 3 posts
        Rows.pullUp(list());
        Backend.await(() -> list().getAdapter().getItemCount() == 13);

        // label 限时活动 keeps its 6 posts
        TextView label = (TextView) ((View) list().getParent().getParent().getParent()).findViewById(R.id.tv_choose_label);
        label.performClick();
        PopupWindow pop = Screens.latestPopup();
        RecyclerView types = pop.getContentView().findViewById(R.id.rv_type);
        // Row 1 of the type list is the label chosen, and tv_confirm applies it and reloads the
        // list.
        Rows.row(types, 1).performClick();
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> list().getAdapter().getItemCount() == 6);
        assertEquals("限时活动", label.getText().toString());
        assertEquals("限时福利：本周报名立减100元，名额有限，先到先得！", Rows.text(list(), 0, R.id.tv_content));

        // a search word narrows the label's posts
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search).getVisibility());
        ((TextView) activity.findViewById(R.id.et_search)).setText("直播");
        // Setting the text alone starts the search, with no submit tap, and the word narrows the
        // chosen label's 6 posts down to 2.
        Backend.await(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("直播预告：周六晚8点，老师带你拆解演讲结构。", Rows.text(list(), 0, R.id.tv_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete).getVisibility());

        // Clearing the word returns the label's 6 posts, which shows the label is still applied.
        activity.findViewById(R.id.iv_delete).performClick();
        Backend.await(() -> list().getAdapter().getItemCount() == 6);
    }

    @Test
    public void copiesTextSavesImagesAndVideoAndSharesToWechat() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // row 3: text only, the download button copies it
        Rows.row(list(), 3).findViewById(R.id.iv_download).performClick();
        // A text-only post copies its content to the clipboard instead of saving media.
        assertEquals("今日金句：表达不是天赋，而是可以练出来的能力。", cm.getText().toString());
        assertTrue(shown(activity.getString(R.string.copy_text_to_local)));

        // row 1: three pictures, all saved to the gallery
        Rows.row(list(), 1).findViewById(R.id.iv_download).performClick();
        Backend.await(() -> shown(activity.getString(R.string.image_protect)));
        // Exactly 3 gallery rows, one for each picture of the post.
        assertEquals(3, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

        // row 2: the video is downloaded and handed to the gallery (VideoUtils)
        Rows.row(list(), 2).findViewById(R.id.iv_download).performClick();
        // The video save is judged by its toast alone; no gallery count is checked for it.
        Backend.await(() -> shown(activity.getString(R.string.protect_to_album)));

        // share the video to a WeChat chat: no WeChat here, so the app says so and starts nothing
        Rows.row(list(), 2).findViewById(R.id.iv_share).performClick();
        PopupWindow pop = Screens.latestPopup();
        pop.getContentView().findViewById(R.id.ll_weixin).performClick();
        Backend.await(() -> shown(activity.getString(R.string.no_weixin)));
        // Null means no share intent was started after the no_weixin toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void viewsAPostsPicturesFullScreenSwipesAndSavesOne() {
        // the second picture of the three-picture post opens the viewer on it
        RecyclerView grid = Rows.row(list(), 1).findViewById(R.id.rv_image);
        // Tapping grid cell 1 passes its index to the viewer, and the pager's current item of 1
        // confirms it.
        Rows.row(grid, 1).performClick();
        PublishCircleImageActivity viewer = MineStart.open(PublishCircleImageActivity.class);
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        // swipe on to the third picture and save it
        pager.setCurrentItem(2);
        // The download button saves the picture at the pager's current item, not the one first
        // opened.
        viewer.findViewById(R.id.tv_download).performClick();
        Backend.await(() -> shown(viewer.getString(R.string.image_protect)));
        try (android.database.Cursor c = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Only one picture was saved in this test, so the single row's display name shows
            // which file of the post was stored.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertTrue(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)).endsWith("circle_4.jpg"));
        }
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyView() {
        activity.findViewById(R.id.iv_search).performClick();
        ((TextView) activity.findViewById(R.id.et_search)).setText("没有这个词");
        // A word that no post contains empties the adapter, and the page's ll_empty view, found
        // two parents above the list, must then be visible.
        Backend.await(() -> list().getAdapter().getItemCount() == 0);
        View page = (View) list().getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
    }
}
