/*
 * Binds catalogue entries into item_catalogue rows showing a title, a short description, and one
 * line that joins duration, study count and creation date. A trial icon is shown or hidden per
 * row, depending on setAutoView and the entry's free seconds.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

public class CatalogueAdapter extends BaseQuickAdapter<CharterItem, BaseViewHolder> {

    /**
     * Zero, the default, enables the trial icon; any other value hides it on every row bound
     * afterwards.
     */
    private int autoView;

    public CatalogueAdapter(@Nullable List<CharterItem> data) {
        super(R.layout.item_catalogue, data);
    }

    public void setAutoView(int autoView) {
        this.autoView = autoView;
    }

    @Override
    protected void convert(BaseViewHolder helper, CharterItem item) {
        // A null entry leaves the row's views unchanged.
        if (item == null) {
            return;
        }

        // The 1000L factor makes the duration multiplication use long arithmetic, so 90 becomes
        // 90000 without int overflow; the three parts of the time line are joined with runs of
        // spaces.
        ImageView iv = helper.getView(R.id.iv_try);
        ((TextView) helper.getView(R.id.tv_title)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_describe)).setText(item.getShort_description());
        ((TextView) helper.getView(R.id.tv_time)).setText(
                TimeUtils.getMinutes(item.getDuration() * 1000L) + "    " +
                        mContext.getString(R.string.person_study_count, item.getView_num())
                        + "   " + TimeUtils.DateChangeType2(item.getCreated_at())
        );

        // The icon appears only for entries with free seconds above zero; type 1 uses the video
        // hint image, and every other type uses the audition image.
        if (autoView == 0) {
            iv.setVisibility(item.getFree_seconds() > 0 ? View.VISIBLE : View.GONE);
            iv.setImageResource(item.getTypes() == 1 ? R.mipmap.icon_video_hint : R.mipmap.icon_audition);
        } else {
            iv.setVisibility(View.GONE);
        }

    }
}
