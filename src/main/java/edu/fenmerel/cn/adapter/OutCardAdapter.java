/*
 * Lists card export records with their count and export time. Tapping a row's detail link opens a
 * detail screen that receives the exported cards.
 */
package edu.fenmerel.cn.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.ExportCardInfo;
import edu.fenmerel.cn.ui.activity.ExportCardDetailActivity;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OutCardAdapter extends BaseQuickAdapter<ExportCardInfo.RetListInfo,BaseViewHolder> {

    public OutCardAdapter(@Nullable List<ExportCardInfo.RetListInfo> data) {
        super(R.layout.item_export_cards, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportCardInfo.RetListInfo item) {
        TextView tvDetail=helper.getView(R.id.tv_detail);
        TextView tvCount=helper.getView(R.id.tv_count);
        // Adding an empty string turns the count into text; setText with a bare int would treat it
        // as a string resource id.
        tvCount.setText(item.getNums()+"");
        TextView tvExportTime=helper.getView(R.id.tv_export_time);
        tvExportTime.setText(TimeUtils.DateChangeType3(item.getCreated_at()));
        // The detail link appears only when the record has at least one card.
        if (item.getCards()!=null&&item.getCards().size()>0){
            tvDetail.setVisibility(View.VISIBLE);
        }else {
            tvDetail.setVisibility(View.GONE);
        }
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCards must return an ArrayList of Parcelable items for this cast to hold; the
                // list is sent under the key list and the creation time under the key time.
                mContext.startActivity(new Intent(mContext, ExportCardDetailActivity.class).
                        putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) item.getCards()).
                        putExtra("time",item.getCreated_at()));
            }
        });


    }
}
