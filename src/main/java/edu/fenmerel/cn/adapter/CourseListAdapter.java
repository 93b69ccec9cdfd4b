/*
 * Fills item_course rows with a course's name, description and price, and loads its thumbnail with
 * rounded corners when the thumb JSON is present.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CourseItem;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;

public class CourseListAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {

    public CourseListAdapter(@Nullable List<CourseItem> data) {
        super(R.layout.item_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseItem item) {
        // Price is stored in hundredths; 4990 divided by 100.0 gives 49.9, which
        // DensityUtils.changeValue formats after a ¥ sign.
        ImageView iv = helper.getView(R.id.iv_head2);

        ((TextView) helper.getView(R.id.tv_title2)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_describe2)).setText(item.getDesc());
        ((TextView) helper.getView(R.id.tv_charge)).setText("¥" + DensityUtils.changeValue(item.getCharge() / 100.0));

        // Empty thumb text skips parsing entirely. Otherwise Gson turns it into ThumbInfo, and
        // Glide loads its url with radius 8, using ic_empty as the placeholder and the error
        // image; mContext must be an Activity for the cast.
        if (!TextUtils.isEmpty(item.getThumb()) && !AppUtils.isDestroy((Activity) mContext)) {
            ThumbInfo thumbs = new Gson().fromJson(item.getThumb(), new TypeToken<ThumbInfo>(){}.getType());

            Glide.with(mContext).load(thumbs.getUrl())
                    .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                    .into(iv);
        }
    }
}
