/*
 * Lists option bundles with a single-choice check mark. Each row's label joins its parts as count,
 * the pieces word and name, with plus signs between parts. Tapping a check clears every item's
 * flag, toggles this row, stores its label and id in mChoose and redraws the whole list, so the
 * flags in mData are the only selection state.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.OpenTypeInfo;

import java.util.List;

public class OpenTypeAdapter extends BaseQuickAdapter<OpenTypeInfo.OpenTypeItem,BaseViewHolder> {
    private String mChoose;
    /**
     * Shared across binds and reset at the start of each convert, so one row's label never carries
     * into the next.
     */
    private StringBuffer stringName=new StringBuffer();
    public OpenTypeAdapter(@Nullable List<OpenTypeInfo.OpenTypeItem> data) {
        super(R.layout.item_proxy_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenTypeInfo.OpenTypeItem item) {
        stringName.setLength(0);
        ImageView ivCheck=helper.getView(R.id.iv_check);
        TextView tvName=helper.getView(R.id.tv_name);
        if (item.getList()!=null&&item.getList().size()>0){
            for (int i=0;i<item.getList().size();i++){
                stringName.append(item.getList().get(i).getNums()).append(mContext.getString(R.string.pieces));
                stringName.append(item.getList().get(i).getName());
                stringName.append("+");
            }
            // Drops the trailing plus sign; for example, parts (2, A) and (1, B) give
            // 2<pieces>A+1<pieces>B.
            stringName.deleteCharAt(stringName.length()-1);
            tvName.setText(stringName.toString());
        }
        // The mark comes from the item's own flag, so recycled rows show the right state.
        ivCheck.setSelected(mData.get(helper.getAdapterPosition()).isCheck());
        if (ivCheck.isSelected()){
            ivCheck.setImageResource(R.mipmap.payment_checked);
        }else {
            ivCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
        }
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<mData.size();i++){
                    mData.get(i).setCheck(false);
                }
                // Label text and id joined by a colon, so id 7 gives <label>:7; this is set on
                // every tap.
                mChoose=tvName.getText()+":"+item.getId();
                // The toggle starts from the icon's state before the clear, so tapping an already
                // checked row leaves no item checked.
                ivCheck.setSelected(!ivCheck.isSelected());
                mData.get(helper.getAdapterPosition()).setCheck(ivCheck.isSelected());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Null until the first tap on any check icon.
     */
    public String getChoose(){
        return mChoose;
    }
}
