/*
 * Tests opening an account for a sub-proxy: the form is filled, a package is picked from the type
 * popup, the confirm popup is accepted, and the screen then starts the seal page. The server side
 * is checked through TeamApi and WalletApi, and the new proxy must show in WaitingSuccessFragment.
 * openForm reproduces a popup tapped before the package types arrive by holding the TeamApi
 * monitor. It then waits, through reflection on mTypeData, until the types have loaded, so that
 * later picks see real rows.
 */
package edu.fenmerel.cn.ui.activity;

import static edu.fenmerel.cn.Screens.latestPopup;
import static edu.fenmerel.cn.Screens.rows;
import static edu.fenmerel.cn.Screens.text;
import static edu.fenmerel.cn.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.ui.fragment.WaitingSuccessFragment;
import stubserver.TeamApi;
import stubserver.WalletApi;

/** Open an account for a sub-proxy; it is then listed under waiting. */
@RunWith(RobolectricTestRunner.class)
public class AddProxyActivityTest {

    /**
     * The agent whose session every test runs under.
     */
    private static final String AGENT = "13700011002";

    private TeamApi team;

    @Before
    public void setUp() {
        Backend.login(AGENT);
        team = TeamApi.of(Backend.server());
        // Reset so proxies from other tests are gone and the waiting list can be expected to hold
        // exactly one row.
        team.reset();
    }

    /** The form as ReplaceAccountActivity opens it, its type popup tapped before the package types came. */
    private static AddProxyActivity openForm() throws Exception {
        AddProxyActivity activity;
        // While this monitor is held the types cannot arrive, so the popup is opened and dismissed
        // with mTypeData still empty.
        synchronized (TeamApi.of(Backend.server())) {   // getopentype waits for this block
            activity = Robolectric.buildActivity(AddProxyActivity.class).setup().get();
            activity.findViewById(R.id.rl_show_type).performClick();
            latestPopup().dismiss();
        }
        // mTypeData is private, so reflection is used to poll for the loaded package list.
        java.lang.reflect.Field types = AddProxyActivity.class.getDeclaredField("mTypeData");
        types.setAccessible(true);
        Backend.await(() -> {
            try {
                return !((List<?>) types.get(activity)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return activity;
    }

    private static void fill(AddProxyActivity activity, String name, String phone, String ali, String aliName) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_ali_account)).setText(ali);
        ((EditText) activity.findViewById(R.id.et_name)).setText(aliName);
    }

    /** Picks the package of a row in the type popup and confirms it. */
    private static void chooseType(AddProxyActivity activity, int row) {
        // Reopens the popup after the types have loaded; the row index is the child index within
        // the popup's list.
        activity.findViewById(R.id.rl_show_type).performClick();
        View pop = latestPopup().getContentView();
        RecyclerView types = pop.findViewById(R.id.rv_content);
        rows(types);
        types.getChildAt(row).findViewById(R.id.iv_check).performClick();
        pop.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void anAccountOpenedIsListedUnderWaiting() throws Exception {
        AddProxyActivity activity = openForm();
        fill(activity, "新代理", "13712345678", "ali@example.com", "");
        chooseType(activity, 1);
        // Row 1's package name is copied onto the form.
        assertEquals("20张年卡会员+2张超级会员卡", text(activity.getWindow().getDecorView(), R.id.tv_proxy_name));
        // a field left empty: the button stays off
        View open = activity.findViewById(R.id.tv_add);
        // The Alipay name was left empty, so the button stays disabled until it is filled.
        assertFalse(open.isEnabled());
        ((EditText) activity.findViewById(R.id.et_name)).setText("王新");
        assertTrue(open.isEnabled());

        open.performClick();
        View confirm = latestPopup().getContentView();
        // The confirmation popup repeats the phone, ungrouped, before anything is sent.
        assertEquals("13712345678", text(confirm, R.id.tv_content2));
        confirm.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The open request completes asynchronously; success starts the seal page for a result
        // with the server's page path in its url.
        Backend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult seal = shadow.getNextStartedActivityForResult();
        assertEquals(GoDragSealsActivity.class.getName(), seal.intent.getComponent().getClassName());
        assertTrue(seal.intent.getStringExtra("url").contains(TeamApi.PAGE_PATH));
        TeamApi.Proxy opened = team.proxy("13712345678");
        assertEquals(2, opened.set_meal);
        assertEquals("王新", opened.alipay_name);
        WalletApi.Wallet cards = WalletApi.of(Backend.server()).wallet("13712345678");
        // The package on row 1 gives 22 cards: 20 of role 1 and 2 of role 2, matching its name
        // "20张年卡会员+2张超级会员卡".
        assertEquals(List.of(22, 20, 2), List.of(opened.card_count, cards.role(1).stock.size(), cards.role(2).stock.size()));

        // the waiting tab of my accounts lists it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WaitingSuccessFragment waiting = new WaitingSuccessFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, waiting).commitNow();
        RecyclerView list = waiting.getView().findViewById(R.id.rv_content);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        // The row shows the name, the phone grouped 3-4-4, and why it is still waiting.
        assertEquals(List.of("新代理", "137 1234 5678", "未实名认证、未签约"), List.of(Rows.text(list, 0, R.id.tv_name),
                Rows.text(list, 0, R.id.tv_phone), Rows.text(list, 0, R.id.tv_reason)));
    }

    @Test
    public void aPhoneThatHasAnAccountIsRefused() throws Exception {
        AddProxyActivity activity = openForm();
        // The server already has an account for this phone.
        fill(activity, "赵敏", "13644445555", "zm@example.com", "赵敏");
        chooseType(activity, 0);
        activity.findViewById(R.id.tv_add).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();

        // The refusal arrives as a toast with the server's message; no seal page is started and
        // the form stays open.
        Backend.await(() -> "该手机号已开通账户".equals(toast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
    }
}
