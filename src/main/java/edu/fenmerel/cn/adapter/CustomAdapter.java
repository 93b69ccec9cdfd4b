/*
 * Binds customer rows with a nickname, creation time, rounded avatar and a second line picked by
 * the type passed to the constructor.
 */
package edu.fenmerel.cn.adapter;

import android.text.TextUtils;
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
import edu.fenmerel.cn.utils.PhoneUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class CustomAdapter extends BaseQuickAdapter<CustomManagerInfo.CustomItem, BaseViewHolder> {
    /**
     * 2 shows the phone line; any other value shows the recommender line.
     */
    private int mType;

    public CustomAdapter(@Nullable List<CustomManagerInfo.CustomItem> data, int type) {
        super(R.layout.item_custom_manager, data);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomManagerInfo.CustomItem item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getStudent__nick_name());

        TextView tv_recommend = helper.getView(R.id.tv_recommend);
        // A null or empty mobile shows the no-phone string after the label. Otherwise the number
        // goes through PhoneUtils.dotPhoneNumber first.
        if (mType == 2) {
            tv_recommend.setText(mContext.getString(R.string.phone_number) + (TextUtils.isEmpty(item.getStudent__mobile()) ? mContext.getString(R.string.no_get_phone) : PhoneUtils.dotPhoneNumber(item.getStudent__mobile())));

        } else {
            // The recommender's name is appended to the label as it stands.
            tv_recommend.setText(mContext.getString(R.string.recemmend_person) + item.getParent_name());
        }
        TextView tv_time = helper.getView(R.id.tv_time);
        // created_at is formatted by TimeUtils.DateChangeType5.
        tv_time.setText(TimeUtils.DateChangeType5(item.getCreated_at()));

        ImageView iv_head = helper.getView(R.id.iv_head);
        // The avatar is rounded with radius 180 by GlideRoundTransform. The default head image is
        // shown while it loads and if it fails.
        Glide.with(mContext)
                .load(item.getStudent__avatar())
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(180))
                        .placeholder(R.mipmap.icon_empty_head)
                        .error(R.mipmap.icon_empty_head))
                .into(iv_head);

    }
}
