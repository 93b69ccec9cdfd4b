// Stand-in for Android-PickerView's OptionsPickerView (only the members the app calls): one to three
// linked NumberPicker wheels; submit reports the picked index on each wheel.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wheel 1 shows the first-level items; with linked lists, wheel 2 shows the second-level items of
 * the item picked on wheel 1 and wheel 3 those of the items picked on wheels 1 and 2. Items are
 * shown by {@code toString()}. Indices not used (fewer wheels) are reported as 0.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    /** One wheel of {@code optionsItems}. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Linked wheels: {@code options2Items.get(i)} belongs to item i of wheel 1, and so on. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options2Items == null ? null : options3Items;
        invalidateDialog();
    }

    @Override
    protected void createWheels(List<NumberPicker> wheels) {
        wheel2 = null;
        wheel3 = null;
        wheel1 = newWheel(options2Items == null ? null : new Runnable() {
            @Override
            public void run() {
                // a new first-level pick starts the linked wheels at their first item
                if (wheel2 != null) {
                    wheel2.setValue(0);
                }
                if (wheel3 != null) {
                    wheel3.setValue(0);
                }
                refreshLinkedWheels();
            }
        });
        setWheelLabels(wheel1, labels(options1Items));
        wheels.add(wheel1);
        if (options2Items != null) {
            wheel2 = newWheel(options3Items == null ? null : new Runnable() {
                @Override
                public void run() {
                    if (wheel3 != null) {
                        wheel3.setValue(0);
                    }
                    refreshLinkedWheels();
                }
            });
            wheels.add(wheel2);
        }
        if (options3Items != null) {
            wheel3 = newWheel(null);
            wheels.add(wheel3);
        }
        refreshLinkedWheels();
    }

    /** Refills wheels 2 and 3 for the current picks on the wheels before them. */
    private void refreshLinkedWheels() {
        int o1 = picked(wheel1, options1Items.size());
        if (wheel2 != null) {
            setWheelLabels(wheel2, labels(level2(o1)));
        }
        if (wheel3 != null) {
            int o2 = picked(wheel2, level2(o1).size());
            setWheelLabels(wheel3, labels(level3(o1, o2)));
        }
    }

    private List<T> level2(int o1) {
        if (options2Items == null || o1 >= options2Items.size() || options2Items.get(o1) == null) {
            return Collections.emptyList();
        }
        return options2Items.get(o1);
    }

    private List<T> level3(int o1, int o2) {
        if (options3Items == null || o1 >= options3Items.size() || options3Items.get(o1) == null) {
            return Collections.emptyList();
        }
        List<List<T>> lists = options3Items.get(o1);
        if (o2 >= lists.size() || lists.get(o2) == null) {
            return Collections.emptyList();
        }
        return lists.get(o2);
    }

    /** The wheel's value as an index into a list of {@code size} items (0 when none). */
    private static int picked(NumberPicker wheel, int size) {
        if (wheel == null || size == 0) {
            return 0;
        }
        return Math.max(0, Math.min(wheel.getValue(), size - 1));
    }

    private static <E> List<String> labels(List<E> items) {
        List<String> labels = new ArrayList<>(items.size());
        for (E item : items) {
            labels.add(String.valueOf(item));
        }
        return labels;
    }

    @Override
    protected void onSubmit(View submit) {
        int o1 = picked(wheel1, options1Items.size());
        int o2 = picked(wheel2, level2(o1).size());
        int o3 = picked(wheel3, level3(o1, o2).size());
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(o1, o2, o3, submit);
        }
    }
}
