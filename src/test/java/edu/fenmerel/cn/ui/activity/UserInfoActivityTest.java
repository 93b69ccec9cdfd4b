/*
 * Drives UserInfoActivity for a logged-in user and checks each edit in three places: the
 * activity's rows, the LoginInfo row stored through greenDAO, and the user the server keeps. The
 * avatar test walks from UserInfoActivity to HeadCropActivity for the gallery pick, then to
 * HeadCropActivity with type 2 for the crop and upload. Each result is handed back by hand with
 * callOnActivityResult, because Robolectric does not deliver activity results itself. The picker
 * tests turn wheels through Screens.pick and then wait for the stored user to change. Each test
 * logs in its own phone, so no test sees another's edits on the server.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.utils.FileUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.State;

/** Edit my profile from UserInfoActivity (SetingActivity's personal-info row opens it plainly). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /** R.string.file_url: the stand-in's file address. */
    private static final String FILES = "http://127.0.0.1:8089/stub/files/";

    /**
     * Returns the single stored user; greenDAO's unique() returns null for an empty table and
     * throws if more than one row matches.
     */
    private static LoginInfo stored() {
        return DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    /**
     * The server's current record for the phone, read directly rather than through the app.
     */
    private static State.User onServer(String phone) {
        return Backend.server().state().userByMobile(phone);
    }

    /**
     * Each profile row is a compound view; its value sits in the inner tv_content and stays empty
     * until a choice is saved.
     */
    private static String row(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.tv_content)).getText().toString();
    }

    /** Opens a row's picker, turns its wheels to the values and presses the button with that text. */
    private static Dialog pick(Activity a, int rowId, String button, int... values) {
        // The row's click opens the dialog that Screens.pick then works on, so the click must come
        // first.
        a.findViewById(rowId).performClick();
        return Screens.pick(button, values);
    }

    @Test
    public void aGalleryPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        String phone = "13700000401";
        Backend.login(phone);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // mil_head starts HeadCropActivity for a result; its request code is kept so the result
        // can be passed back below.
        info.findViewById(R.id.mil_head).performClick();
        IntentForResult toHead = shadowOf(info).getNextStartedActivityForResult();
        HeadCropActivity head = Robolectric.buildActivity(HeadCropActivity.class, toHead.intent).setup().get();

        // the user allows storage access and picks a picture in the system's picker
        shadowOf(head.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // iv_right shows the photo-source popup, and select_photo in it launches the system
        // document picker.
        head.findViewById(R.id.iv_right).performClick();
        Screens.latestPopup().getContentView()
                .findViewById(R.id.select_photo).performClick();
        IntentForResult picker = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        File picture = new File(head.getCacheDir(), "picked.png");
        // A 60×40 RGB PNG written with ImageIO is the file the picker hands back.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(head).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // the crop screen (type 2) uploads the cropped picture and sets it as the avatar
        IntentForResult toCrop = shadowOf(head).getNextStartedActivityForResult();
        // The type extra is 2 for the crop-and-upload mode of the same activity; the default 0
        // would mean the extra is absent.
        assertEquals(2, toCrop.intent.getIntExtra("type", 0));
        HeadCropActivity crop = Robolectric.buildActivity(HeadCropActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.confirm).performClick();
        // The crop screen finishes only after its upload answers, so waiting on isFinishing also
        // waits for the upload.
        Backend.await(crop::isFinishing);
        // Results travel back one level at a time, crop to head and then head to info; head
        // finishes once it receives the crop's result.
        shadowOf(head).callOnActivityResult(toCrop.requestCode, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        assertTrue(head.isFinishing());
        shadowOf(info).callOnActivityResult(toHead.requestCode, shadowOf(head).getResultCode(),
                shadowOf(head).getResultIntent());

        // Head's result carries the uploaded URL under path_image, which must lie under the
        // server's file address.
        String url = shadowOf(head).getResultIntent().getStringExtra("path_image");
        assertTrue(url, url.startsWith(FILES));
        Backend.await(() -> url.equals(stored().getAvatar()));
        assertEquals(url, onServer(phone).avatar);
        // the avatar URL loads the cropped picture the cloud stand-in keeps
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build())
                .execute().body().bytes();
        // The served bytes must equal head.jpg in the app's cache folder, the cropped file that
        // was uploaded, not the PNG that was picked.
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.getCacheFolder(), "head.jpg").toPath()), served);
    }

    @Test
    public void eachPickerSavesItsChoiceAndTheReloginShowsIt() {
        String phone = "13700000402";
        Backend.login(phone);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // Wheel values are indexes and stored codes are one higher: education index 3 stores 4,
        // marriage 2 stores 3, work 1 stores 2.
        pick(a, R.id.mil_sex, "确定", 2);
        Backend.await(() -> "female".equals(stored().getGender()));
        // The date wheels take year, month and day, and the choice is stored as a yyyy-MM-dd
        // string.
        pick(a, R.id.mil_birth, "确定", 1995, 7, 20);
        Backend.await(() -> "1995-07-20".equals(stored().getBirthday()));
        pick(a, R.id.mil_education, "确定", 3);
        Backend.await(() -> stored().getEducation() == 4);
        pick(a, R.id.mil_marriage, "确定", 2);
        Backend.await(() -> stored().getMarriage() == 3);
        pick(a, R.id.mil_work, "确定", 1);
        Backend.await(() -> stored().getOccupation() == 2);
        // Three wheels pick province, city and district; the district name reaching the stored
        // user shows the address was saved.
        pick(a, R.id.mil_address, "确定", 2, 1, 1);
        Backend.await(() -> "南山区".equals(stored().getDistrictname()));

        State.User u = onServer(phone);
        assertEquals("female", u.gender);
        assertEquals("1995-07-20", u.birthday);
        assertEquals(4, u.education);
        assertEquals(3, u.marriage);
        assertEquals(2, u.occupation);
        // The server keeps the three names apart; joined, they match the row's text.
        assertEquals("广东省深圳市南山区", u.provincename + u.cityname + u.districtname);
        // the rows show the choices, and so does the screen opened anew from the stored user
        for (Activity screen : new Activity[]{a, Robolectric.buildActivity(UserInfoActivity.class).setup().get()}) {
            assertEquals("女", row(screen, R.id.mil_sex));
            assertEquals("1995-07-20", row(screen, R.id.mil_birth));
            assertEquals("本科", row(screen, R.id.mil_education));
            assertEquals("已婚已育", row(screen, R.id.mil_marriage));
            assertEquals("企业职员", row(screen, R.id.mil_work));
            assertEquals("广东省深圳市南山区", row(screen, R.id.mil_address));
        }
    }

    @Test
    public void cancellingAPickerChangesNothing() {
        String phone = "13700000403";
        Backend.login(phone);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // Pressing 取消 after turning the wheel must discard the turned value.
        Dialog dialog = pick(a, R.id.mil_education, "取消", 3);
        // Idling lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // 0 is the education value of a user never edited, both on the server and in the stored
        // copy.
        assertEquals("", row(a, R.id.mil_education));
        assertEquals(0, onServer(phone).education);
        assertEquals(0, stored().getEducation());
    }

    @Test
    public void aBirthdayAfterTodayIsRefusedWithTheServersMessage() {
        String phone = "13700000404";
        Backend.login(phone);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // A year far past today is refused by the server, and its message is shown as a toast.
        pick(a, R.id.mil_birth, "确定", 2090, 1, 1);
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("生日不能晚于今天", ShadowToast.getTextOfLatestToast());
        // Both copies keep the empty birthday the new user started with.
        assertEquals("", onServer(phone).birthday);
        assertEquals("", stored().getBirthday());
    }
}
