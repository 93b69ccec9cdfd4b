// Stand-in for Android-PickerView's OnTimeSelectListener, in the two forms the app implements:
// onTimeSelect(Date, View) and onTimeSelect(Object, View); a caller overrides one of them.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called by TimePickerView on submit with the picked time. The picker calls
 * {@link #onTimeSelect(Date, View)}, which by default hands the same value to
 * {@link #onTimeSelect(Object, View)}. The value's {@code toString()} is the picked time as
 * "yyyy年MM月dd日 HH:mm" (year/month/day labels from the pickerview_year/_month/_day strings), which
 * is what the callers parse.
 */
public interface OnTimeSelectListener {

    default void onTimeSelect(Date date, View v) {
        onTimeSelect((Object) date, v);
    }

    default void onTimeSelect(Object date, View v) {
    }
}
