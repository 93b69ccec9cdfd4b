/*
 * Shows tool entries, each an icon and a name, and reports taps by adapter position to a
 * ClickTypeInterface that the owner sets.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.ToolTypeInfo;

import java.util.List;

public class MineToolAdapter extends BaseQuickAdapter<ToolTypeInfo,BaseViewHolder> {

    /**
     * Must be set before any entry is tapped, since the click listener calls it without a null
     * check.
     */
    private ClickTypeInterface clickTypeInterface;

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    public MineToolAdapter(@Nullable List<ToolTypeInfo> data) {
        super(R.layout.item_tool_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToolTypeInfo item) {
        TextView tvName=helper.getView(R.id.tv_name);
        tvName.setText(item.getTypeName());
        ImageView ivIcon=helper.getView(R.id.iv_icon);
        // getTypeImage is used as a drawable resource id.
        ivIcon.setImageResource(item.getTypeImage());
        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter rather than its place at bind time.
                clickTypeInterface.setType(helper.getAdapterPosition());
            }
        });
    }
}
