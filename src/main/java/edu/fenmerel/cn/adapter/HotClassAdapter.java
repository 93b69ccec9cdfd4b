/*
 * Binds course-type cards for a quick-adapter list: title, description, study count, an optional
 * VIP badge and a rounded thumbnail. The fromType given at construction decides whether convert
 * touches the badge's visibility at all.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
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
import edu.fenmerel.cn.utils.AppUtils;

import java.util.List;

public class HotClassAdapter extends BaseQuickAdapter<CourseTypeInfo, BaseViewHolder> {

    /**
     * Caller-chosen mode; convert tests only for the value 2.
     */
    private int mFromType;
    public HotClassAdapter(int layoutResId, @Nullable List<CourseTypeInfo> data,int fromType) {
        super(layoutResId, data);
        this.mFromType=fromType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTypeInfo item) {
        // Null items leave the recycled row as it was.
        if (item == null) return;
        ImageView imageHead = (ImageView) helper.getView(R.id.iv_head);
        ImageView imageVipFree = (ImageView) helper.getView(R.id.iv_vip_free);
        TextView tv_name = helper.getView(R.id.tv_title);
        TextView tv_content = helper.getView(R.id.tv_describe);
        tv_name.setText(item.getName());
        tv_content.setText(item.getDesc());
        TextView mTvCount=helper.getView(R.id.tv_count);
        // person_study_count is a format string filled in with the student count.
        mTvCount.setText(mContext.getString(R.string.person_study_count,item.getStudents()));
        // With fromType 2 the badge keeps the visibility it already has; otherwise it shows only
        // when is_role is 1, so is_role 0 hides it.
        if (mFromType!=2){
            imageVipFree.setVisibility(item.getIs_role()==1?View.VISIBLE:View.GONE);
        }
        // The context must be an Activity for this cast. Glide refuses loads for a destroyed
        // activity, so the image is skipped then; otherwise it gets corners of radius 8, with
        // ic_empty shown while loading or on error.
        if (!AppUtils.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(item.getThumb())
                    .apply(new RequestOptions().
                            transform(new GlideRoundTransform(8)).
                            placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                    .into(imageHead);
        }
    }
}
