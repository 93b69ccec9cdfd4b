/*
 * Drives the two live-plan creation screens under Robolectric. fill enters a title and a start
 * time from the picker. It takes a cover from the album and sends it through
 * LiveCropImageActivity, then ticks one goods row in ContactCourseActivity, handing each child
 * screen's result back by hand with callOnActivityResult. submit taps complete, follows the
 * PushLiveDetailActivity it starts, and reads the plan named by its id extra back from LiveApi.
 * The tests check the stored type, theme, status, uploaded images and goods, the OBS orientation
 * flag, and that a plan without a cover is refused and nothing is stored.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import stubserver.LiveApi;

/** Create a camera or an OBS live plan (LiveListActivity's plan popup opens them plainly). */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoLiveActivityTest {

    /** R.string.file_url: the stand-in's file address. */
    private static final String FILES = "http://127.0.0.1:8089/stub/files/";

    /**
     * After logging in, the user's is_live_permission is set to 1 in the server state, so the
     * creation screens are used by a user holding live permission.
     */
    private static void login(String phone) {
        Backend.login(phone);
        Backend.server().state().userByMobile(phone).is_live_permission = 1;
    }

    /** Title, a start time from the picker, a cover picked, cropped and returned, and the first goods. */
    private static void fill(Activity a, String title) throws Exception {
        // This awaits a condition that is true at once, before any field is touched.
        Backend.await(() -> true);
        a.findViewById(R.id.rl_title).performClick();
        ((TextView) a.findViewById(R.id.et_title)).setText(title);
        // Opening the start-time row shows a picker, and pressing its 确定 button accepts the time
        // it offers.
        a.findViewById(R.id.rl_open_time).performClick();
        Screens.pick("确定");

        // Both storage permissions are granted before the cover is tapped, so the album choice is
        // not stopped by a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.add_cover_image).performClick();
        Screens.latestPopup().getContentView().findViewById(R.id.tv_album).performClick();
        // The album choice starts an activity for a result, and its request code is kept so the
        // result below reaches the same branch of onActivityResult.
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        File picture = new File(a.getCacheDir(), "cover.png");
        // An 80 by 60 PNG is written into the cache directory, so the picked Uri points at a real
        // image file the crop step can read.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(a).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Returning the picked image makes the screen start LiveCropImageActivity for a result.
        // The crop screen is built from that very intent, and its submit is tapped.
        IntentForResult toCrop = shadowOf(a).getNextStartedActivityForResult();
        LiveCropImageActivity crop = Robolectric.buildActivity(LiveCropImageActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.tv_submit).performClick();
        // The crop screen's own result code and intent are passed back unchanged, so whatever it
        // put in its result reaches the creation screen.
        shadowOf(a).callOnActivityResult(toCrop.requestCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        a.findViewById(R.id.rl_contact_goods).performClick();
        IntentForResult toGoods = shadowOf(a).getNextStartedActivityForResult();
        // visible() attaches the goods screen's window so its RecyclerView lays out rows that
        // Rows.row can click.
        ContactCourseActivity goods = Robolectric.buildActivity(ContactCourseActivity.class, toGoods.intent).setup().visible().get();
        RecyclerView list = goods.findViewById(R.id.rv_courses);
        // Goods load asynchronously, so the selection steps wait for at least one row.
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        // all chosen, one unticked, all again: every row is chosen; then none, and one ticked
        TextView all = goods.findViewById(R.id.tv_choose_num);
        all.performClick();
        Rows.row(list, 0).findViewById(R.id.iv_check).performClick();
        all.performClick();
        // The label reads 已选 N 件. After choose-all, untick and choose-all, N must be the full
        // count, so choose-all reselects the unticked row.
        assertEquals("已选 " + list.getAdapter().getItemCount() + " 件", all.getText().toString());
        // Another tap on the label clears every row, and ticking row 0 leaves exactly one chosen,
        // which the creation screen shows as 1个.
        all.performClick();
        Rows.row(list, 0).findViewById(R.id.iv_check).performClick();
        goods.findViewById(R.id.tv_confirm).performClick();
        shadowOf(a).callOnActivityResult(toGoods.requestCode, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        assertEquals("1个", ((TextView) a.findViewById(R.id.tv_contact_goods)).getText().toString());
    }

    /** Submits and waits for the detail screen the new plan opens; returns the plan. */
    private static LiveApi.Plan submit(Activity a, String phone) {
        a.findViewById(R.id.tv_complete).performClick();
        // Submitting is asynchronous, so the test waits until a started-for-result intent exists
        // before taking it.
        Backend.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PushLiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's id extra is the new plan's id. The plan is fetched by it, and its
        // owner and live_types must match the logged-in phone and the intent's type extra.
        LiveApi.Plan plan = LiveApi.of(Backend.server()).plan(detail.getLongExtra("id", 0));
        assertEquals(phone, plan.owner);
        assertEquals(plan.live_types, detail.getIntExtra("type", -1));
        return plan;
    }

    @Test
    public void aCameraPlanIsCreatedWithItsUploadedCoverPosterAndGoods() throws Exception {
        login("13600136011");
        CreateVideoLiveActivity a = Robolectric.buildActivity(CreateVideoLiveActivity.class).setup().get();
        fill(a, "周末读书会");

        LiveApi.Plan plan = submit(a, "13600136011");
        // A plan made on the camera screen is stored with live_types 0; the OBS screen in the next
        // test gives 1.
        assertEquals(0, plan.live_types);
        assertEquals("周末读书会", plan.theme);
        assertEquals(LiveApi.WAITING, plan.status);
        // Cover and poster must both be uploaded under the FILES address, and each URL must decode
        // as an image, not merely be set.
        assertTrue(plan.thumb, plan.thumb.startsWith(FILES));
        assertTrue(plan.poster, plan.poster.startsWith(FILES));
        assertNotNull(ImageIO.read(new URL(plan.thumb)));
        assertNotNull(ImageIO.read(new URL(plan.poster)));
        // The goods list holds exactly one id, that of the single row left ticked in fill.
        assertEquals(List.of(301), plan.goods);
        // The user has exactly this one plan, so a single submit created a single plan.
        assertEquals(LiveApi.of(Backend.server()).plans("13600136011"), Arrays.asList(plan));
    }

    @Test
    public void anOBSPlanKeepsItsScreenOrientation() throws Exception {
        login("13600136012");
        CreatePushLiveActivity a = Robolectric.buildActivity(CreatePushLiveActivity.class).setup().get();
        fill(a, "横屏推流课");
        // The landscape button is chosen after fill; the stored types of 1 below records this
        // choice.
        a.findViewById(R.id.rb_land).performClick();

        LiveApi.Plan plan = submit(a, "13600136012");
        assertEquals(1, plan.live_types);
        assertEquals(1, plan.types);
        assertEquals("横屏推流课", plan.theme);
        assertTrue(plan.thumb, plan.thumb.startsWith(FILES));
        assertNotNull(ImageIO.read(new URL(plan.thumb)));
    }

    @Test
    public void aPlanWithoutCoverIsRefused() {
        login("13600136013");
        CreateVideoLiveActivity a = Robolectric.buildActivity(CreateVideoLiveActivity.class).setup().get();
        // Only a title is entered and no cover is picked, so completing must be refused.
        a.findViewById(R.id.rl_title).performClick();
        ((TextView) a.findViewById(R.id.et_title)).setText("没有封面");
        a.findViewById(R.id.tv_complete).performClick();
        // The refusal shows as a toast, and the checks wait for it before looking at started
        // screens and stored plans.
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("请上传直播封面", ShadowToast.getTextOfLatestToast());
        // No detail screen is started, and the server holds no plan for this user.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(LiveApi.of(Backend.server()).plans("13600136013").isEmpty());
    }
}
