/*
 * Loads each string as an image source into item_circle_image with rounded corners, using ic_empty
 * as the placeholder and the error image.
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
import edu.fenmerel.cn.utils.AppUtils;

import java.util.List;

public class CircleImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CircleImageAdapter(@Nullable List<String> data) {
        super(R.layout.item_circle_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivImage = helper.getView(R.id.iv_image);

        // mContext must be an Activity for this cast; when AppUtils.isDestroy reports it, the load
        // is skipped and the view keeps what it already showed.
        if (!AppUtils.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(item)
                    .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                    .into(ivImage);
        }
    }
}
