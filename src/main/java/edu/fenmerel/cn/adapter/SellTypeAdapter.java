/*
 * Binds each card sale record to an item_sell_type row, showing the buyer's nickname, the count
 * sold, the creation time formatted by TimeUtils.DateChangeType3 and a round avatar loaded with
 * Glide. BaseQuickAdapter calls convert each time a row is bound or rebound.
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
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class SellTypeAdapter extends BaseQuickAdapter<CardsInfo.CardsItem, BaseViewHolder> {

    public SellTypeAdapter(@Nullable List<CardsInfo.CardsItem> data) {
        super(R.layout.item_sell_type, data);
    }

    /**
     * Concatenating with an empty string makes the count a String, so setText takes its
     * CharSequence overload and not the int overload that reads a string resource id.
     */
    @Override
    protected void convert(BaseViewHolder helper, CardsInfo.CardsItem item) {
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getBuyer_student__nick_name());
        ((TextView) helper.getView(R.id.tv_sell)).setText(item.getNums() + "");
        ((TextView) helper.getView(R.id.tv_out_time)).setText(TimeUtils.DateChangeType3(item.getCreated_at()));
        ImageView imageView = helper.getView(R.id.iv_head);
        // GlideRoundTransform(180) rounds the avatar, and the empty-head icon shows while it loads
        // and again if the load fails.
        Glide.with(mContext).load(item.getBuyer_student__avatar()).apply(new RequestOptions().transform(new GlideRoundTransform(180)).placeholder(R.mipmap.icon_empty_head).error(R.mipmap.icon_empty_head)).into(imageView);
    }

}
