/*
 * Lists phone country entries in item_one_text_right rows, showing each one as its name, a plus
 * sign and its dialing code.
 */
package edu.fenmerel.cn.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.PhoneCountryInfo;

import java.util.List;

public class phoneStringAdapter extends BaseQuickAdapter<PhoneCountryInfo.PhoneCountryItem, BaseViewHolder> {

    public phoneStringAdapter(@Nullable List<PhoneCountryInfo.PhoneCountryItem> data) {
        // Uses a single-text layout, and convert fills only tv_text.
        super(R.layout.item_one_text_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneCountryInfo.PhoneCountryItem item) {
        ((TextView) helper.getView(R.id.tv_text)).setText(item.getName() + "+" + item.getTel());
    }

}
