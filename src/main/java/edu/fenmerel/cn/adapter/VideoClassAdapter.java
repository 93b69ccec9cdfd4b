/*
 * Lists course chapters in item_video_class rows and highlights the one playing. setPlayId stores
 * the playing id and row and redraws the old and new rows. convert then gives the row whose
 * adapter position matches the stored one orange text and a shaped background, and resets every
 * other row. A trial label shows only when the login's view flag is 0 and the chapter has free
 * seconds.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.view.CharterItem;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class VideoClassAdapter extends BaseQuickAdapter<CharterItem, BaseViewHolder> {

    /**
     * This is the highlighted row. It starts at 0, so the first row is highlighted until setPlayId
     * moves it.
     */
    private int mPosition;
    private long playId;
    private int audioView;

    public VideoClassAdapter(@Nullable List<CharterItem> data, LoginInfo info) {
        super(R.layout.item_video_class, data);
        // Without login info audioView stays 0, which lets trial labels show.
        if (info != null) {
            audioView = info.getAuth_view();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CharterItem item) {
        if (item == null) {
            return;
        }
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ImageView iv_head = helper.getView(R.id.iv_head);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTry = helper.getView(R.id.tv_try);

        tvTitle.setText(item.getName());
        ((TextView) helper.getView(R.id.tv_time)).setText(TimeUtils.getMinutes(item.getDuration() * 1000L));

        tvTry.setVisibility(audioView == 0 && item.getFree_seconds() > 0 ? View.VISIBLE : View.GONE);
        tvTry.setText(item.getTypes() == 1 ? R.string.can_try_see : R.string.can_try_listen);
        if (mPosition == helper.getAdapterPosition()) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
            rl_content.setBackgroundResource(R.drawable._f97306_8_shape);
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            rl_content.setBackground(null);
        }

        Glide.with(mContext).load(item.getThumb()).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(iv_head);
    }

    public void setPlayId(long mId, int position) {
        // Passing the current id again does nothing. Otherwise both rows are redrawn before
        // mPosition moves: playing row 5 after row 2 refreshes 5 and 2, and row 2 loses its
        // highlight.
        if (this.playId == mId) {
            return;
        }
        this.playId = mId;
        notifyItemChanged(position);
        notifyItemChanged(mPosition);
        mPosition = position;
    }
}
