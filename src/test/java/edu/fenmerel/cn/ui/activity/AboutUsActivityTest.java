/*
 * Checks the agreement links on the about-us screen: an agent (level 2 here) gets three links and
 * a student (level 0) gets two. Each link is a ClickableSpan over the bracketed title in tv_agree,
 * and tapping it starts WebviewActivity with a type and a page address.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;

/** About us links the agreements; agents (levels 1-6) also get the account agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * The user is given the level before login, so the screen reads the level when it opens.
     */
    private static AboutUsActivity open(String phone, int level) {
        MineStart.user(phone, level, 0);
        Backend.login(phone);
        return Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    private static Intent click(AboutUsActivity activity, ClickableSpan span) {
        TextView agree = activity.findViewById(R.id.tv_agree);
        // The span's onClick is called directly with the TextView; this skips touch handling,
        // which would need the text's layout positions.
        span.onClick(agree);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anAgentOpensEachAgreementByItsLink() {
        AboutUsActivity activity = open("13500135031", 2);
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_agree)).getText();
        assertEquals("查看《用户协议》和《隐私政策》、《账户协议》", text.toString());
        // The spans are taken in text order, which the covered-text check confirms link by link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);

        // Parallel arrays indexed by link: the user agreement is type 1, privacy type 2 and the
        // account agreement type 5.
        int[] types = {1, 2, 5};
        String[] pages = {"UserAgreement.html", "PrivacyAgreement.html", "role.html"};
        String[] covered = {"《用户协议》", "《隐私政策》", "《账户协议》"};
        for (int i = 0; i < 3; i++) {
            assertEquals(covered[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            Intent page = click(activity, links[i]);
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(types[i], page.getIntExtra("type", 0));
            assertEquals("https://static.app.example/" + pages[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void aStudentGetsNoAccountAgreement() {
        // Level 0 is outside the agent levels, so the account agreement link is left out.
        AboutUsActivity activity = open("13500135032", 0);
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_agree)).getText();
        assertEquals("查看《用户协议》和《隐私政策》", text.toString());
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
