/*
 * Shows invite history as rows of nickname, formatted creation time and rounded avatar, all in one
 * fixed item layout.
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
import edu.fenmerel.cn.info.InviteHistoryInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class InvitationAdapter extends BaseQuickAdapter<InviteHistoryInfo, BaseViewHolder> {


    public InvitationAdapter(@Nullable List<InviteHistoryInfo> data) {
        super(R.layout.item_invitation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteHistoryInfo item) {
        // A null item leaves the row untouched.
        if (item == null) return;
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView ivHead = helper.getView(R.id.iv_head);
        tvName.setText(item.getNick_name());
        TextView tvTime = helper.getView(R.id.tv_time);
        // The raw created_at value is handed to TimeUtils for display formatting.
        tvTime.setText(TimeUtils.DateChangeType2(item.getCreated_at()));
        // The same default head icon is both placeholder and error image, so a missing or failed
        // avatar still shows a picture; the round transform uses radius 180.
        Glide.with(mContext).load(item.getAvatar()).apply(new RequestOptions().transform(new GlideRoundTransform(180)).
                placeholder(R.mipmap.icon_empty_head).error(R.mipmap.icon_empty_head)).
                into(ivHead);
    }
}
