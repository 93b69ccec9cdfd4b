/*
 * Binds a recently read course into item_recent_read: its title, the current chapter name after
 * the recent_reading label, the progress as a percentage and a rounded thumbnail.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.utils.AppUtils;

import java.util.List;

/**
 * 正在阅读
 */
public class ReadingAdapter extends BaseQuickAdapter<CourseTypeInfo, BaseViewHolder> {

    public ReadingAdapter(@Nullable List<CourseTypeInfo> data) {
        super(R.layout.item_recent_read, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTypeInfo item) {
        // A null entry returns early, so the row keeps whatever it showed before.
        if (item == null)
            return;
        ImageView iv_head = helper.getView(R.id.iv_head);
        helper.setText(R.id.tv_title, item.getCourse__name());
        // getChapter() is dereferenced directly, so each item must carry a chapter.
        helper.setText(R.id.tv_describe, mContext.getString(R.string.recent_reading) + item.getChapter().getChapter__name());
        // Progress is appended as a bare number followed by a percent sign; for example, 45 shows
        // the readed label followed by 45%.
        helper.setText(R.id.tv_read_count, mContext.getString(R.string.readed) + item.getProgress() + "%");
        // The thumbnail load is skipped once the hosting Activity is destroyed; mContext must be
        // an Activity for this cast.
        if (!AppUtils.isDestroy((Activity) mContext))
            Glide.with(mContext)
                    .load(item.getCourse__thumb())
                    .apply(new RequestOptions().transform(new GlideRoundTransform(8)))
                    .placeholder(R.mipmap.ic_empty)
                    .error(R.mipmap.ic_empty)
                    .into(iv_head);
    }
}
