/*
 * Binds order rows: creation time, goods name, optional SKU name, the charge shown in two labels,
 * and a thumbnail whose URL is stored as JSON in the item. The context must be an Activity, since
 * convert casts it to one before the image load.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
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
import edu.fenmerel.cn.info.OrderListInfo;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderListInfo.OrderListItem, BaseViewHolder> {

    public OrderListAdapter(@Nullable List<OrderListInfo.OrderListItem> data) {
        super(R.layout.item_live_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListInfo.OrderListItem item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvCharge = helper.getView(R.id.tv_charge);
        TextView tvType = helper.getView(R.id.tv_type);
        TextView tvPayCharge = helper.getView(R.id.tv_pay_charge);
        ImageView ivHead = helper.getView(R.id.iv_head);
        tvTime.setText(TimeUtils.DateChangeType3(item.getCreated_at()));
        tvName.setText(item.getSku__live_goods__goods__name());
        // An empty or null SKU name hides the type label instead of leaving a blank.
        if (TextUtils.isEmpty(item.getSku__name())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(item.getSku__name());
        }
        // Charge is held in hundredths, so 1999 becomes 19.99 before DensityUtils formats it; both
        // labels get the same value.
        tvPayCharge.setText("¥ " + DensityUtils.changeValue(item.getCharge() / 100.0d));
        tvCharge.setText("¥ " + DensityUtils.changeValue(item.getCharge() / 100.0d));

        // Both checks must pass: an empty thumb field has no JSON to parse, and Glide refuses
        // loads for a destroyed activity.
        if (!TextUtils.isEmpty(item.getSku__live_goods__goods__thumb()) && !AppUtils.isDestroy((Activity) mContext)) {
            Gson gson = new Gson();
            // The thumb field is a JSON object parsed into ThumbInfo; its url goes to Glide with
            // radius 8 corners and ic_empty as placeholder and error image.
            ThumbInfo thumb = gson.fromJson(item.getSku__live_goods__goods__thumb(), new TypeToken<ThumbInfo>() {
            }.getType());
            Glide.with(mContext).load(thumb.getUrl()).
                    apply(new RequestOptions().transform(new GlideRoundTransform(8)).
                            placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(ivHead);
        }

    }
}
