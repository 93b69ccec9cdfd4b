/*
 * Walks through a first launch and prints every screen instead of asserting most of it. No
 * preferences are written beforehand, so SplashActivity shows the privacy popup. Agreeing starts
 * the guide, and clicking the last page of the pager leads on to the login screen. Only that final
 * class is asserted. next builds whichever activity was started last from its own intent, found by
 * class name. print walks each view tree depth first.
 */
package edu.fenmerel.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.fenmerel.cn.ui.activity.LoginActivity;
import edu.fenmerel.cn.ui.activity.SplashActivity;

/**
 * README's start command: the stand-in backend and the launcher under Robolectric, as on a first
 * start (privacy consent, the guide's four pages, then the login screen), printing what each
 * screen holds: its visible views, one a line, with their ids and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() {
        System.out.println("backend stand-in: " + Backend.server().baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the popup that the splash posts after setup appear before the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        show(splash, splash.getWindow().getDecorView());
        View privacy = Screens.latestPopup().getContentView();
        System.out.println("-- popup --");
        print(privacy, "");
        // Agreeing starts the guide, which next picks up as the last started activity.
        privacy.findViewById(R.id.tv_agree).performClick();

        Activity guide = next();
        show(guide, guide.getWindow().getDecorView());
        ViewPager pages = guide.findViewById(R.id.in_viewpager);
        // Jumps to the final page: a four-page adapter gives item 3.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children are only the pages it keeps around the current item. Only those
        // with a click listener are clicked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }

        Activity login = next();
        show(login, login.getWindow().getDecorView());
        assertEquals(LoginActivity.class, login.getClass());
    }

    private static Activity next() {
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The screen class is resolved by name from the intent's component. A class that
            // cannot be found fails the test as an AssertionError.
            Class<? extends Activity> screen = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, open).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void show(Activity screen, View root) {
        System.out.println();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(root, "");
    }

    /** The visible views with an id or a text, indented by depth. */
    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as one generated at runtime, throws
                // NotFoundException and is printed as its number instead.
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are escaped so each view stays on one output line.
            line += " \"" + ((TextView) view).getText().toString().replace("\n", "\\n") + "\"";
        }
        // A hint is printed only when the text is empty.
        if (view instanceof TextView && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null) {
            line += " hint \"" + ((TextView) view).getHint() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // Only a positive resource id is printed, so drawables not created from a resource are
            // left out.
            if (res > 0) {
                line += " [" + view.getResources().getResourceEntryName(res) + "]";
            }
        }
        // A view that has no id and is not a text or image view is left out, and its children keep
        // the same indent, so plain containers add no depth to the output.
        boolean named = view.getId() != View.NO_ID || view instanceof TextView || view instanceof ImageView;
        if (named) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), named ? indent + "  " : indent);
            }
        }
    }
}
