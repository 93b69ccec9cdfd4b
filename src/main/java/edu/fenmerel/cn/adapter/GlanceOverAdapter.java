/*
 * Binds rows of visitor records. Each row shows the nickname, whether a phone number has been
 * obtained, a customer-kind label derived from status and level, the viewed page mapped from a
 * channel code, a rounded avatar and the time. Only the presence of the phone number is shown,
 * never the number.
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
import edu.fenmerel.cn.info.GlanceOverInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class GlanceOverAdapter extends BaseQuickAdapter<GlanceOverInfo.GlanceOverItem, BaseViewHolder> {
    public GlanceOverAdapter(@Nullable List<GlanceOverInfo.GlanceOverItem> data) {
        super(R.layout.item_glance_over_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GlanceOverInfo.GlanceOverItem item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getStudent__nick_name());
        TextView tv_phone = helper.getView(R.id.tv_phone);
        ImageView iv_head = helper.getView(R.id.iv_head);
        TextView tv_user = helper.getView(R.id.tv_user);
        TextView tv_glance_page = helper.getView(R.id.tv_glance_page);


        // A null or empty mobile shows unattained in grey; any other value shows attained in
        // orange.
        if (TextUtils.isEmpty(item.getStudent__mobile())) {
            tv_phone.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tv_phone.setText(R.string.unattained);
        } else {
            tv_phone.setTextColor(mContext.getResources().getColor(R.color.color_F97205));
            tv_phone.setText(R.string.attained);
        }
        // Status 0 with level 1 shows exclusive customer in orange. Status 0 with a level above 1
        // shows maybe customer in blue. Status 10 shows no customer in grey. Every other
        // combination, such as status 0 with level 0, sets nothing and keeps the recycled row's
        // label.
        if (item.getStatus() == 0 && item.getLevel() == 1) {
            tv_user.setTextColor(mContext.getResources().getColor(R.color.color_F97205));
            tv_user.setText(R.string.exclusive_custom);
        } else if (item.getStatus() == 0 && item.getLevel() > 1) {
            tv_user.setTextColor(mContext.getResources().getColor(R.color.color_2E60F5));
            tv_user.setText(R.string.maybe_custom);
        } else if (item.getStatus() == 10) {
            tv_user.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tv_user.setText(R.string.no_custom);
        }

        //按来源渠道显示浏览页面
        switch (item.getChannel()) {
            // Codes 0 to 15 map onto eight page strings, several sharing one: 9, 10 and 11 all
            // show h5_url_6. An unlisted code leaves the text from the recycled row.
            case 0:
                tv_glance_page.setText(R.string.h5_url_1);
                break;
            case 1:
                tv_glance_page.setText(R.string.h5_url_2);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                tv_glance_page.setText(R.string.h5_url_3);
                break;
            case 6:
                tv_glance_page.setText(R.string.h5_url_4);
                break;
            case 7:
            case 8:
            case 13:
            case 14:
                tv_glance_page.setText(R.string.h5_url_5);
                break;
            case 9:
            case 10:
            case 11:
                tv_glance_page.setText(R.string.h5_url_6);
                break;
            case 12:
                tv_glance_page.setText(R.string.h5_url_7);
                break;
            case 15:
                tv_glance_page.setText(R.string.h5_url_8);
                break;
            default:
                break;
        }

        // The avatar is rounded with radius 180, using the default head image as placeholder and
        // on error.
        Glide.with(mContext)
                .load(item.getStudent__avatar())
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(180))
                        .placeholder(R.mipmap.icon_empty_head)
                        .error(R.mipmap.icon_empty_head))
                .into(iv_head);
        TextView tv_come_time = helper.getView(R.id.tv_come_time);
        // Created time is formatted by TimeUtils.DateChangeType3.
        tv_come_time.setText(TimeUtils.DateChangeType3(item.getCreated_at()));

    }
}
