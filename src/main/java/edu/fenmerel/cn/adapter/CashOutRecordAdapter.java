/*
 * Binds each cash-out record to a row. The row shows the amount divided by 100 and formatted, the
 * card as its name followed by the number in brackets, the creation time and a status text.
 */
package edu.fenmerel.cn.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CashOutListInfo;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;

/**
 * Cash-out records: amount, card, time and status (waiting, credited, failed).
 */
public class CashOutRecordAdapter extends BaseQuickAdapter<CashOutListInfo.CashOutItem, BaseViewHolder> {

    public CashOutRecordAdapter(@Nullable List<CashOutListInfo.CashOutItem> data) {
        super(R.layout.item_cash_out_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashOutListInfo.CashOutItem item) {
        // Amounts come in hundredths, as on the cash-out screens.
        helper.setText(R.id.tv_money, "¥" + DensityUtils.changeValue(item.getMoney() / 100));
        helper.setText(R.id.tv_card, item.getCard_name() + "(" + item.getCard() + ")");
        // The time is shown as received, without TimeUtils formatting.
        helper.setText(R.id.tv_time, item.getCreated_at());
        int status;
        // Status 2 shows income_account and status 3 shows cash_fault; every other value,
        // including unknown ones, shows wait_income.
        if (item.getStatus() == 2) {
            status = R.string.income_account;
        } else if (item.getStatus() == 3) {
            status = R.string.cash_fault;
        } else {
            status = R.string.wait_income;
        }
        helper.setText(R.id.tv_status, mContext.getString(status));
    }
}
