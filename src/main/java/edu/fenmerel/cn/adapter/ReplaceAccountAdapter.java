/*
 * Binds one row per proxy-sale account: nickname, spaced phone number, total cards, money, sold
 * count, join time and avatar.
 */
package edu.fenmerel.cn.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.MyProxysInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.PhoneUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

/**
 * 代售账户
 */
public class ReplaceAccountAdapter extends BaseQuickAdapter<MyProxysInfo, BaseViewHolder> {

    public ReplaceAccountAdapter(@Nullable List<MyProxysInfo> data) {
        super(R.layout.item_replace_account, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyProxysInfo item) {
        helper.setText(R.id.tv_name, item.getStudent__nick_name());
        helper.setText(R.id.tv_phone, PhoneUtils.spacePhoneNumber(item.getStudent__mobile()));
        // Concatenating with an empty string turns the int counts into text, because setText given
        // a bare int treats it as a string resource ID.
        helper.setText(R.id.tv_all_card, "" + item.getCard_count());
        // money is divided by 100.0 before formatting, so 12345 becomes 123.45; the result goes to
        // DensityUtils.changeValue and gets the yuan sign in front.
        helper.setText(R.id.tv_sell, "¥" + DensityUtils.changeValue(item.getMoney()/100.0));
        helper.setText(R.id.tv_live_card, "" + item.getSold());
        // The join time comes from the student's agent record and is formatted with
        // TimeUtils.DateChangeType3.
        helper.setText(R.id.tv_come_time, TimeUtils.DateChangeType3(item.getStudent__studentagent__created_at()));
        ImageView iv_head = helper.getView(R.id.iv_head);
        // The avatar uses GlideRoundTransform with 180, and the empty-head icon serves as both the
        // placeholder and the error image.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(180))
                .placeholder(R.mipmap.icon_empty_head);
        Glide.with(mContext).load(item.getStudent__avatar()).apply(options.error(R.mipmap.icon_empty_head)).into(iv_head);

    }
}
