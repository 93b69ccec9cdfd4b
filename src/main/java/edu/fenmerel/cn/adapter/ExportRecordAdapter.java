/*
 * Lists export records, showing each count and its creation time formatted by
 * TimeUtils.DateChangeType3.
 */
package edu.fenmerel.cn.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class ExportRecordAdapter extends BaseQuickAdapter<CardsInfo.CardsItem, BaseViewHolder> {
    public ExportRecordAdapter(@Nullable List<CardsInfo.CardsItem> data) {
        super(R.layout.item_export_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardsInfo.CardsItem item) {
        TextView tv_sell = helper.getView(R.id.tv_sell);
        // Concatenating an empty string makes a CharSequence, so setText shows the value as text
        // instead of treating it as a resource id.
        tv_sell.setText(item.getNums() + "");

        TextView tv_buy_time = helper.getView(R.id.tv_buy_time);
        tv_buy_time.setText(TimeUtils.DateChangeType3(item.getCreated_at()));

    }
}
