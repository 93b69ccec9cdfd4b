/*
 * Tests the SMS code screen against the server state. openCodeScreen first has the server send an
 * MLOGIN code, then builds InputCodeActivity with the same phone and mcc extras. One test enters a
 * code other than the one sent, then checks the server's error toast, an empty user table and an
 * unset session id. The other runs the main looper past the 60-second countdown, uses up the first
 * code, resends, and logs in with the new code.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenbetec.base.Common.ConstantUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.utils.MD5Util;
import stubserver.StubServer;

/** A wrong code and the resend on the code screen (the login itself: StartTest.logsInWithTheSmsCode). */
@RunWith(RobolectricTestRunner.class)
public class InputCodeActivityTest {

    private static final String PHONE = "13800138000";

    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.server();
        // The session id is cleared before each test, so an empty value afterwards means this test
        // stored none.
        ConstantUtils.SESSIONID = "";
    }

    /** LoginActivity sends the MLOGIN code, then opens the code screen with phone and mcc. */
    private ActivityController<InputCodeActivity> openCodeScreen() {
        // The send request carries an MD5 signature over the phone in fixed text. blockingFirst
        // waits for the code to be issued before the screen opens, so lastCode can read it.
        RetrofitFactory.getInstance().API()
                .sendcode(PHONE, "MLOGIN", MD5Util.ObtainMD5String("yjyx_" + PHONE + "_smssign"), "86")
                .blockingFirst();
        Intent intent = new Intent().putExtra("type", 1).putExtra("phone", PHONE).putExtra("mcc", "86");
        return Robolectric.buildActivity(InputCodeActivity.class, intent).setup();
    }

    private static String toastText() {
        // The toast uses a custom layout, so its message is read from the tv_toast view rather
        // than the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStoresNothing() {
        InputCodeActivity activity = openCodeScreen().get();
        String code = server.state().lastCode(PHONE, "MLOGIN");
        // Any code other than the one sent is wrong: 000000, or 111111 if the sent code is 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        ((TextView) activity.findViewById(R.id.et_code)).setText(wrong);
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", toastText());
        assertFalse(activity.isFinishing());
        // No user row was stored in the local database, and the session id is still empty.
        assertNull(DBHelper.getInstance().getUserInfoDao().queryBuilder().unique());
        assertEquals("", ConstantUtils.SESSIONID);
    }

    @Test
    public void resendRunsTheSixtySecondCountDown() {
        InputCodeActivity activity = openCodeScreen().get();
        TextView resend = activity.findViewById(R.id.tv_resend);
        // The countdown starts when the screen opens, with resend disabled.
        assertEquals("60S", resend.getText().toString());
        assertFalse(resend.isEnabled());

        // Idling the main looper for 61 seconds lets all sixty ticks run. The label returns to
        // re_send and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(R.string.re_send), resend.getText().toString());
        assertTrue(resend.isEnabled());

        // the first code is used up: only the code that resend asks for can log in now
        server.state().useCode(PHONE, "MLOGIN", server.state().lastCode(PHONE, "MLOGIN"));
        resend.performClick();
        // The new request restarts the countdown, disabling resend again at 60S.
        Backend.await(() -> !resend.isEnabled());
        assertEquals("60S", resend.getText().toString());

        ((TextView) activity.findViewById(R.id.et_code)).setText(server.state().lastCode(PHONE, "MLOGIN"));
        // Entering the freshly sent code logs in. The screen finishes, and the stored user carries
        // the phone.
        Backend.await(activity::isFinishing);
        assertEquals(PHONE, DBHelper.getInstance().getUserInfoDao().queryBuilder().unique().getMobile());
    }
}
