/*
 * Binds one month row per AllIncomeItem, combining each month with the adapter's year through the
 * year_month string.
 */
package edu.fenmerel.cn.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.AllIncomeItem;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;

/**
 * Months of one year's cumulative income: month, cards sold and income (cents shown in yuan).
 */
public class AllIncomeAdapter extends BaseQuickAdapter<AllIncomeItem, BaseViewHolder> {
    /**
     * Empty until setYear is called, so rows bound before that get an empty year in their label.
     */
    private String mYear = "";

    public AllIncomeAdapter(@Nullable List<AllIncomeItem> data) {
        super(R.layout.item_all_income, data);
    }

    /**
     * The year the rows belong to, shown before each month.
     */
    public void setYear(String year) {
        this.mYear = year;
        // A full refresh is needed because every row shows the year.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AllIncomeItem item) {
        helper.setText(R.id.tv_month, mContext.getString(R.string.year_month, mYear, item.getMonth()));
        // The "" prefix turns the count into text; a bare int would be taken as a string resource
        // id.
        helper.setText(R.id.tv_card_number, "" + item.getTotal_num());
        // Dividing by 100.0 keeps the cents, so 12345 becomes 123.45 before formatting.
        helper.setText(R.id.tv_money, DensityUtils.changTVsize(DensityUtils.changeValue(item.getTotal_money() / 100.0)));
    }
}
