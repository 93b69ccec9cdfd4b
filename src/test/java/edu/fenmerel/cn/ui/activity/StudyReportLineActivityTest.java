/*
 * Checks StudyReportLineActivity for a logged-in user after two watch positions are sent through
 * the app's own Retrofit API. It covers the four summary figures, the chapter count, the chart's
 * width for a week of points, and the share popup with its picture, WeChat action and save action.
 * The report loads asynchronously, so the test waits on the count before reading any figure. It
 * also idles the main looper so the chart's second measure pass runs before its width is read.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.http.RetrofitFactory;

/** The study report of what the user watched, shared as a picture. */
@RunWith(RobolectricTestRunner.class)
public class StudyReportLineActivityTest {

    /**
     * Reads a TextView's current text by id; the cast fails if the id names another kind of view.
     */
    private static String text(StudyReportLineActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    @Test
    public void theReportShowsWhatWasWatchedAndSharesItsPicture() {
        Backend.login("13712340413");
        // as the player reports the positions reached today: 300 s of one chapter, 480 s of another
        RetrofitFactory.getInstance().API().updatewatch("updatewatch", 1011, 300).blockingFirst();
        RetrofitFactory.getInstance().API().updatewatch("updatewatch", 1021, 480).blockingFirst();

        StudyReportLineActivity a = Robolectric.buildActivity(StudyReportLineActivity.class).setup().get();
        // tv_count starts at "0", so any other value means the report request has answered and
        // filled the other fields.
        Backend.await(() -> !text(a, R.id.tv_count).equals("0"));

        // 300 s + 480 s = 780 s, and 780 / 60 = 13.0 minutes; with only today watched, today, the
        // longest day and the total are the same figure.
        assertEquals("13.0", text(a, R.id.tv_hour1));   // today, minutes
        assertEquals("2", text(a, R.id.tv_hour2));      // chapters today
        assertEquals("13.0", text(a, R.id.tv_hour3));   // longest day
        assertEquals("13.0", text(a, R.id.tv_hour4));   // in all
        assertEquals("2", text(a, R.id.tv_count));
        // seven days' points 48dp apart with 24dp either side: the chart is measured again for them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Seven points give 6 gaps × 48 + 2 × 24 = 336; at Robolectric's default density 1 dp is 1
        // pixel.
        assertEquals(336, a.findViewById(R.id.lineChart).getWidth());

        a.findViewById(R.id.iv_reply).performClick();
        PopupWindow pop = Screens.latestPopup();
        assertTrue(pop.isShowing());
        // The shared picture is the ImageView's BitmapDrawable; the cast fails if the popup sets
        // any other kind of drawable.
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) pop.getContentView().findViewById(R.id.iv_chart)).getDrawable();
        assertNotNull(picture);
        assertTrue(picture.getBitmap().getWidth() > 0);

        // WeChat is not installed here: the code's own message
        pop.getContentView().findViewById(R.id.ll_weixin).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_weixin)));

        // Storage is granted only now, so the save path runs with access; the second tap on
        // iv_reply brings the sheet back, and save is tapped in the content view held from the
        // first popup.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_reply).performClick();
        pop.getContentView().findViewById(R.id.ll_save).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.image_protect)));
    }
}
