/*
 * Shows each category name in item_college_type and colours the row at the chosen position orange
 * and the other rows grey.
 */
package edu.fenmerel.cn.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CollegeTypeInfo;

import java.util.List;

public class ChooseLebalAdapter extends BaseQuickAdapter<CollegeTypeInfo, BaseViewHolder> {

    /**
     * Held as a long but compared with the int adapter position; it starts at 0, so the first row
     * is highlighted until a position is set.
     */
    private long mChoosePosition;

    public ChooseLebalAdapter(@Nullable List<CollegeTypeInfo> data) {
        super(R.layout.item_college_type, data);
    }

    /**
     * Only stores the position; the caller must refresh the adapter for the colours to change.
     */
    public void setChoosePosition(int position) {
        this.mChoosePosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeTypeInfo item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());

        if (mChoosePosition == helper.getAdapterPosition()) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_F97205));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
    }
}
