/*
 * Tests giving VIP cards from an agent's stock to a learner's phone through a confirm popup. open
 * logs the giver in, ask fills in the phone and count and checks what the popup shows, and give
 * adds the wait the confirm button needs before tapping it. Results are read both from the custom
 * toast and from WalletApi's view of the stub server's wallets, before and after the give.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import stubserver.WalletApi;

/** An agent gives VIP cards from their stock to another phone. */
@RunWith(RobolectricTestRunner.class)
public class SendVipCardActivityTest {

    /** The giver logged in, on the screen for giving cards. */
    private static SendVipCardActivity open(String giver) {
        Backend.login(giver);
        return Robolectric.buildActivity(SendVipCardActivity.class).setup().get();
    }

    /** Types the phone and count, confirms once the popup's 5-second wait is over. */
    private static void give(SendVipCardActivity activity, String phone, int plus) {
        View content = ask(activity, phone, plus);
        // Idling the main looper for 6 seconds runs past the popup's 5-second countdown, so
        // tv_confirm is enabled by the time it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        content.findViewById(R.id.tv_confirm).performClick();
    }

    /** Types the phone and count and presses give: the confirm popup, checked to show them. */
    private static View ask(SendVipCardActivity activity, String phone, int plus) {
        ((TextView) activity.findViewById(R.id.et_phone)).setText(phone);
        // The count starts at 1 and each plus tap adds one, so plus = 1 asks for 2 cards.
        for (int i = 0; i < plus; i++) {
            activity.findViewById(R.id.tv_plus).performClick();
        }
        activity.findViewById(R.id.tv_add).performClick();
        PopupWindow confirm = Screens.latestPopup();
        View content = confirm.getContentView();
        // The popup groups the phone as 3, 4 and 4 digits: 13600136002 shows as 136 0013 6002.
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                Screens.text(content, R.id.tv_content2));
        assertEquals(String.valueOf(plus + 1), Screens.text(content, R.id.tv_count));
        // Confirm starts disabled while the countdown runs.
        assertFalse(content.findViewById(R.id.tv_confirm).isEnabled());
        return content;
    }

    private static String toast() {
        // A toast without a custom view counts as no message; otherwise the text is read from its
        // tv_toast.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void givingCardsMovesThemFromTheGiversStockToThePhone() {
        String giver = "13700007002", phone = "13600136002";   // wallet.json's agent; vip.json's learner
        WalletApi wallets = WalletApi.of(Backend.server());
        // Stock sizes are taken before giving so that the checks below compare changes, not
        // absolute counts.
        int mine = wallets.wallet(giver).role(1).stock.size(), theirs = wallets.wallet(phone).role(1).stock.size();

        SendVipCardActivity activity = open(giver);
        // Cancelling this first popup must move no cards, since the counts afterwards may change
        // only by the 2 that are given.
        ask(activity, "13600136001", 0).findViewById(R.id.tv_cancel).performClick();   // another phone first
        give(activity, phone, 1);
        Backend.await(() -> "赠送成功".equals(toast()));
        // plus = 1 means 2 cards, so the giver loses 2 and the phone gains 2.
        assertEquals(mine - 2, wallets.wallet(giver).role(1).stock.size());
        assertEquals(theirs + 2, wallets.wallet(phone).role(1).stock.size());
        // The newest record is at index 0 and logs the give as a sale of 2 to the learner.
        WalletApi.CardRecord sold = wallets.wallet(giver).role(1).records.get(0);
        assertEquals(WalletApi.STYPE_SOLD, sold.stype);
        assertEquals(2, sold.nums);
        assertEquals("学员小吴", sold.buyer_student__nick_name);
    }

    @Test
    public void moreCardsThanLeftShowsTheServersMessageAndMovesNone() {
        String giver = "13700007003", phone = "13600136002";   // wallet.json: no cards left
        // plus = 0 asks for 1 card, which is more than the empty stock, so the server's message is
        // shown and the stock stays empty.
        give(open(giver), phone, 0);
        Backend.await(() -> "剩余会员卡不足，当前剩余0张".equals(toast()));
        assertTrue(WalletApi.of(Backend.server()).wallet(giver).role(1).stock.isEmpty());
    }
}
