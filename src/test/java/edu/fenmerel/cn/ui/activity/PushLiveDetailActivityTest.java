/*
 * Checks the live plan management screen for one plan opened with OBS-type extras: it loads the
 * plan, opens the push-address screen to copy the server URL, and closes the live from the
 * settings popup. LiveApi.reset restores the stub server's plans before login, so the status read
 * at the end reflects only this test's change. The text helper lays the goods list out first,
 * because the name and orientation are read from the list's header and footer views.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import stubserver.LiveApi;

/** Manage one plan (LiveListActivity opens it with id, type and process). */
@RunWith(RobolectricTestRunner.class)
public class PushLiveDetailActivityTest {

    /** A text of the list's header or footer, laid out as on screen. */
    private static String text(PushLiveDetailActivity a, int id) {
        // Measuring and laying out at a fixed 1080x2000 makes the RecyclerView create its child
        // views, so findViewById can reach the header and footer texts.
        RecyclerView list = a.findViewById(R.id.rv_goods);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        TextView view = list.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void anOBSPlanShowsItsAddressToCopyAndCanBeClosed() {
        LiveApi lives = LiveApi.of(Backend.server());
        lives.reset();
        Backend.login("13600136001");
        // The extras match what LiveListActivity passes: plan id 7002, type 1 and process 2.
        Intent open = new Intent().putExtra("id", 7002L).putExtra("type", 1).putExtra("process", 2);
        // visible() is added so the activity is shown as it would be on screen before its list is
        // laid out.
        PushLiveDetailActivity a = Robolectric.buildActivity(PushLiveDetailActivity.class, open).setup().visible().get();
        Backend.await(() -> "绘本共读夜".equals(text(a, R.id.tv_name)));
        assertEquals("横屏", text(a, R.id.tv_land));

        // the OBS address screen shows the push server and key; copy puts the server on the clipboard
        a.findViewById(R.id.tv_push_address).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The started intent is replayed into a new PushLiveAddressActivity, because Robolectric
        // records started intents rather than launching them.
        PushLiveAddressActivity address = Robolectric.buildActivity(PushLiveAddressActivity.class, next).setup().get();
        assertEquals("rtmp://127.0.0.1:1935/live/", ((TextView) address.findViewById(R.id.tv_url)).getText().toString());
        // Only the start of the stream key is checked.
        assertTrue(((TextView) address.findViewById(R.id.tv_password)).getText().toString().startsWith("room111702"));
        address.findViewById(R.id.tv_copy_url).performClick();
        ClipboardManager cm = (ClipboardManager) address.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("rtmp://127.0.0.1:1935/live/", cm.getText().toString());

        // settings: close this live
        a.findViewById(R.id.iv_right).performClick();
        // In the settings popup, tv_take_photo is the row that closes the live.
        Screens.latestPopup().getContentView().findViewById(R.id.tv_take_photo).performClick();
        Backend.await(a::isFinishing);
        // Finishing the screen is not enough: plan 7002 on the server must also have moved to
        // FINISHED.
        assertEquals(LiveApi.FINISHED, lives.plan(7002).status);
    }
}
