/*
 * Drives the Mine page's invite flows against the stub backend. A learner goes from the VIP entry
 * to the poster pager, saves a poster, and then reaches the invitation records, which are split
 * into a registered list and a paid list. An agent opens the account-opening screen from the tool
 * grid and reads its opened and waiting lists. Each test starts the main screen through
 * MineStart.start and picks up later screens with MineStart.open. The list helper is the common
 * wait point before any row is read.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.ui.fragment.InvitationListFragment;
import edu.fenmerel.cn.ui.fragment.OpenSuccessFragment;
import edu.fenmerel.cn.ui.fragment.WaitingSuccessFragment;
import stubserver.State;

/** Invite with a poster, invitation records, the sub-proxy accounts: from the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class InviteFromMineTest {

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so screens started through MineStart do not
        // carry over into the next test.
        MineStart.close();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static RecyclerView list(androidx.fragment.app.Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.rv_content);
        // Waits until the list has rows or the empty view shows. Waiting only for rows would never
        // end for a list the backend leaves empty, such as the paid list in the learner test.
        Backend.await(() -> rv.getAdapter().getItemCount() > 0 || f.getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        return rv;
    }

    /** A learner (invite.json: one registered, none paid) opens the posters, saves one, then the records. */
    @Test
    public void aLearnerInvitesWithAPosterAndSeesWhoRegistered() {
        MainActivity main = MineStart.start("13900139000");
        MineStart.mine(main).getView().findViewById(R.id.iv_vip).performClick();
        InvitePresentActivity posters = MineStart.open(InvitePresentActivity.class);
        assertEquals(4, ((ViewPager) posters.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The storage permissions are granted before the album click, since saving a poster writes
        // to external storage; the assertion then expects the image_protect toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        posters.findViewById(R.id.ll_album).performClick();
        assertEquals(app.getString(R.string.image_protect), ShadowToast.getTextOfLatestToast());

        posters.findViewById(R.id.tv_invite).performClick();
        InvitationRecordActivity records = MineStart.open(InvitationRecordActivity.class);
        // Both lists use the same fragment class and differ only in their "type" argument: 0 holds
        // the registered invitees and 1 the paid ones.
        InvitationListFragment registered = Screens.fragment(records.getSupportFragmentManager(), InvitationListFragment.class,
                f -> f.getArguments().getInt("type") == 0);
        InvitationListFragment paid = Screens.fragment(records.getSupportFragmentManager(), InvitationListFragment.class,
                f -> f.getArguments().getInt("type") == 1);
        assertEquals("赵老师", Rows.text(list(registered), 0, R.id.tv_name));
        assertEquals("2023-10-11", Rows.text(list(registered), 0, R.id.tv_time));
        // Called only for its wait: with no paid invitees the helper returns once the empty view
        // is visible, and the check below depends on that.
        list(paid);
        assertEquals(View.VISIBLE, paid.getView().findViewById(R.id.ll_empty).getVisibility());
        // The empty view's own invite button leads back to the poster screen, which MineStart.next
        // expects as the next activity.
        paid.getView().findViewById(R.id.tv_invite).performClick();
        MineStart.next(InvitePresentActivity.class);
    }

    /** team.json's agent: one account certified and signed, one still waiting; level 2 may add more. */
    @Test
    public void anAgentSeesTheAccountsItOpened() {
        State.User agent = MineStart.user("13700011001", 2, 0);
        try {
            MainActivity main = MineStart.start(agent.mobile);
            RecyclerView tools = MineStart.mine(main).getView().findViewById(R.id.rv_tool);
            // Position 3 of the tool grid is the account-opening entry for this user. The label is
            // checked before the click so a reordered grid fails here rather than on the wrong
            // screen.
            assertEquals("代开账号", Rows.text(tools, 3, R.id.tv_name));
            Rows.row(tools, 3).findViewById(R.id.ll_content).performClick();
            ReplaceAccountActivity accounts = MineStart.open(ReplaceAccountActivity.class);
            assertEquals(View.VISIBLE, accounts.findViewById(R.id.rl_add).getVisibility());
            RecyclerView opened = list(Screens.fragment(accounts.getSupportFragmentManager(), OpenSuccessFragment.class, f -> true));
            RecyclerView waiting = list(Screens.fragment(accounts.getSupportFragmentManager(), WaitingSuccessFragment.class, f -> true));
            // Exactly one opened account is expected, while the waiting list is only checked on
            // its first row, whose phone must begin with 136.
            assertEquals(1, opened.getAdapter().getItemCount());
            assertEquals("赵敏", Rows.text(opened, 0, R.id.tv_name));
            assertEquals("周芷若", Rows.text(waiting, 0, R.id.tv_name));
            assertTrue(Rows.text(waiting, 0, R.id.tv_phone).startsWith("136"));
        } finally {
            // Puts the user's level back to 0 even when an assert above fails, so another test
            // reading this same user does not find the level this test gave it.
            agent.level = 0;
        }
    }
}
