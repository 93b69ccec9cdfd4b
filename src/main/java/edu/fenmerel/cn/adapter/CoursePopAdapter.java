/*
 * Lists CardPopListInfo entries as single text rows, coloured orange for the entry whose id equals
 * the value given to setPosition and dark grey for all others.
 */
package edu.fenmerel.cn.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CardPopListInfo;

import java.util.List;

public class CoursePopAdapter extends BaseQuickAdapter<CardPopListInfo, BaseViewHolder> {
    /**
     * Holds an item id, not a list index, and is compared with getId in convert; it defaults to 0.
     */
    private int mPosition;

    public CoursePopAdapter(@Nullable List<CardPopListInfo> data) {
        super(R.layout.item_one_text, data);
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter before the colours change.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPopListInfo item) {
        TextView tv_text = helper.getView(R.id.tv_text);
        tv_text.setText(item.getCard_name());
        if (mPosition == item.getId()) {
            tv_text.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
        } else {
            tv_text.setTextColor(mContext.getResources().getColor(R.color.color_333333));

        }
    }
}
