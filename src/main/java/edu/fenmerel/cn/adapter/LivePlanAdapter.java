/*
 * Binds live-session rows whose look depends on item status: 1 shows waiting text and a static
 * icon, 2 or 4 show in-progress text with an animated APNG, and 3 shows the completed marker and
 * dims the name and time. The animation is started later by one Timer shared by all rows, which
 * then moves back to the UI thread to run it. Because of that move, the context must be an
 * Activity.
 */
package edu.fenmerel.cn.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.ApngImageLoader;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.LiveListInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlanAdapter extends BaseQuickAdapter<LiveListInfo.LiveItem, BaseViewHolder> {

    /**
     * One Timer thread for the whole adapter; each bind of a status 2 or 4 row schedules one more
     * one-shot task on it.
     */
    private Timer timer;

    public LivePlanAdapter(@Nullable List<LiveListInfo.LiveItem> data) {
        super(R.layout.item_live_list, data);
        timer = new Timer();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void convert(BaseViewHolder helper, LiveListInfo.LiveItem item) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        ImageView ivAnim = helper.getView(R.id.iv_anim);
        TextView tvProcess = helper.getView(R.id.tv_process);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvPlay = helper.getView(R.id.tv_play);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvComplete = helper.getView(R.id.tv_complete);
        LinearLayout llProcess = helper.getView(R.id.ll_process);
        tvName.setText(item.getTheme());
        Glide.with(mContext).load(item.getThumb()).
                apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).
                into(ivHead);
        // Start time is formatted by TimeUtils before display.
        tvTime.setText(TimeUtils.DateChangeType7(item.getStart_time()));
        // Status values outside 1 to 4 change none of the status views, so such rows keep what the
        // recycled row last showed.
        if (item.getStatus() == 1) {//未开始
            tvPlay.setText(R.string.open_live);
            tvProcess.setText(R.string.wait_live);
            tvComplete.setVisibility(View.GONE);
            llProcess.setVisibility(View.VISIBLE);
            ivAnim.setImageResource(R.mipmap.ic_live_wait);
            tvPlay.setBackgroundResource(R.drawable._f97306_16_shape);
            tvPlay.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tvTime.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (item.getStatus() == 2 || item.getStatus() == 4) {
            // The drawable is read from the view 200 ms later rather than here; if it is still
            // absent then, the task ends and no animation starts for this bind.
            ApngImageLoader.getInstance().displayImage("assets://apng/ic_live_playing.png", ivAnim);
            timer.schedule(new TimerTask() {
                public void run() {
                    // Runs on the Timer's background thread; the start call is posted to the UI
                    // thread because views and their drawables belong to it.
                    ApngDrawable drawable = ApngDrawable.getFromView(ivAnim);
                    if (drawable == null) {
                        return;
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A running animation keeps playing; otherwise it starts for
                            // 3600 plays.
                            if (!drawable.isRunning()) {
                                drawable.setNumPlays(3600);
                                drawable.start();
                            }
                        }
                    });
                }
            }, 200);
            tvPlay.setText(R.string.continue_live);
            tvProcess.setText(R.string.underway);
            tvComplete.setVisibility(View.GONE);
            llProcess.setVisibility(View.VISIBLE);
            tvPlay.setBackgroundResource(R.drawable._f97306_16_shape);
            tvPlay.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tvTime.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (item.getStatus() == 3) {//已结束
            tvPlay.setText(R.string.this_live_data);
            tvComplete.setVisibility(View.VISIBLE);
            llProcess.setVisibility(View.GONE);
            // Ended rows switch the button to the blue shape and text color and give the name and
            // time the 80-prefixed grey variants.
            tvPlay.setBackgroundResource(R.drawable._2e60f5_16_shape);
            tvPlay.setTextColor(mContext.getResources().getColor(R.color.color_2E60F5));
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_80333333));
            tvTime.setTextColor(mContext.getResources().getColor(R.color.color_80999999));
        }

    }
}
