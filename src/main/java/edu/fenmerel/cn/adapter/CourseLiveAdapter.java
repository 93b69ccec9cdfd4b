/*
 * Binds GoodsSkuItem rows for a live-session goods list in one of two modes chosen by mType. In
 * mode 1 each row shows a check icon and a struck-through original price. Tapping the icon toggles
 * the item's check flag and reports the row's adapter position through the DoubleButtonCallBack.
 * In every other mode each row shows its stock and a recommend button. The row whose goods id
 * equals mGoodsid is drawn as being explained, with a tinted background and an APNG animation that
 * a task on the shared Timer starts. Tapping recommend on another row moves mGoodsid to that row,
 * redraws the list and passes the new id to the ClickTypeInterface.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.ApngImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.DoubleButtonCallBack;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CourseLiveAdapter extends BaseQuickAdapter<GoodsSkuItem, BaseViewHolder> {
    /**
     * Gets onPositive or onNegative with the adapter position when a mode-1 row is checked or
     * unchecked; convert calls it directly, so it must be set before those icons can be tapped.
     */
    private DoubleButtonCallBack doubleButtonCallBack;
    /**
     * One Timer serves all rows; each bind of the highlighted row schedules another one-shot task
     * on it.
     */
    private Timer timer = new Timer();
    private int mPosition = -1;
    /**
     * Goods id of the row shown as being explained; convert compares it with every item's goods
     * id, and setRecommendGoodsId or a recommend tap changes it.
     */
    private int mGoodsid;
    /**
     * 1 selects the checkable price layout; any other value, including the default 0, selects the
     * recommend layout.
     */
    private int mType;
    /**
     * Gets the newly recommended goods id after a recommend tap; when it is null that call is
     * skipped.
     */
    private ClickTypeInterface clickTypeInterface;

    public CourseLiveAdapter(@Nullable List<GoodsSkuItem> data) {
        super(R.layout.item_pop_live_course, data);
    }

    public void setDoubleButtonCallBack(DoubleButtonCallBack doubleButtonCallBack) {
        this.doubleButtonCallBack = doubleButtonCallBack;
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    public void setmType(int type) {
        this.mType = type;
    }

    /**
     * Only stores the id; rows that are already bound keep their look until the adapter is
     * notified.
     */
    public void setRecommendGoodsId(int mGoodsid) {
        this.mGoodsid = mGoodsid;
    }

    /**
     * Holders are recycled, so each branch below sets visibility, text, paint flags and background
     * itself, overriding what the previous row left.
     */
    @Override
    protected void convert(BaseViewHolder helper, GoodsSkuItem item) {

        ImageView ir_course = helper.getView(R.id.iv_course_image);
        RelativeLayout rl_background = helper.getView(R.id.rl_background);
        ImageView iv_anim = helper.getView(R.id.iv_anim);
        ImageView iv_check = helper.getView(R.id.iv_check);
        TextView tv_process = helper.getView(R.id.tv_process);
        TextView tv_recommend = helper.getView(R.id.tv_recommend);
        TextView tv_stock = helper.getView(R.id.tv_stock);
        LinearLayout ll_process = helper.getView(R.id.ll_process);

        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getGood_name());


        TextView tv_charge = helper.getView(R.id.tv_charge);
        // Charge is held in hundredths: 1990 becomes 19.9 before DensityUtils.changeValue formats
        // it.
        tv_charge.setText("¥" + DensityUtils.changeValue(item.getCharge() / 100d));
        // Thumb is a JSON string that Gson parses into ThumbInfo for its url. The load is skipped
        // when the host Activity is destroyed, because Glide rejects loads for a destroyed
        // activity. mContext must be an Activity for the cast.
        if (!TextUtils.isEmpty(item.getThumb()) && !AppUtils.isDestroy((Activity) mContext)) {
            Gson gson = new Gson();
            ThumbInfo thumbInfo = gson.fromJson(item.getThumb(), new TypeToken<ThumbInfo>() {
            }.getType());
            Glide.with(mContext)
                    .load(thumbInfo.getUrl())
                    .apply(new RequestOptions()
                            .transform(new GlideRoundTransform(8))
                            .placeholder(R.mipmap.ic_empty)
                            .error(R.mipmap.ic_empty))
                    .into(ir_course);
        }
        // A new listener is set on each bind and captures this row's item and holder.
        tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping recommend on the row that is already highlighted changes nothing.
                if (mGoodsid == item.getGoods_id()) {
                    return;
                }
                mPosition = helper.getAdapterPosition();
                mGoodsid = item.getGoods_id();
                // A full redraw is needed so the old highlighted row drops its highlight and the
                // tapped row gains it.
                notifyDataSetChanged();
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(mGoodsid);
                }
            }
        });
        if (mType == 1) {
            iv_check.setVisibility(View.VISIBLE);
            tv_recommend.setVisibility(View.GONE);

            // Original price in hundredths, shown with a strike-through.
            tv_stock.setText("¥" + DensityUtils.changeValue(item.getOriginal_charge() / 100d));
            // setFlags replaces every paint flag with strike-through alone, while the other mode
            // clears only that bit.
            tv_stock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            rl_background.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            ll_process.setVisibility(View.GONE);
            // Either flag selects the icon. When isChecked is true the tap handler returns at
            // once, so such rows stay selected.
            iv_check.setSelected(item.isCheck() || item.isChecked());
            if (iv_check.isSelected()) {
                iv_check.setImageResource(R.mipmap.payment_checked);
            } else {
                iv_check.setImageResource(R.drawable.b3b3b3_circle_shape);
            }
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isChecked()) {
                        return;
                    }
                    iv_check.setSelected(!iv_check.isSelected());
                    item.setCheck(iv_check.isSelected());
                    // Also writes the flag to the mData entry at the holder's current adapter
                    // position.
                    CourseLiveAdapter.this.mData.get(helper.getAdapterPosition()).setCheck(iv_check.isSelected());
                    if (iv_check.isSelected()) {
                        iv_check.setImageResource(R.mipmap.payment_checked);
                        doubleButtonCallBack.onPositive(helper.getAdapterPosition());
                    } else {
                        iv_check.setImageResource(R.drawable.b3b3b3_circle_shape);
                        doubleButtonCallBack.onNegative(helper.getAdapterPosition());
                    }
                }
            });
        } else {
            iv_check.setVisibility(View.GONE);
            tv_recommend.setVisibility(View.VISIBLE);
            tv_stock.setText(mContext.getString(R.string.stock) + "  " + item.getStock());
            // Clears only the strike-through bit, which a recycled mode-1 view may still carry.
            tv_stock.setPaintFlags(tv_stock.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // Every row in this mode loads the animation, but only the highlighted row has a task
            // that starts it.
            ApngImageLoader.getInstance().displayImage("assets://apng/ic_live_playing.png", iv_anim);
            if (mGoodsid == item.getGoods_id()) {

                ll_process.setVisibility(View.VISIBLE);
                tv_recommend.setVisibility(View.GONE);
                tv_process.setText(R.string.explaining);

                rl_background.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFF7F1));
                //显示播放动画
                ApngImageLoader.getInstance().displayImage("assets://apng/ic_live_playing.png", iv_anim);
                // After 200 ms the task runs on the Timer's thread and fetches the ApngDrawable
                // from the view. It returns if no drawable is attached yet.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ApngDrawable apngDrawable = ApngDrawable.getFromView(iv_anim);
                        if (apngDrawable == null) {
                            return;
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A drawable that is already running is left alone; otherwise the
                                // play count is set to 3600 and playback starts.
                                if (!apngDrawable.isRunning()) {
                                    apngDrawable.setNumPlays(3600);
                                    apngDrawable.start();
                                }
                            }
                        });
                    }
                }, 200);

            } else {
                // Rows that are not highlighted get the recommend button back and a white
                // background.
                ll_process.setVisibility(View.GONE);
                tv_recommend.setVisibility(View.VISIBLE);
                rl_background.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            }
        }

    }
}
