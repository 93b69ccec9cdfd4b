/*
 * Covers the prompts the main screen raises after login, and the certify and sign flows on the
 * Mine page. A new user's prompt leads to the e-sign web page, whose end screen returns OK up to
 * the main screen and clears the prompt. An old-system user who cancels leaves the app, and an
 * agent with no cards is offered a phone call. The prompt helper finds a window by its text
 * resource, and follow drives an e-sign page from the intent the main screen started to the page's
 * end. Results are handed back by hand with receiveResult, innermost screen first.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import stubserver.TeamApi;

/** The certification prompts at the start; certify and sign from the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class MainCertificationTest {

    @After
    public void tearDown() {
        // Closes what MineStart opened after each test, so a window left by one test cannot
        // satisfy prompt in the next.
        MineStart.close();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The prompt is found by its resolved text. The wait ends once MineStart.window finds it, and
     * the second call returns that view.
     */
    private View prompt(int content) {
        String text = app.getString(content);
        Backend.await(() -> MineStart.window(text) != null);
        return MineStart.window(text);
    }

    /** Follows the e-sign page the main screen opened for a result to its end; hands back the page. */
    private static SignSealsH5Activity follow(ShadowActivity.IntentForResult started) throws Exception {
        assertEquals(SignSealsH5Activity.class.getName(), started.intent.getComponent().getClassName());
        SignSealsH5Activity page = Robolectric.buildActivity(SignSealsH5Activity.class, started.intent).setup().get();
        // Sets MainActivity as the calling activity, as when the main screen starts the page for a
        // result.
        shadowOf(page).setCallingActivity(new ComponentName(page, MainActivity.class));
        WebView web = page.findViewById(R.id.webview);
        String url = started.intent.getStringExtra("url");
        // The page must have loaded exactly the url extra it was started with.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Hands the web client the URL built by MineStart.pressPage(url). The tests then expect
        // the page either to start its end screen or to finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MineStart.pressPage(url));
        return page;
    }

    @Test
    public void aNewUserIsAskedToCertifyAndThePromptClosesOnceDone() throws Exception {
        String phone = MineStart.user("13600140021", 0, 0).mobile;
        MainActivity main = MineStart.start(phone);
        prompt(R.string.new_certification_content).findViewById(R.id.tv_confirm).performClick();
        // Waits until the confirm click has queued an activity started for a result. Peek leaves
        // it in the queue for the get below.
        Backend.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SignSealsH5Activity page = follow(started);
        // For a new user the e-sign end starts AccountSuccessActivity for a result, and returning
        // OK from it makes the page finish with OK.
        ShadowActivity.IntentForResult success = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AccountSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Certification is checked on the stub server as well as in the UI.
        assertTrue(TeamApi.of(Backend.server()).certified(phone));
        // The page's OK result is delivered to the main screen, after which the new-certification
        // prompt is gone.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertNull(MineStart.window(app.getString(R.string.new_certification_content)));
    }

    @Test
    public void anOldSystemUserIsAskedToCertifyAgainOrLeaves() {
        MainActivity main = MineStart.start("13900139000");
        // Cancelling the go-certification prompt finishes the main screen.
        prompt(R.string.go_certification_content).findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAgentOutOfCardsIsOfferedTheReplacementLine() {
        MineStart.user("13700007003", 0, 0);
        MainActivity main = MineStart.start("13700007003");
        // CALL_PHONE is granted before the confirm click, and the test then expects a direct
        // ACTION_CALL intent whose data is a tel: number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        prompt(R.string.not_enough_card_content).findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));
    }

    @Test
    public void theMinePageCertifiesThenSigns() throws Exception {
        String phone = MineStart.user("13600140022", 2, 0).mobile;
        MainActivity main = MineStart.start(phone);
        View mine = MineStart.mine(main).getView();
        // For this user the certify icon shows, and the sign icon stays gone until certification
        // is done.
        Backend.await(() -> mine.findViewById(R.id.iv_mine_certification).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.iv_mine_sign).getVisibility());
        mine.findViewById(R.id.iv_mine_certification).performClick();
        Backend.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult certify = shadowOf(main).getNextStartedActivityForResult();
        follow(certify);
        // Returning OK refreshes the Mine page, and the certify icon hides.
        shadowOf(main).receiveResult(certify.intent, Activity.RESULT_OK, null);
        Backend.await(() -> mine.findViewById(R.id.iv_mine_certification).getVisibility() == View.GONE);

        // A second MainActivity is started for the same user, and its Mine page shows the sign
        // icon now that the user is certified.
        MainActivity again = MineStart.start(phone);
        View mine2 = MineStart.mine(again).getView();
        Backend.await(() -> mine2.findViewById(R.id.iv_mine_sign).getVisibility() == View.VISIBLE);
        mine2.findViewById(R.id.iv_mine_sign).performClick();
        Backend.await(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sign = shadowOf(again).getNextStartedActivityForResult();
        SignSealsH5Activity page = follow(sign);
        // Signing is checked on the stub server straight after the page has been handed its end
        // URL.
        assertTrue(TeamApi.of(Backend.server()).signed(phone));
        assertNull(shadowOf(page).getNextStartedActivityForResult()); // the user's own contract: no shop-opened screen
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(again).receiveResult(sign.intent, Activity.RESULT_OK, null);
        Backend.await(() -> mine2.findViewById(R.id.iv_mine_sign).getVisibility() == View.GONE);
    }
}
