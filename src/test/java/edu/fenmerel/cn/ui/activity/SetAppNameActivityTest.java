/*
 * Checks the nickname screen opened with type 1. A valid name is saved on the server, returned to
 * the caller with RESULT_OK and confirmed by a toast. Empty or over-long input keeps confirm
 * disabled. Each test logs in with its own phone, so a saved name cannot affect the other test.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;

/** Change my nickname from its row, as UserInfoActivity opens the name screen (type 1). */
@RunWith(RobolectricTestRunner.class)
public class SetAppNameActivityTest {

    private static SetAppNameActivity open() {
        // Type 1 selects the nickname mode that these tests cover.
        return Robolectric.buildActivity(SetAppNameActivity.class, new Intent().putExtra("type", 1)).setup().get();
    }

    @Test
    public void theNewNameIsSavedAndHandedBack() {
        String phone = "13700030601";
        Backend.login(phone);
        SetAppNameActivity screen = open();

        ((TextView) screen.findViewById(R.id.et_input)).setText("小粉墨");
        screen.findViewById(R.id.tv_confirm).performClick();
        // The checks below wait until the screen has started finishing.
        Backend.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new name goes back to the caller in the result under the key name.
        assertEquals("小粉墨", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("小粉墨", Backend.server().state().userByMobile(phone).nick_name);
        assertEquals(screen.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrTooLongNameCannotBeConfirmed() {
        Backend.login("13700030602");
        SetAppNameActivity screen = open();
        TextView input = screen.findViewById(R.id.et_input);
        View confirm = screen.findViewById(R.id.tv_confirm);

        // One character is the lower bound and enables confirm.
        input.setText("名");
        assertTrue(confirm.isEnabled());
        input.setText("");
        assertFalse(confirm.isEnabled());
        // Eleven characters exceed the limit of 10, so confirm turns off and tv_hint appears.
        input.setText("一二三四五六七八九十一");
        assertFalse(confirm.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_hint).getVisibility());
        assertEquals("昵称为1-10个字", ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
    }
}
