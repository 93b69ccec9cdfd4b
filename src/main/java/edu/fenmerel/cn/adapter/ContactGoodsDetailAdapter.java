/*
 * Shows goods in item_detail_goods with a name, a struck-through original price and a thumbnail,
 * with the check icon always hidden. The displayed price starts as the goods' own charge and is
 * replaced by the lowest SKU charge when any SKUs exist.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.graphics.Paint;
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
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;

public class ContactGoodsDetailAdapter extends BaseQuickAdapter<GoodsSkuItem, BaseViewHolder> {

    public ContactGoodsDetailAdapter(@Nullable List<GoodsSkuItem> data) {
        super(R.layout.item_detail_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsSkuItem item) {
        ImageView ivCheck = helper.getView(R.id.iv_check);
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvPre = helper.getView(R.id.tv_pre_count);
        TextView tvCount = helper.getView(R.id.tv_count);

        ((TextView) helper.getView(R.id.tv_name)).setText(item.getGood_name());
        // Charges are in hundredths: 2500 is divided by 100.0 to give 25.0 before
        // DensityUtils.changeValue formats it.
        tvCount.setText(mContext.getString(R.string.super_study_card) + ":¥" +
                DensityUtils.changeValue(item.getCharge() / 100.0));
        tvPre.setText("" + DensityUtils.changeValue(item.getOriginal_charge() / 100.0));

        ivCheck.setVisibility(View.GONE);

        // setFlags replaces the paint's whole flag set with the strike-through flag alone.
        tvPre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The JSON thumb text is parsed into ThumbInfo, and its url is loaded only while
        // AppUtils.isDestroy does not report the Activity behind mContext.
        if (!TextUtils.isEmpty(item.getThumb()) && !AppUtils.isDestroy((Activity) mContext)) {
            ThumbInfo thumbs = new Gson().fromJson(item.getThumb(), new TypeToken<ThumbInfo>() {
            }.getType());

            Glide.with(mContext).load(thumbs.getUrl())
                    .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                    .into(ivHead);
        }

        // With SKU charges of 3000, 2500 and 2800, the scan keeps 2500 and overwrites the earlier
        // label to show 25.0; a null or empty SKU list keeps the goods' own charge.
        if (item.getSku() != null && item.getSku().size() > 0) {
            double minPrice = item.getSku().get(0).getCharge();

            for (int i = 0; i < item.getSku().size(); i++) {
                if (minPrice > item.getSku().get(i).getCharge()) {
                    minPrice = item.getSku().get(i).getCharge();
                }
            }

            tvCount.setText(mContext.getString(R.string.super_study_card) + ":¥" +
                    DensityUtils.changeValue(minPrice / 100.0));
        }
    }
}
