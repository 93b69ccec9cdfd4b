/*
 * Binds each CollegeDetailInfo to a row. The row shows the title, the date formatted by TimeUtils
 * and a type label chosen from the types code. The cover is loaded by Glide with rounded corners,
 * and ic_empty is shown while it loads or if it fails.
 */
package edu.fenmerel.cn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

/**
 * Business college items of one category: cover, title, kind (picture-and-text, video or audio)
 * and publishing date.
 */
public class BusinessCollegeAdapter extends BaseQuickAdapter<CollegeDetailInfo, BaseViewHolder> {

    public BusinessCollegeAdapter(@Nullable List<CollegeDetailInfo> data) {
        super(R.layout.item_business_college, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeDetailInfo item) {
        TextView tvType = helper.getView(R.id.tv_type);
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.tv_time)).setText(TimeUtils.DateChangeType2(item.getCreated_at()));
        // Types 0, 1 and 2 are picture-and-text, video and audio, as the detail screens take them.
        if (item.getTypes() == 0) {
            tvType.setText(R.string.picture_word);
        } else if (item.getTypes() == 1) {
            tvType.setText(R.string.video_college);
        } else if (item.getTypes() == 2) {
            tvType.setText(R.string.audio);
        } else {
            // Rows are recycled, so an unknown type must clear the label; otherwise the previous
            // row's text would stay.
            tvType.setText(null);
        }
        ImageView ivHead = helper.getView(R.id.iv_head);
        // Glide.with(mContext) ties the load to that context's lifecycle, and into() cancels any
        // earlier load on the same recycled ImageView.
        Glide.with(mContext).load(item.getImg()).apply(new RequestOptions().transform(new GlideRoundTransform(8))
                .placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(ivHead);
    }
}
