/*
 * Binds customer spend rows with the nickname, total consumption as currency, creation and
 * first-payment times, and a rounded avatar.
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
import edu.fenmerel.cn.info.CustomManagerInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class FeeCustomAdapter extends BaseQuickAdapter<CustomManagerInfo.CustomItem, BaseViewHolder> {
    private int mType;

    public FeeCustomAdapter(@Nullable List<CustomManagerInfo.CustomItem> data,int type) {
        super(R.layout.item_fee_manager, data);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomManagerInfo.CustomItem item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getStudent__nick_name());
        TextView tv_sell = helper.getView(R.id.tv_sell);
        // Consumption is in hundredths: 5000 becomes 50.0 before DensityUtils.changeValue formats
        // it.
        tv_sell.setText("¥" + DensityUtils.changeValue(item.getConsumption() / 100d));
        TextView tv_come_time = helper.getView(R.id.tv_come_time);
        // The empty-string prefix turns the formatted result into text; first_pay below is
        // formatted the same way with DateChangeType3.
        tv_come_time.setText("" + TimeUtils.DateChangeType3(item.getCreated_at()));
        TextView tv_first_buy = helper.getView(R.id.tv_first_buy);
        tv_first_buy.setText("" + TimeUtils.DateChangeType3(item.getFirst_pay()));
        ImageView iv_head = helper.getView(R.id.iv_head);
        // The avatar is rounded with radius 180; the default head image covers loading and
        // failure.
        Glide.with(mContext)
                .load(item.getStudent__avatar())
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(180))
                        .placeholder(R.mipmap.icon_empty_head)
                        .error(R.mipmap.icon_empty_head))
                .into(iv_head);
    }
}
