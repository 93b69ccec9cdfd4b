/*
 * Binds purchasable courses into item_contact_goods rows with a name, current and original prices
 * converted from hundredths, a thumbnail parsed from JSON, and a check icon. Tapping the icon
 * flips the item's chosen flag and reports the row position to DoubleButtonCallBack: positive when
 * the item becomes chosen, negative when it is cleared. Constructor type 2 hides the check icon,
 * and setIsCheck suppresses thumbnail loading.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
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
import edu.fenmerel.cn.help.DoubleButtonCallBack;
import edu.fenmerel.cn.info.CourseItem;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;

public class ContactGoodsAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {

    private boolean mIsCheck;
    /**
     * Fixed at construction; only the value 2 changes binding, by hiding the check icon.
     */
    private int mType;
    private DoubleButtonCallBack doubleButtonCallBack;

    public void setCallBack(DoubleButtonCallBack callBack) {
        this.doubleButtonCallBack = callBack;
    }

    public ContactGoodsAdapter(@Nullable List<CourseItem> data, int type) {
        super(R.layout.item_contact_goods, data);
        this.mType = type;
    }

    /**
     * When true, convert skips loading thumbnails.
     */
    public void setIsCheck(boolean isCheck) {
        this.mIsCheck = isCheck;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseItem item) {
        ImageView ivCheck = helper.getView(R.id.iv_check);
        // Charges are divided by 100.0 before DensityUtils.changeValue, so 1990 becomes 19.9; the
        // current price is prefixed with the study-card label and a ¥ sign.
        ImageView ivHead = helper.getView(R.id.iv_head);

        ((TextView) helper.getView(R.id.tv_name)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_count)).setText(mContext.getString(R.string.super_study_card) + ":¥" +
                DensityUtils.changeValue(item.getCharge() / 100.0));
        ((TextView) helper.getView(R.id.tv_pre_count)).setText("" + DensityUtils.changeValue(item.getOriginal_charge() / 100.0));

        if (mType == 2) {
            ivCheck.setVisibility(View.GONE);
        }

        // Thumb holds a JSON object that Gson maps to ThumbInfo, whose url is loaded with a corner
        // radius of 8; mContext must be an Activity for the cast.
        if (!mIsCheck && !TextUtils.isEmpty(item.getThumb()) && !AppUtils.isDestroy((Activity) mContext)) {
            ThumbInfo thumbs = new Gson().fromJson(item.getThumb(), new TypeToken<ThumbInfo>() {
            }.getType());

            Glide.with(mContext).load(thumbs.getUrl())
                    .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                    .into(ivHead);
        }

        // The check state mirrors the item's chosen flag on every bind, so a recycled row shows
        // the right icon.
        ivCheck.setSelected(item.isChoose());

        if (ivCheck.isSelected()) {
            ivCheck.setImageResource(R.mipmap.payment_checked);
        } else {
            ivCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
        }

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCheck.setSelected(!ivCheck.isSelected());
                item.setChoose(ivCheck.isSelected());
                // The flag is written to the list entry at the adapter position as well as to the
                // bound item. The callback then receives that same position, so it must have been
                // set through setCallBack first.
                mData.get(helper.getAdapterPosition()).setChoose(ivCheck.isSelected());

                if (ivCheck.isSelected()) {
                    ivCheck.setImageResource(R.mipmap.payment_checked);
                    doubleButtonCallBack.onPositive(helper.getAdapterPosition());
                } else {
                    ivCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
                    doubleButtonCallBack.onNegative(helper.getAdapterPosition());
                }
            }
        });
    }
}
