/*
 * Binds one row per sale record: buyer nickname, charge, creation time and a circular avatar.
 */
package edu.fenmerel.cn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.SaleListInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

/**
 * 销售列表
 */
public class SaleGoodsAdapter extends BaseQuickAdapter<SaleListInfo.SaleGoodsItem, BaseViewHolder> {

    public SaleGoodsAdapter(@Nullable List<SaleListInfo.SaleGoodsItem> data) {
        super(R.layout.item_sale_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleListInfo.SaleGoodsItem item) {
        helper.setText(R.id.tv_name, item.getUser__nick_name());
        // charge is divided by 100.0, so 990 becomes 9.9; it is formatted by changeValue, passed
        // through changTVsize, and then the yuan sign is put in front.
        helper.setText(R.id.tv_money, "¥" + DensityUtils.changTVsize(DensityUtils.changeValue(item.getCharge()/100.0)));
        // The creation time uses the same TimeUtils.DateChangeType3 format as the account and card
        // lists.
        helper.setText(R.id.tv_time, TimeUtils.DateChangeType3(item.getCreated_at()));
        TextView tv_all_card = helper.getView(R.id.tv_all_card);

        ImageView iv_head = helper.getView(R.id.iv_head);
        // The avatar is cropped to a circle, with the empty-head icon as both the placeholder and
        // the error image.
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.mipmap.icon_empty_head);
        Glide.with(mContext).load(item.getUser__avatar()).apply(options.error(R.mipmap.icon_empty_head)).into(iv_head);

    }
}
