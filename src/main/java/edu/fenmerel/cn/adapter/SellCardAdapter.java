/*
 * Binds each card-sale record: the buyer's nickname, card count, time, a rounded avatar and a
 * channel label picked from the record's channel code.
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

/**
 * 售卡记录
 */
public class SellCardAdapter extends BaseQuickAdapter<CardsInfo.CardsItem, BaseViewHolder> {

    public SellCardAdapter(@Nullable List<CardsInfo.CardsItem> data) {
        super(R.layout.item_sell_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardsInfo.CardsItem item) {
        helper.setText(R.id.tv_name, item.getBuyer_student__nick_name());
        // nums is an int, so it is concatenated into text before setText receives it.
        helper.setText(R.id.tv_sell, "" + item.getNums());
        helper.setText(R.id.tv_come_time, TimeUtils.DateChangeType3(item.getCreated_at()));
        TextView tv_all_card = helper.getView(R.id.tv_all_card);
        ImageView iv_head = helper.getView(R.id.iv_head);
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(180))
                .placeholder(R.mipmap.icon_empty_head);
        // The avatar uses GlideRoundTransform with 180, and the empty-head icon serves as both the
        // placeholder and the error image.
        Glide.with(mContext).load(item.getBuyer_student__avatar()).apply(options.error(R.mipmap.icon_empty_head)).into(iv_head);

        // Each listed channel code picks one string resource for tv_all_card; for example, 4 shows
        // the sell string. Codes not listed here, such as 1 or 7, set no text on this bind.
        switch (item.getChannel()) {
            case 2:
                tv_all_card.setText(R.string.mine_picas);
                break;
            case 3:
                tv_all_card.setText(R.string.give_vip);
                break;
            case 4:
                tv_all_card.setText(R.string.sell);
                break;
            case 5:
                tv_all_card.setText(R.string.leading_in);
                break;
            case 6:
                tv_all_card.setText(R.string.open_account);
                break;
            case 8:
                tv_all_card.setText(R.string.live);
                break;
        }
    }
}
