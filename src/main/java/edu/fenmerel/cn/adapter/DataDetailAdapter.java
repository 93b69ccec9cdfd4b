/*
 * Binds income records with the buyer's nickname and avatar, the amount as currency, the time, and
 * a status label whose text and colour come from the status code.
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
import edu.fenmerel.cn.info.IncomeInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class DataDetailAdapter extends BaseQuickAdapter<IncomeInfo.IncomeItem, BaseViewHolder> {
    public DataDetailAdapter(@Nullable List<IncomeInfo.IncomeItem> data) {
        super(R.layout.item_data_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IncomeInfo.IncomeItem item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getBuyer_student__nick_name());

        TextView tv_sell = helper.getView(R.id.tv_sell);
        // Money is held in hundredths. For example, 12345 becomes 123.45, which changeValue
        // formats and changTVsize then transforms before the currency sign is prepended.
        tv_sell.setText("¥" + DensityUtils.changTVsize(DensityUtils.changeValue(item.getMomey() / 100d)));

        TextView tv_come_time = helper.getView(R.id.tv_come_time);
        // Time is formatted by TimeUtils.DateChangeType3.
        tv_come_time.setText(TimeUtils.DateChangeType3(item.getCreated_at()));

        TextView tv_all_card = helper.getView(R.id.tv_all_card);

        ImageView iv_head = helper.getView(R.id.iv_head);

        // The avatar is rounded with radius 180, and the default head image is used as placeholder
        // and on error.
        Glide.with(mContext)
                .load(item.getBuyer_student__avatar())
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(180))
                        .placeholder(R.mipmap.icon_empty_head)
                        .error(R.mipmap.icon_empty_head))
                .into(iv_head);
        // 0 shows freeze in red, 1 shows entered account in orange and 2 shows lost efficacy in
        // blue. Any other status sets nothing, so a recycled row keeps the previous label and
        // colour.
        switch (item.getStatus()) {
            case 0:
                tv_all_card.setText(R.string.freeze);
                tv_all_card.setTextColor(mContext.getResources().getColor(R.color.color_F3483E));
                break;
            case 1:
                tv_all_card.setText(R.string.enter_account);
                tv_all_card.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
                break;
            case 2:
                tv_all_card.setText(R.string.lose_efficacy);
                tv_all_card.setTextColor(mContext.getResources().getColor(R.color.color_2E60F5));
                break;
        }

    }
}
