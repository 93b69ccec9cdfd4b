package edu.fenmerel.cn.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

/**
 * Buy records of one card type: count of cards bought and when.
 */
public class BuyRecordAdapter extends BaseQuickAdapter<CardsInfo.CardsItem, BaseViewHolder> {

    public BuyRecordAdapter(@Nullable List<CardsInfo.CardsItem> data) {
        super(R.layout.item_buy_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardsInfo.CardsItem item) {
        helper.setText(R.id.tv_sell, "" + item.getNums());
        helper.setText(R.id.tv_buy_time, TimeUtils.DateChangeType3(item.getCreated_at()));
    }
}
