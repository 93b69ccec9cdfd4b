/*
 * Static readers and drivers for Robolectric screens. rows lays a RecyclerView out very tall so
 * every row gets a child view, then joins each row's visible texts in tree order. fragment,
 * latestPopup and toast read shadow state. pick and pullUp act on a dialog and on a refresh
 * layout, and pullUp idles the main looper afterwards so work posted by the gesture runs before
 * the test reads results.
 */
package edu.fenmerel.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What a test reads off the screens: list rows, fragments of a pager, popups, toasts; a pull-up, a picker dialog. */
public final class Screens {

    private Screens() {
    }

    /** The texts of each row a RecyclerView shows (header rows included), " | " between a row's texts. */
    public static List<String> rows(RecyclerView rv) {
        // The 20000-pixel height makes the list bind every row, not just the first screenful,
        // because RecyclerView only creates children for the area it shows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rv.getChildAt(i), texts);
            // A row with the texts "A" and "B" becomes "A | B"; a row with no visible text becomes
            // "".
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree from the row text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text a view of the given id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first fragment of the manager that is of type and matches. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type, Predicate<T> which) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && which.test(type.cast(f))) {
                return type.cast(f);
            }
        }
        // Fails with the type's simple name when no fragment is of the type or none passes the
        // predicate.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the wheels of the dialog shown last to the values and presses its button with that text. */
    public static Dialog pick(String button, int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Wheels are found in tree order and values[i] goes to the i-th wheel. Passing more values
        // than there are wheels throws IndexOutOfBoundsException.
        List<NumberPicker> wheels = views(root, NumberPicker.class, new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        // Every button with the text is clicked, not only the first one found.
        for (Button b : views(root, Button.class, new ArrayList<>())) {
            if (button.equals(b.getText().toString())) {
                b.performClick();
            }
        }
        return dialog;
    }

    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        // The starting view itself is included when it is of the type.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** The text of the last toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pulls the content of a refresh layout up by a finger's long stroke (load-more). */
    public static void pullUp(ViewGroup layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The stroke starts 10 pixels above the bottom edge but no lower than 300, so the
        // 300-pixel drag stays on screen. A height of 800 gives 790, then 770, then 490; a height
        // of 0 gives 300 down to 0.
        float y = Math.max(layout.getHeight() - 10, 300);
        float[] ys = {y, y - 20, y - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            // All events share the down time t and are spaced 10 ms apart.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // The finger lifts where the last move ended, 40 ms after the press.
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 300, 0);
        layout.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
