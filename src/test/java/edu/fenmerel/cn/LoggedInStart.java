package edu.fenmerel.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbetec.base.view.LoginActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.fenmerel.cn.ui.activity.MainActivity;

/** The app started by a logged-in user (consent given, guide seen), and the screens it opens next. */
public final class LoggedInStart {

    private LoggedInStart() {
    }

    /**
     * Logs the phone in as the code screen stores it, starts the launcher and opens MainActivity.
     * The user has logged in once before, so no new-user popup comes up over the screens.
     */
    public static MainActivity main(String phone) {
        Backend.login(phone);
        return MineStart.start(phone);
    }

    /** Closes the screens the start left open (the activity manager is static: later tests use it). */
    public static void close() {
        MineStart.close();
        LoginActivityManager.getInstance().clearAll();
    }

    /** The screen the last one started, built from the intent it was started with. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    /** The intent the last screen started the given screen with. */
    public static Intent next(Class<?> screen) {
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return open;
    }
}
