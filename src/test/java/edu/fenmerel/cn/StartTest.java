/*
 * Drives the app's start-up and account flows through Robolectric: the first start's privacy popup
 * and guide, a later start straight into main with a restored session, the SMS-code login, logging
 * out from two screens, and the four tabs. Before each test, setUp touches Backend.server() and
 * clears the static WeChat handle and session id, because statics outlive one test in the same
 * process. The helpers build on one another. loggedIn stores a session in the preference,
 * laterStart marks consent and guide as done and opens main, and settings goes on from main to the
 * settings screen. After clicks the main looper is idled or advanced so that posted work runs
 * before the asserts.
 */
package edu.fenmerel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.view.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.ui.activity.AccountSafeActivity;
import edu.fenmerel.cn.ui.activity.GuideActivity;
import edu.fenmerel.cn.ui.activity.InputCodeActivity;
import edu.fenmerel.cn.ui.activity.LoginActivity;
import edu.fenmerel.cn.ui.activity.MainActivity;
import edu.fenmerel.cn.ui.activity.SetingActivity;
import edu.fenmerel.cn.ui.activity.SplashActivity;
import edu.fenmerel.cn.ui.fragment.MineFragment;

/** The start, logging in and out, the four tabs, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application Robolectric built for this test; SPUtil reads and writes its preferences, so
     * values put here are what the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called for its effect before every test; tests later reach the same server's state
        // through this call.
        Backend.server();
        // Cleared because one test asserts it stays null after a refusal and others assert it is
        // set after consent; a value left by an earlier test would let those checks pass falsely.
        MyApplication.mWXapi = null;
        // Emptied so the only way a session id can appear is through the app's own start or login
        // code, which is what the tests check.
        ConstantUtils.SESSIONID = "";
    }

    private static void settle() {
        // Advances the main looper's clock by 600 ms, so messages posted with a delay inside that
        // window also run; idle() alone runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The code screen the login screen opened, passing over any other screen it opened first. */
    private static Intent startedCodeScreen(Activity login) {
        // The intent is peeked, not taken, so its class can be checked first; a non-matching
        // intent is then taken so the next peek sees the following one. Returns null while no code
        // screen has been started, which is what the await in logsInWithTheSmsCode polls.
        Intent next = shadowOf(login).peekNextStartedActivity();
        while (next != null && !InputCodeActivity.class.getName().equals(next.getComponent().getClassName())) {
            System.err.println("login screen also opened " + next);
            shadowOf(login).getNextStartedActivity();
            next = shadowOf(login).peekNextStartedActivity();
        }
        return next;
    }

    /** A later start (consent given, guide seen), with the session of a login if one is stored. */
    private MainActivity laterStart() {
        // Both flags are the ones the first-start test sees set after consent and the guide, so
        // this start skips those screens.
        SPUtil.put(app, "hasPrivacy", true);
        SPUtil.put(app, "hasGuide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = MineStart.open(MainActivity.class);
        settle();
        return main;
    }

    /** Logs the phone in and keeps its session in the preference, as the code screen does. */
    private LoginInfo loggedIn(String phone) {
        // The server login gives the session; only the preference keeps it, and the static is
        // emptied so the start code has to read it back from there.
        LoginInfo info = Backend.login(phone);
        SPUtil.put(app, "hasSessionID", info.getSessionid());
        ConstantUtils.SESSIONID = "";
        return info;
    }

    @Test
    public void firstStartAsksConsentShowsTheGuideThenLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the messages the splash posted, including the one that shows the privacy popup.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow privacy = Screens.latestPopup();
        assertTrue(privacy.isShowing());
        // Agreeing must both store the consent flag and create the WeChat API handle, the two
        // asserts that follow.
        privacy.getContentView().findViewById(R.id.tv_agree).performClick();
        assertTrue((Boolean) SPUtil.get(app, "hasPrivacy", false));
        assertNotNull(MyApplication.mWXapi);

        GuideActivity guide = MineStart.open(GuideActivity.class);
        assertTrue((Boolean) SPUtil.get(app, "hasGuide", false));
        ViewPager pages = guide.findViewById(R.id.in_viewpager);
        // Four guide pages, so item 3 is the last one.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // A ViewPager's children are not in page order, so the last page is found by its drawable
        // resource rather than by child index.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView page = (ImageView) pages.getChildAt(i);
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.mipmap.bg_guide_4) {
                page.performClick();
            }
        }
        // Tapping the last page ends the guide; the login screen is expected next.
        assertTrue(guide.isFinishing());
        MineStart.open(LoginActivity.class);
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.latestPopup().getContentView().findViewById(R.id.tv_no_agree).performClick();
        assertTrue(splash.isFinishing());
        // Checked at the application level, so no screen of any kind may have been started after
        // the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse((Boolean) SPUtil.get(app, "hasPrivacy", false));
        assertNull(MyApplication.mWXapi);
    }

    @Test
    public void aLaterStartOpensMainWithTheSessionRestored() {
        // Each test uses its own phone number.
        LoginInfo info = loggedIn("13700137101");
        laterStart();
        assertEquals(info.getSessionid(), ConstantUtils.SESSIONID);
        assertNotNull(MyApplication.mWXapi);
    }

    @Test
    public void logsInWithTheSmsCode() {
        String phone = "13700137102";
        MainActivity main = laterStart();
        main.findViewById(R.id.id_tab_mine).performClick();
        LoginActivity login = MineStart.open(LoginActivity.class);
        EditText input = login.findViewById(R.id.et_input);
        for (char c : phone.toCharArray()) {
            input.append(String.valueOf(c));
        }
        // Typing one character at a time lets the field group the digits 3-4-4: 13700137102
        // becomes "137 0013 7102".
        assertEquals("137 0013 7102", input.getText().toString());

        // the terms not agreed: refused, no code sent
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.please_choose_agree), Screens.toast());
        // Without agreement no MLOGIN code is recorded for the phone on the server.
        assertNull(Backend.server().state().lastCode(phone, "MLOGIN"));

        // Ticks the agreement box, so the second tap on login is allowed to request a code.
        login.findViewById(R.id.iv_check).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // The code screen is started only once the request completes, so the test waits until it
        // appears among the started intents.
        Backend.await(() -> startedCodeScreen(login) != null);
        Intent open = startedCodeScreen(login);
        InputCodeActivity code = Robolectric.buildActivity(InputCodeActivity.class, open).setup().get();
        // Type 1 is the login use of the code screen; the phone-change flow starts the same screen
        // with 2 and 3.
        assertEquals(1, open.getIntExtra("type", 0));
        assertEquals("137 0013 7102", Screens.text(code.getWindow().getDecorView(), R.id.tv_send_to_phone));
        ((TextView) code.findViewById(R.id.et_code)).setText(Backend.server().state().lastCode(phone, "MLOGIN"));
        // Setting the full code is enough for the screen to check it and finish; no button is
        // clicked.
        Backend.await(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals(code.getString(R.string.code_right), Screens.text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));

        // Robolectric does not carry results between separately built activities, so the code
        // screen's OK result is delivered to login by hand.
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        MineStart.open(MainActivity.class);
        // unique() returns the single stored user row, or null when there is none.
        LoginInfo stored = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        assertEquals(phone, stored.getMobile());
        assertEquals(Backend.server().state().userByMobile(phone).nick_name, stored.getNick_name());
        // After login the session is the same in three places: the stored user row, the static and
        // the preference.
        assertTrue(stored.getSessionid().startsWith("sessionid="));
        assertEquals(stored.getSessionid(), ConstantUtils.SESSIONID);
        assertEquals(stored.getSessionid(), SPUtil.get(app, "hasSessionID", ""));
    }

    /** From Mine to the settings, with the stored user and session. */
    private SetingActivity settings(String phone) {
        loggedIn(phone);
        MainActivity main = laterStart();
        main.findViewById(R.id.id_tab_mine).performClick();
        settle();
        main.findViewById(R.id.tv_setting).performClick();
        return MineStart.open(SetingActivity.class);
    }

    private void assertLoggedOut() {
        MineStart.open(LoginActivity.class);
        // Logging out must clear the stored user, the static session and the preference.
        assertNull(DBHelper.getInstance().getUserInfoDao().queryBuilder().unique());
        assertEquals("", ConstantUtils.SESSIONID);
        // The default "x" makes a missing key fail; only an explicitly stored empty string passes.
        assertEquals("", SPUtil.get(app, "hasSessionID", "x"));
    }

    @Test
    public void logsOutFromTheSettings() {
        SetingActivity settings = settings("13700137103");
        settings.findViewById(R.id.tv_exit).performClick();
        Screens.latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(settings.isFinishing());
        assertLoggedOut();
    }

    @Test
    public void logsOutFromAccountAndSafety() {
        settings("13700137104").findViewById(R.id.mil_account).performClick();
        AccountSafeActivity safe = MineStart.open(AccountSafeActivity.class);
        safe.findViewById(R.id.tv_exit).performClick();
        assertTrue(safe.isFinishing());
        assertLoggedOut();
    }

    /**
     * Index of the main pager's page, used to tell which tab is showing.
     */
    private static int page(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem();
    }

    @Test
    public void theFourTabsVipAndMineNeedALoginDoubleBackExits() {
        MainActivity main = laterStart();
        // A later start opens main and nothing more.
        assertNull(shadowOf(app).getNextStartedActivity());
        main.findViewById(R.id.id_tab_study).performClick();
        // Study is page 2, vip page 1, mine page 3 and home page 0, as the asserts below fix.
        assertEquals(2, page(main));
        // While logged out, vip and mine open login instead of switching, so the pager stays on
        // page 2.
        main.findViewById(R.id.id_tab_vip).performClick();
        MineStart.open(LoginActivity.class);
        main.findViewById(R.id.id_tab_mine).performClick();
        MineStart.open(LoginActivity.class);
        assertEquals(2, page(main));
        main.findViewById(R.id.id_tab_home).performClick();
        assertEquals(0, page(main));

        // Once the backend has a session for the phone, vip and mine switch pages without opening
        // login.
        Backend.login("13700137105");
        main.findViewById(R.id.id_tab_vip).performClick();
        assertEquals(1, page(main));
        main.findViewById(R.id.id_tab_mine).performClick();
        assertEquals(3, page(main));
        settle();
        // The Mine tab's name comes from the backend user, here "用户" plus the phone's last four
        // digits: 13700137105 gives 用户7105.
        assertEquals("用户7105", Screens.text(Screens.fragment(main.getSupportFragmentManager(),
                MineFragment.class, f -> true).getView(), R.id.tv_name));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The first back press only shows the exit toast and keeps main open; a second press
        // finishes main.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_application), Screens.toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
