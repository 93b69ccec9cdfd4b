/*
 * Logs a user in, opens ContactActivity, and checks two things: tapping the copy control puts the
 * phone number that WalletApi reports from the server state onto the clipboard, and the
 * copy-success toast appears.
 */
package edu.fenmerel.cn.ui.activity;

import static edu.fenmerel.cn.Screens.toast;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import stubserver.WalletApi;

/** Contact my teacher: their number copied. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void myTeachersNumberIsCopied() {
        Backend.login("13700011005");
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String number = WalletApi.of(Backend.server()).bukaPhone();

        // The click is part of the awaited condition, so it runs whenever the condition is
        // checked. The wait ends only once the clipboard text equals the server's number, and the
        // toast is read after that.
        Backend.await(() -> {
            activity.findViewById(R.id.tv_copy).performClick();
            return cm.getText() != null && number.equals(cm.getText().toString());
        });
        assertEquals(activity.getString(R.string.copy_success), toast());
    }
}
