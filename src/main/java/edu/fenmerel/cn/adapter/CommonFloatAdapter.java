/*
 * Shows a list of float speeds as labels such as 1.5X and colours the entry equal to the current
 * speed orange. Taps are reported by row position through ClickTypeInterface. setDataNotify
 * replaces the list and the current speed together.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;

import java.util.List;

public class CommonFloatAdapter extends BaseQuickAdapter<Float, BaseViewHolder> {

    private ClickTypeInterface clickTypeInterface;
    private Float mSpeed;

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    public CommonFloatAdapter(@Nullable List<Float> data, float speed) {
        super(R.layout.item_one_text, data);
        mSpeed = speed;
    }

    /**
     * A null list keeps the current rows but still updates the speed and redraws.
     */
    public void setDataNotify(List<Float> data, float speed) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
        this.mSpeed = speed;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Float item) {
        TextView tv = helper.getView(R.id.tv_text);
        tv.setText(item + "X");

        // Float.equals compares exact float values, so 1.5f matches only a stored speed of exactly
        // 1.5f.
        if (item.equals(mSpeed)) {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setClickTypeInterface must be called before any tap, because the field is used
                // here without a null test.
                clickTypeInterface.setType(helper.getPosition());
            }
        });
    }
}
