/*
 * Tests the poster share screen in two modes: with a uri_image extra it loads that poster from a
 * file served by the stub server, and with type 1 and no picture it draws an invite poster. In the
 * first mode, sharing to WeChat and saving to the gallery are each judged by the latest toast.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import stubserver.FilesApi;

/** A poster shown, shared to WeChat (not installed here: the app says so) or saved. */
@RunWith(RobolectricTestRunner.class)
public class ShareBillActivityTest {

    @Test
    public void aPosterIsSharedToWeChatOrSavedToTheGallery() {
        Backend.login("13500135051");
        // FilesApi.url builds the address of a file that the stub server serves.
        String poster = FilesApi.url(Backend.server(), "course_poster.png");
        ShareBillActivity activity = Robolectric.buildActivity(ShareBillActivity.class,
                new Intent().putExtra("uri_image", poster)).setup().get();
        // A BitmapDrawable holding a bitmap shows that the image loaded; the cast fails if a
        // different kind of drawable is set.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bill)).getDrawable()).getBitmap());

        activity.findViewById(R.id.ll_weixin).performClick();
        assertEquals(activity.getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());

        // Granted before the album tap so that the save can run and show image_protect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_album).performClick();
        assertEquals(activity.getString(R.string.image_protect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPictureTheInvitePosterIsDrawnWithTheUsersCode() {
        Backend.login("13500135052");
        ShareBillActivity activity = Robolectric.buildActivity(ShareBillActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // Only the presence of a drawable is checked, not what it shows.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_bill)).getDrawable());
    }
}
