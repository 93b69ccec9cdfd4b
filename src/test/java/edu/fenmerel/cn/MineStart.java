/*
 * Brings the app to a logged-in MainActivity the way a returning user's launch does, then finds
 * screens, windows and texts. start logs in through Backend, writes the preferences SplashActivity
 * reads, builds SplashActivity, takes the MainActivity intent it started and builds that activity.
 * STARTED keeps every controller so that close can destroy them at the end of a test. next, open
 * and window read Robolectric's shadow state, so what they return depends on the order in which
 * earlier steps started screens.
 */
package edu.fenmerel.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zenbetec.base.view.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import edu.fenmerel.cn.ui.activity.MainActivity;
import edu.fenmerel.cn.ui.activity.SplashActivity;
import edu.fenmerel.cn.ui.fragment.MineFragment;
import stubserver.State;

/** The start as a logged-in user meets it: the launcher opens MainActivity; its Mine tab; the screens opened next; popups. */
public final class MineStart {

    /**
     * Static, so it outlives a single test; only close empties it.
     */
    private static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    private MineStart() {
    }

    /** Closes the main screens started (they hold LoginActivityManager's slot 0 until then). */
    public static void close() {
        for (ActivityController<MainActivity> c : STARTED) {
            // An activity that is already destroyed is not driven through the lifecycle a second
            // time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    /** The stand-in's user of the phone (made when new) at a level, with or without live. */
    public static State.User user(String phone, int level, int live) {
        State st = Backend.server().state();
        State.User u = st.userByMobile(phone);
        // An existing user is reused, so the fields set below overwrite whatever an earlier test
        // left on it.
        if (u == null) {
            u = st.createUser(phone, "86");
        }
        u.level = level;
        u.is_live_permission = live;
        u.newuser = 0;
        return u;
    }

    /** Logs the phone in, then starts the launcher as on a later start: it opens MainActivity. */
    public static MainActivity start(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        // Logging in first means the session written to the preferences below is the one now valid
        // on the server.
        String session = Backend.login(phone).getSessionid();
        SPUtil.put(app, "hasPrivacy", true);
        SPUtil.put(app, "hasGuide", true);
        SPUtil.put(app, "hasSessionID", session);
        // Clearing the queue makes next read the launcher's start of MainActivity rather than
        // screens started earlier.
        shadowOf(app).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = next(MainActivity.class);
        // Emptying the started-for-result queue keeps later reads of that queue from meeting the
        // launcher's intent.
        while (shadowOf(splash).getNextStartedActivityForResult() != null) {
            // the launcher's start of MainActivity, also kept among those for a result
        }
        // Building from the started intent passes on whatever extras the launcher added.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
        STARTED.add(c);
        return c.get();
    }

    /**
     * As start, for a user who has logged in once before, so no new-user popup comes up over the
     * screens.
     */
    public static MainActivity main(String phone) {
        // Logs in once before start logs in again, so start's login is the user's second.
        Backend.login(phone);
        return start(phone);
    }

    /** Taps the Mine tab and hands back its page. */
    public static MineFragment mine(MainActivity main) {
        main.findViewById(R.id.id_tab_mine).performClick();
        // An always-true condition just idles the main looper once, letting the tab switch take
        // effect before the fragment lookup.
        Backend.await(() -> true);
        // Returns the MineFragment that is resumed; Screens.fragment throws AssertionError when
        // there is none.
        return Screens.fragment(main.getSupportFragmentManager(), MineFragment.class, f -> f.isResumed());
    }

    /** The screen the last one started, built from the intent it was started with. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    /** The intent the last screen started, checked to open the class. */
    public static Intent next(Class<?> screen) {
        // Each call consumes one intent, so consecutive calls return screens in the order they
        // were started.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Presses the e-sign page's button as the browser posts it: the address it is sent on to. */
    public static String pressPage(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read here.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(url.substring(url.indexOf('?') + 1).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** The window shown now (popups too) that holds a view with the text, or null. */
    public static View window(String text) {
        // Reads WindowManagerGlobal's private list of window roots by reflection. Dialogs and
        // popups have roots of their own, so they are searched as well.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            // Roots that are no longer attached are skipped, so a closed popup does not match.
            if (root.isAttachedToWindow() && holds(root, text)) {
                return root;
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        // The whole text must be equal; containing the text is not enough.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
