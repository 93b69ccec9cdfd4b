/*
 * Exercises the e-sign flow under Robolectric. GoDragSealsActivity starts SignSealsH5Activity for
 * a result with the signing URL, and the page's WebView client reacts to a finishing URL by
 * starting a success screen. Results are handed back by hand with receiveResult, one screen at a
 * time. This checks that a cancel leaves the opener open and the account status unchanged, while a
 * finished seal moves the account to WAITING and returns RESULT_OK through every screen. The
 * second test opens the certification URL directly and checks the certified flag and that the
 * contract request then succeeds.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import stubserver.TeamApi;

/** The opener seals the new account's agreement on the e-sign page; cancelling stays put; certifying. */
@RunWith(RobolectricTestRunner.class)
public class GoDragSealsActivityTest {

    private static final String AGENT = "13700011003";
    private static final String ACCOUNT = "13712340001";

    /**
     * The handle on team data is reset before each test, so account states start from the seeded
     * values.
     */
    private TeamApi team;

    @Before
    public void setUp() {
        team = TeamApi.of(Backend.server());
        team.reset();
    }

    /** The signing page as its callers open it (for a result, with the url extra). */
    private static SignSealsH5Activity open(Intent started) {
        assertEquals(SignSealsH5Activity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SignSealsH5Activity.class, started).setup().get();
    }

    @Test
    public void sealingTheNewAccountReturnsOkAndCancellingStaysPut() throws Exception {
        Backend.login(AGENT);
        // The open-account request as the opener sends it: the kaihu action, the new account's
        // mobile and names, and level, set_meal and platform.
        Map<String, String> form = new HashMap<>();
        form.put("action", "kaihu");
        form.put("mobile", ACCOUNT);
        form.put("nick_name", "盖章测试");
        form.put("alipay_number", "seal@example.com");
        form.put("alipay_name", "盖章");
        form.put("level", "5");
        form.put("set_meal", "1");
        form.put("platform", "1");
        // blockingFirst runs the request synchronously. Its data is the signing URL, which the
        // seal screen receives as its url extra along with type 2.
        String url = RetrofitFactory.getInstance().API().getOpenAccount(form).blockingFirst().getData();
        GoDragSealsActivity drag = Robolectric.buildActivity(GoDragSealsActivity.class,
                new Intent().putExtra("type", 2).putExtra("url", url)).setup().get();
        ShadowActivity dragShadow = shadowOf(drag);

        // cancelled: back on the page, the seal screen stays
        drag.findViewById(R.id.tv_drag_seals).performClick();
        ShadowActivity.IntentForResult first = dragShadow.getNextStartedActivityForResult();
        SignSealsH5Activity page = open(first.intent);
        // The WebView loaded exactly the URL passed in.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The cancel result is delivered by hand. The seal screen must stay open, and the account
        // keeps the OPENED status the request gave it.
        dragShadow.receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        assertFalse(drag.isFinishing());
        assertEquals(TeamApi.OPENED, team.proxy(ACCOUNT).student__studentagent__status);

        // sealed: the page reports done, the shop-opened screen, then OK all the way back
        drag.findViewById(R.id.tv_drag_seals).performClick();
        ShadowActivity.IntentForResult second = dragShadow.getNextStartedActivityForResult();
        page = open(second.intent);
        // The calling activity is set so the page has a caller to return its result to when it
        // finishes.
        shadowOf(page).setCallingActivity(new ComponentName(drag, GoDragSealsActivity.class));
        WebView web = page.findViewById(R.id.webview);
        // Handing the URL from MineStart.pressPage to the WebView client triggers the page's
        // completion handling. That handling moves the account to WAITING and starts
        // SealsSuccessActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MineStart.pressPage(url));
        assertEquals(TeamApi.WAITING, team.proxy(ACCOUNT).student__studentagent__status);
        ShadowActivity.IntentForResult success = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SealsSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        SealsSuccessActivity shop = Robolectric.buildActivity(SealsSuccessActivity.class, success.intent).setup().get();
        shop.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        // OK is passed back one level at a time. The page finishes with OK only after receiving
        // it, and then the seal screen does the same.
        shadowOf(page).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        dragShadow.receiveResult(second.intent, Activity.RESULT_OK, null);
        assertTrue(drag.isFinishing());
        assertEquals(Activity.RESULT_OK, dragShadow.getResultCode());
    }

    @Test
    public void certifyingShowsItsSuccessScreenThenReturnsOkAndOpensTheContract() throws Exception {
        Backend.login("13700011004");
        // The certification URL is fetched first. Asking for the contract before certifying is
        // refused with the 请先完成实名认证 message.
        String url = RetrofitFactory.getInstance().API().getAuthentication("authentication_url", 1).blockingFirst().getData();
        assertEquals("请先完成实名认证",
                RetrofitFactory.getInstance().API().getAuthentication("get_contract", 1).blockingFirst().getMsg());
        // Here the page is opened from an application intent, with no calling screen.
        SignSealsH5Activity page = open(new Intent(RuntimeEnvironment.getApplication(), SignSealsH5Activity.class)
                .putExtra("url", url));
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MineStart.pressPage(url));

        ShadowActivity.IntentForResult success = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AccountSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        AccountSuccessActivity done = Robolectric.buildActivity(AccountSuccessActivity.class, success.intent).setup().get();
        done.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        // The page stays open until the success screen's OK is delivered to it.
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // After the flow the user is certified, and the contract request now returns retcode 0.
        assertTrue(team.certified("13700011004"));
        assertEquals(0, RetrofitFactory.getInstance().API().getAuthentication("get_contract", 1).blockingFirst().getRetcode());
    }
}
