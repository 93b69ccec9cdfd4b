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
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

/**
 * Lists courses the student has studied with last update time, name, progress percent and
 * thumbnail.
 */
public class StudyRecordAdapter extends BaseQuickAdapter<CourseTypeInfo, BaseViewHolder> {

    public StudyRecordAdapter(@Nullable List<CourseTypeInfo> data) {
        super(R.layout.item_study_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTypeInfo item) {
        if (item == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.iv_head);
        ((TextView) helper.getView(R.id.tv_time)).setText(TimeUtils.DateChangeType1(item.getUpdated_at(), mContext));
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getCourse__name());
        ((TextView) helper.getView(R.id.tv_percent)).setText(item.getProgress() + "%");

        // A radius of 8 gives slightly rounded corners rather than the circle used for avatars.
        Glide.with(mContext).load(item.getCourse__thumb()).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(imageView);
    }

}
