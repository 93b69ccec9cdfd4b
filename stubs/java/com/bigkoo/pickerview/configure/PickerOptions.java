// Stand-in for Android-PickerView's PickerOptions: the settings a builder collects and
// hands to the picker view it builds.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    /** Title shown between the buttons (none if null). */
    public String textContentTitle;
    /** Submit button text ("确定" if null). */
    public String textContentConfirm;
    /** Cancel button text ("取消" if null). */
    public String textContentCancel;
    /** Time picker wheels shown: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};

    public PickerOptions(Context context) {
        this.context = context;
    }
}
