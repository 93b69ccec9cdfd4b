/*
 * Binds each proxy student record to an item_waiting_success row, showing the nickname, the mobile
 * number spaced by PhoneUtils, the agent creation time and a round avatar. A reason text is chosen
 * from the agent status.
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
import edu.fenmerel.cn.info.MyProxysInfo;
import edu.fenmerel.cn.utils.PhoneUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class WaitingSuccessAdapter extends BaseQuickAdapter<MyProxysInfo, BaseViewHolder> {

    public WaitingSuccessAdapter(@Nullable List<MyProxysInfo> data) {
        super(R.layout.item_waiting_success, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyProxysInfo item) {
        TextView tvReason = helper.getView(R.id.tv_reason);

        ((TextView) helper.getView(R.id.tv_name)).setText(item.getStudent__nick_name());
        ((TextView) helper.getView(R.id.tv_phone)).setText(PhoneUtils.spacePhoneNumber(item.getStudent__mobile()));
        ((TextView) helper.getView(R.id.tv_time)).setText(TimeUtils.DateChangeType3(item.getStudent__studentagent__created_at()));

        ImageView imageView = helper.getView(R.id.iv_head);
        // The avatar is rounded by GlideRoundTransform(180), and the empty-head icon shows while
        // it loads and again if it fails.
        Glide.with(mContext).load(item.getStudent__avatar()).apply(new RequestOptions().transform(new GlideRoundTransform(180)).placeholder(R.mipmap.icon_empty_head).error(R.mipmap.icon_empty_head)).into(imageView);
        // Statuses 0 and 1 share one text, and 5 and 6 each have their own. Any other status sets
        // nothing, so a recycled row keeps its old reason: a status 3 row reused after a status 5
        // row still shows the e-sign failure text.
        if (item.getStudent__studentagent__status() == 0) {
            tvReason.setText(R.string.no_real_name_and_no_sign);
        } else if (item.getStudent__studentagent__status() == 1) {
            tvReason.setText(R.string.no_real_name_and_no_sign);
        } else if (item.getStudent__studentagent__status() == 5) {
            tvReason.setText(R.string.e_sign_fail);
        } else if (item.getStudent__studentagent__status() == 6) {
            tvReason.setText(R.string.no_enough_card);
        }
    }
}
