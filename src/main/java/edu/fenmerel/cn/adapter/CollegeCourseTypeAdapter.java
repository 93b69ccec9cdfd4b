/*
 * Renders course-type names in item_college_type, with the row at the chosen position in orange
 * and the rest in grey.
 */
package edu.fenmerel.cn.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CollegeTypeInfo;

import java.util.List;

public class CollegeCourseTypeAdapter extends BaseQuickAdapter<CollegeTypeInfo, BaseViewHolder> {

    /**
     * A long compared with the int adapter position; its default of 0 highlights the first row
     * before any choice is made.
     */
    private long mChoosePosition;

    public CollegeCourseTypeAdapter(@Nullable List<CollegeTypeInfo> data) {
        super(R.layout.item_college_type, data);
    }

    /**
     * No refresh happens here; the caller must notify the adapter to repaint the highlight.
     */
    public void setChoosePosition(int position) {
        this.mChoosePosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeTypeInfo item) {
        TextView tvType = helper.getView(R.id.tv_name);
        tvType.setText(item.getName());

        if (mChoosePosition == helper.getAdapterPosition()) {
            tvType.setTextColor(mContext.getResources().getColor(R.color.color_F97205));
        } else {
            tvType.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
    }
}
