/*
 * Resets the withdrawal password through the chain the forget link starts: the code screen, then
 * the password screen in type 1 for the first entry and in type 3 for the repeat, each opened for
 * a result. The first test walks the chain and then feeds RESULT_OK back up it, checking that each
 * screen finishes. The second opens the repeat step directly with a preset password and checks
 * that a different entry is refused. BandPhoneActivityTest.next supplies each following screen
 * from the one before it.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import stubserver.StubServer;

/** Set the withdrawal password again after the SMS code ("forgot" on the password screen). */
@RunWith(RobolectricTestRunner.class)
public class CashPasswordActivityTest {

    @Test
    public void theCodeThenTheSamePasswordTwiceSetsIt() {
        String phone = "13700030501";
        StubServer server = Backend.server();
        Backend.login(phone);
        // ConfirmCashOutActivity opens the password screen (type 2) with the amount
        CashPasswordActivity withdraw = Robolectric.buildActivity(CashPasswordActivity.class,
                new Intent().putExtra("money", 100.0).putExtra("type", 2)).setup().get();
        withdraw.findViewById(R.id.tv_forget).performClick();

        // The code is taken from the server's record for this phone and the MPASSWDCHG purpose, so
        // the test enters exactly what was sent.
        InputCodeActivity code = BandPhoneActivityTest.next(withdraw, InputCodeActivity.class, 5);
        ((TextView) code.findViewById(R.id.et_code)).setText(server.state().lastCode(phone, "MPASSWDCHG"));

        CashPasswordActivity first = BandPhoneActivityTest.next(code, CashPasswordActivity.class, 1);
        ((TextView) first.findViewById(R.id.et_code)).setText("135790");
        // right submits the first entry; the screen it opens gets type 3 for the repeat.
        first.findViewById(R.id.right).performClick();

        CashPasswordActivity again = BandPhoneActivityTest.next(first, CashPasswordActivity.class, 3);
        ((TextView) again.findViewById(R.id.et_code)).setText("135790");
        // Typing the matching six digits is enough, with no button pressed; the screen finishes
        // once the server has stored the password.
        Backend.await(again::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("135790", server.state().userByMobile(phone).cash_password);
        // Results are passed back by hand, from the last screen to the first: each screen finishes
        // on RESULT_OK.
        shadowOf(first).receiveResult(again.getIntent(), Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
        shadowOf(code).receiveResult(first.getIntent(), Activity.RESULT_OK, null);
        assertTrue(code.isFinishing());
    }

    @Test
    public void aDifferentSecondEntryIsRefused() {
        String phone = "13700030502";
        Backend.login(phone);
        CashPasswordActivity again = Robolectric.buildActivity(CashPasswordActivity.class,
                new Intent().putExtra("type", 3).putExtra("password", "135790")).setup().get();

        ((TextView) again.findViewById(R.id.et_code)).setText("135791");
        // Idling the main looper runs the check posted by the text change, so its toast exists.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast uses its own layout, so its text is read from tv_toast instead of the toast's
        // plain text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(again.getString(R.string.password_error), toast.getText().toString());
        assertFalse(again.isFinishing());
        // The refused entry leaves the server's password an empty string.
        assertEquals("", Backend.server().state().userByMobile(phone).cash_password);
    }
}
