/*
 * Follows the bound-phone change across its screens. BandPhoneActivity opens a code check for the
 * old phone, which opens SetAppNameActivity for the new number, which opens a code check for the
 * new phone. The helper next takes each screen's started-for-result intent, checks its type step
 * and builds the following screen from it. Results are then handed back by hand from the innermost
 * screen outward, and the server, the stored user and the session are checked.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbetec.base.Common.ConstantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import stubserver.StubServer;

/** Change the bound phone, as AccountSafeActivity opens BandPhoneActivity. */
@RunWith(RobolectricTestRunner.class)
public class BandPhoneActivityTest {

    /** The screen the activity started for a result, started with that intent (CashPasswordActivityTest's too). */
    static <T extends Activity> T next(Activity from, Class<T> type, int step) {
        // Waits until a for-result start is recorded, takes it (so the next call sees only later
        // starts) and checks that its "type" extra equals the expected step.
        ShadowActivity shadow = shadowOf(from);
        Backend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(step, intent.getIntExtra("type", 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theNewPhoneIsCheckedSetAndStored() {
        String oldPhone = "13700030401", newPhone = "13700030411";
        StubServer server = Backend.server();
        LoginInfo me = Backend.login(oldPhone);
        BandPhoneActivity band = Robolectric.buildActivity(BandPhoneActivity.class,
                new Intent().putExtra("phone", oldPhone).putExtra("mcc", me.getMcc())).setup().get();
        // Only the middle four digits are hidden: 13700030401 shows as 137****0401.
        assertEquals("137****0401", ((TextView) band.findViewById(R.id.tv_phone)).getText().toString());

        band.findViewById(R.id.tv_change).performClick();
        // Type 2 asks the code screen to verify the current phone with an MLOGIN code.
        InputCodeActivity oldCode = next(band, InputCodeActivity.class, 2);
        ((TextView) oldCode.findViewById(R.id.et_code)).setText(server.state().lastCode(oldPhone, "MLOGIN"));

        // A correct old-phone code leads on to entering the new number.
        SetAppNameActivity newNumber = next(oldCode, SetAppNameActivity.class, 2);
        ((TextView) newNumber.findViewById(R.id.et_input)).setText(newPhone);
        newNumber.findViewById(R.id.tv_confirm).performClick();

        // Type 3 verifies the new phone with an MCHANGEPHONE code.
        InputCodeActivity newCode = next(newNumber, InputCodeActivity.class, 3);
        ((TextView) newCode.findViewById(R.id.et_code)).setText(server.state().lastCode(newPhone, "MCHANGEPHONE"));
        Backend.await(newCode::isFinishing);

        // the results go back along the chain
        shadowOf(newNumber).receiveResult(newCode.getIntent(), Activity.RESULT_OK, shadowOf(newCode).getResultIntent());
        shadowOf(oldCode).receiveResult(newNumber.getIntent(), Activity.RESULT_OK, shadowOf(newNumber).getResultIntent());
        shadowOf(band).receiveResult(oldCode.getIntent(), Activity.RESULT_OK, shadowOf(oldCode).getResultIntent());
        assertTrue(band.isFinishing());
        // The new number is passed back in the result's "phone" extra.
        assertEquals(newPhone, shadowOf(band).getResultIntent().getStringExtra("phone"));

        // The server moves the same user id to the new phone, and the local row and the static
        // session agree afterwards.
        assertNull(server.state().userByMobile(oldPhone));
        assertEquals(me.getId(), server.state().userByMobile(newPhone).id);
        LoginInfo stored = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        assertEquals(newPhone, stored.getMobile());
        assertEquals(ConstantUtils.SESSIONID, stored.getSessionid());
    }

    @Test
    public void anEmptyNewNumberOnlyShowsTheHint() {
        Backend.login("13700030402");
        SetAppNameActivity newNumber = Robolectric.buildActivity(SetAppNameActivity.class,
                new Intent().putExtra("type", 2).putExtra("mcc", "86")).setup().get();

        // Confirming with the field empty shows the eleven-digit hint and starts nothing.
        newNumber.findViewById(R.id.tv_confirm).performClick();

        assertEquals(View.VISIBLE, newNumber.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(newNumber.getString(R.string.input_eleven),
                ((TextView) newNumber.findViewById(R.id.tv_hint)).getText().toString());
        assertNull(shadowOf(newNumber).getNextStartedActivity());
    }
}
