/*
 * Lists college lessons with title, creation date and a type label, and marks one selected row
 * with orange text on a tinted background. setPosition moves that highlight and redraws every row.
 */
package edu.fenmerel.cn.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class CollegeCatalogueAdapter extends BaseQuickAdapter<CollegeDetailInfo, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row; it defaults to 0, so the first row is highlighted
     * until setPosition is called.
     */
    private int mPosition;

    public CollegeCatalogueAdapter(@Nullable List<CollegeDetailInfo> data) {
        super(R.layout.item_college_catalogue, data);
    }

    public void setPosition(int position) {
        this.mPosition = position;
        // A full refresh is needed because both the old and the new highlighted rows must be
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeDetailInfo item) {
        TextView tvType = helper.getView(R.id.tv_type);
        TextView tvName = helper.getView(R.id.tv_name);
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        tvName.setText(item.getTitle());
        ((TextView) helper.getView(R.id.tv_time)).setText(
                TimeUtils.DateChangeType2(item.getCreated_at())
        );

        // Types 0, 1 and 2 map to picture-and-text, video and audio labels; any other type sets no
        // label.
        if (item.getTypes() == 0) {
            tvType.setText(R.string.picture_word);
        } else if (item.getTypes() == 1) {
            tvType.setText(R.string.video_college);
        } else if (item.getTypes() == 2) {
            tvType.setText(R.string.audio);
        }

        // Each branch sets both the text and the background colour, so a recycled row never keeps
        // an earlier highlight.
        if (mPosition == helper.getAdapterPosition()) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_F97205));
            rlContent.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9F4EF));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            rlContent.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
        }
    }
}
