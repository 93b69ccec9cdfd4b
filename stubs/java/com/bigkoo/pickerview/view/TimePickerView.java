// Stand-in for Android-PickerView's TimePickerView (only the members the app calls): NumberPicker
// wheels for the shown parts of a date and time; submit reports the picked time.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One wheel per part flagged in the builder's type (year 1900-2100, month, day, hours, minutes,
 * seconds, in that order); parts not shown keep the current time's value, which is also where the
 * shown wheels start. Submit calls {@code onTimeSelect(Date, View)} with the picked time, whose
 * {@code toString()} gives it as "yyyy年MM月dd日 HH:mm" (labels from the pickerview_year/_month/_day
 * strings), the text the app's callers parse.
 */
public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** year, month (1-12), day, hours, minutes, seconds. */
    private final int[] picked = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        Calendar now = Calendar.getInstance();
        picked[0] = Math.max(START_YEAR, Math.min(END_YEAR, now.get(Calendar.YEAR)));
        picked[1] = now.get(Calendar.MONTH) + 1;
        picked[2] = now.get(Calendar.DAY_OF_MONTH);
        picked[3] = now.get(Calendar.HOUR_OF_DAY);
        picked[4] = now.get(Calendar.MINUTE);
        picked[5] = now.get(Calendar.SECOND);
    }

    @Override
    protected void createWheels(List<NumberPicker> shown) {
        boolean[] type = mPickerOptions.type;
        int[] min = {START_YEAR, 1, 1, 0, 0, 0};
        int[] max = {END_YEAR, 12, daysIn(picked[0], picked[1]), 23, 59, 59};
        String[] suffix = {label("pickerview_year", "年"), label("pickerview_month", "月"),
                label("pickerview_day", "日"), label("pickerview_hours", "时"),
                label("pickerview_minutes", "分"), label("pickerview_seconds", "秒")};
        Runnable dayRange = new Runnable() {
            @Override
            public void run() {
                refreshDayWheel();
            }
        };
        for (int part = 0; part < 6; part++) {
            wheels[part] = null;
            if (type == null || part >= type.length || !type[part]) {
                continue;
            }
            NumberPicker wheel = newWheel(part <= 1 ? dayRange : null);
            String[] values = new String[max[part] - min[part] + 1];
            for (int v = min[part]; v <= max[part]; v++) {
                values[v - min[part]] = (part >= 3 ? String.format(Locale.ROOT, "%02d", v) : String.valueOf(v))
                        + suffix[part];
            }
            wheel.setMinValue(min[part]);
            wheel.setMaxValue(max[part]);
            wheel.setDisplayedValues(values);
            wheel.setValue(Math.max(min[part], Math.min(max[part], picked[part])));
            wheel.setWrapSelectorWheel(false);
            wheels[part] = wheel;
            shown.add(wheel);
        }
    }

    /** Fits the day wheel to the days of the picked year and month. */
    private void refreshDayWheel() {
        NumberPicker dayWheel = wheels[2];
        if (dayWheel == null) {
            return;
        }
        int days = daysIn(value(0), value(1));
        if (dayWheel.getMaxValue() == days) {
            return;
        }
        int day = Math.min(dayWheel.getValue(), days);
        String suffix = label("pickerview_day", "日");
        String[] values = new String[days];
        for (int v = 1; v <= days; v++) {
            values[v - 1] = v + suffix;
        }
        dayWheel.setDisplayedValues(null);
        dayWheel.setMaxValue(days);
        dayWheel.setDisplayedValues(values);
        dayWheel.setValue(day);
        dayWheel.setWrapSelectorWheel(false);
    }

    /** The picked value of a part: from its wheel if shown, else the kept value. */
    private int value(int part) {
        return wheels[part] != null ? wheels[part].getValue() : picked[part];
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The app's string of that name if it has one, else {@code fallback}. */
    private String label(String name, String fallback) {
        Context c = context;
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        return id != 0 ? c.getString(id) : fallback;
    }

    @Override
    protected void onSubmit(View submit) {
        for (int part = 0; part < 6; part++) {
            picked[part] = value(part);
        }
        picked[2] = Math.min(picked[2], daysIn(picked[0], picked[1]));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picked[0], picked[1] - 1, picked[2], picked[3], picked[4], picked[5]);
        String text = String.format(Locale.ROOT, "%04d%s%02d%s%02d%s %02d:%02d",
                picked[0], label("pickerview_year", "年"), picked[1], label("pickerview_month", "月"),
                picked[2], label("pickerview_day", "日"), picked[3], picked[4]);
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(new PickedTime(calendar.getTimeInMillis(), text), submit);
        }
    }

    /** The picked time; its text form is the picker's "yyyy年MM月dd日 HH:mm". */
    private static final class PickedTime extends Date {
        private static final long serialVersionUID = 1L;
        private final String text;

        PickedTime(long millis, String text) {
            super(millis);
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
