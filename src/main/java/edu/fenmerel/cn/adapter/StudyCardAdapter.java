/*
 * Shows a list of drawable resource ids as card images in item_card_study rows and reports taps on
 * four areas of a row, view1 to view4, to a listener as a type code from 1 to 4. Only rows at
 * layout positions 3 to 6 report taps; taps on any other row are ignored. The listener is called
 * without a null check, so setClickInterface must be called before such a tap.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.view.ResizableImageView;

import java.util.List;

public class StudyCardAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Receives the type code and stays null until setClickInterface is called.
     */
    private ClickTypeInterface mInterface;

    public void setClickInterface(ClickTypeInterface mInterface){
        this.mInterface =mInterface;
    }

    public StudyCardAdapter(@Nullable List<Integer> data) {
        super(R.layout.item_card_study, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Integer item) {
        // A null id returns at once, so a recycled row keeps its previous image and listeners.
        if (item == null){
            return;
        }
        ResizableImageView imageView = helper.getView(R.id.iv_card);
        // The Integer is used as a resource id, and BitmapUtils turns it into the drawable.
        imageView.setImageDrawable(BitmapUtils.changeIDResToDrawble(mContext, item));

        helper.getView(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so a row
                // that has moved uses its current position. For example, a tap on view1 in row 4
                // sends type 1, and the same tap in row 2 sends nothing.
                if (helper.getLayoutPosition() == 3 || helper.getLayoutPosition() == 4 || helper.getLayoutPosition() == 5 || helper.getLayoutPosition() == 6) {
                    mInterface.setType(1);
                }
            }
        });

        helper.getView(R.id.view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getLayoutPosition() == 3 || helper.getLayoutPosition() == 4 || helper.getLayoutPosition() == 5 || helper.getLayoutPosition() == 6) {
                    mInterface.setType(2);
                }
            }
        });

        helper.getView(R.id.view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getLayoutPosition() == 3 || helper.getLayoutPosition() == 4 || helper.getLayoutPosition() == 5 || helper.getLayoutPosition() == 6) {
                    mInterface.setType(3);
                }
            }
        });

        helper.getView(R.id.view4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getLayoutPosition() == 3 || helper.getLayoutPosition() == 4 || helper.getLayoutPosition() == 5 || helper.getLayoutPosition() == 6) {
                    mInterface.setType(4);
                }
            }
        });
    }
}
