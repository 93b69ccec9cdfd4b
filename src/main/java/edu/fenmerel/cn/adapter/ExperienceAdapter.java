/*
 * Binds CharterItem cards with a layout the caller supplies. Each card shows a title and,
 * depending on the from-type, a start icon or a duration label. The thumbnail is loaded twice:
 * blurred with rounded corners into iv_bg, and rounded into iv_head. A cover view is shown only
 * when a thumbnail exists.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.view.CharterItem;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.GlideRoundedCornersTransform;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ExperienceAdapter extends BaseQuickAdapter<CharterItem, BaseViewHolder> {
    /**
     * 1 shows the start icon and 2 the duration. Other values show neither. The value is fixed per
     * adapter, so every row takes the same branch.
     */
    private int mFromType;

    public ExperienceAdapter(int layoutResId, @Nullable List<CharterItem> data, int type) {
        super(layoutResId, data);
        this.mFromType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CharterItem item) {
        // A null item leaves the recycled view as it was.
        if (item == null) {
            return;
        }
        ImageView iv_bg = helper.getView(R.id.iv_bg);
        ImageView iv_head = helper.getView(R.id.iv_head);
        ImageView iv_start = helper.getView(R.id.iv_start);
        View view_cover = helper.getView(R.id.view_cover);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getName());
        if (mFromType == 1) {
            iv_start.setVisibility(View.VISIBLE);
        } else if (mFromType == 2) {
            tv_time.setVisibility(View.VISIBLE);
            // Duration in seconds times 1000 gives milliseconds, so 90 becomes 90000. The long
            // literal keeps large durations from overflowing int.
            tv_time.setText(TimeUtils.getMinutes(item.getDuration() * 1000L));
        }
        // The cover layer appears only when there is a thumbnail to lie under it.
        view_cover.setVisibility(TextUtils.isEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);
        // Both loads are skipped once the host Activity is destroyed, which Glide would reject.
        // mContext must be an Activity.
        if (AppUtils.isDestroy((Activity) mContext)) return;
        // Blur with radius 30 and sampling 5, then round all corners by 8 dp converted to pixels.
        MultiTransformation multi = new MultiTransformation(
                new BlurTransformation(30, 5),
                new GlideRoundedCornersTransform(DensityUtils.dp2px(mContext, 8), GlideRoundedCornersTransform.CornerType.ALL));

        Glide.with(mContext)
                .load(item.getThumb())
                .apply(RequestOptions.bitmapTransform(multi))
                .into(iv_bg);

        // The same url is loaded again, without blur, and rounded with radius 8; the empty image
        // is the placeholder and the error image.
        Glide.with(mContext)
                .load(item.getThumb())
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(8))
                        .placeholder(R.mipmap.ic_empty)
                        .error(R.mipmap.ic_empty))
                .into(iv_head);


    }
}
