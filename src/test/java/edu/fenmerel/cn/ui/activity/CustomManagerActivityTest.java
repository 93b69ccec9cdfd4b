/*
 * Checks the customer-management screen against the team data in the server state. The screen is
 * checked for its header total, the two CustomFragment tabs told apart by their type argument, and
 * the card-replacement popup whose phone number is copied. The team data is reset first, so counts
 * and row contents are known in advance. Each list check waits for the asynchronous load before
 * reading rows through Rows.
 */
package edu.fenmerel.cn.ui.activity;

import static edu.fenmerel.cn.Screens.fragment;
import static edu.fenmerel.cn.Screens.latestPopup;
import static edu.fenmerel.cn.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.ui.fragment.CustomFragment;
import stubserver.TeamApi;
import stubserver.WalletApi;

/** My customers, their total, both tabs paged; the replacement number copied. */
@RunWith(RobolectricTestRunner.class)
public class CustomManagerActivityTest {

    private static final String PHONE = "13700011001";

    @Test
    public void myCustomersByTabWithTheirTotalAndTheReplacementNumber() {
        Backend.login(PHONE);
        TeamApi team = TeamApi.of(Backend.server());
        // reset restores the seeded team, so the total and the rows below do not depend on what
        // other tests changed.
        team.reset();
        // The expected header is this user's customer count in the server state, compared as text.
        int total = team.team(PHONE).customers.size();
        CustomManagerActivity activity = Robolectric.buildActivity(CustomManagerActivity.class).setup().get();
        Backend.await(() -> text(activity.getWindow().getDecorView(), R.id.tv_number).equals("" + total));

        // possible customers, newest first, ten a page; a pull brings the rest
        CustomFragment possible = fragment(activity.getSupportFragmentManager(), CustomFragment.class,
                f -> f.getArguments().getInt("type") == 1);
        RecyclerView list = possible.getView().findViewById(R.id.rv_content);
        // The first page holds ten of the twelve customers. The pull-up loads the rest, giving 12
        // rows with the twelfth customer last.
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("客户01", Rows.text(list, 0, R.id.tv_name));
        assertEquals("推荐人：张老师", Rows.text(list, 0, R.id.tv_recommend));
        Rows.pullUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("客户12", Rows.text(list, 11, R.id.tv_name));

        // exclusive customers show their phone, hidden in the middle, or that none was had
        CustomFragment exclusive = fragment(activity.getSupportFragmentManager(), CustomFragment.class,
                f -> f.getArguments().getInt("type") == 2);
        RecyclerView exclusives = exclusive.getView().findViewById(R.id.rv_content);
        Backend.await(() -> exclusives.getAdapter().getItemCount() == 2);
        // A known phone is masked to its first three and last four digits; a customer without one
        // shows 未获取 instead.
        assertEquals("手机号：136****2222", Rows.text(exclusives, 0, R.id.tv_recommend));
        assertEquals("手机号：未获取", Rows.text(exclusives, 1, R.id.tv_recommend));

        // a card replacement: my service's number, copied
        activity.findViewById(R.id.iv_up_service).performClick();
        // The number is read from WalletApi so it can be compared both with the popup's text and
        // with the clipboard after the copy tap.
        String buka = WalletApi.of(Backend.server()).bukaPhone();
        // The popup appears after the tap, so the test waits until it exists and is showing.
        Backend.await(() -> latestPopup() != null && latestPopup().isShowing());
        View pop = latestPopup().getContentView();
        assertEquals(buka, text(pop, R.id.tv_phone));
        pop.findViewById(R.id.tv_copy_phone).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(buka, cm.getText().toString());
    }
}
