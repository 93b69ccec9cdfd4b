/*
 * Narrows the picker library's OptionsPickerView to AddressInfo.AddressItem options, passing
 * PickerOptions straight through.
 */
package edu.fenmerel.cn.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.AddressInfo;

public class AddressOptionsPickerView extends OptionsPickerView<AddressInfo.AddressItem> {
    public AddressOptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }
}
