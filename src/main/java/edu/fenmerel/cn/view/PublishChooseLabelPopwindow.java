/*
 * Bottom-style popup that lists label entries in a three-column grid and reports the selected
 * index on confirm. setmData fills the shared list and sets the highlighted entry. Tapping a cell
 * records its position and redraws the highlight. The confirm button passes the recorded position
 * to an optional ClickTypeInterface and dismisses. Showing and dismissing call ViewUtils.lightUp
 * and lightOff on the hosting Activity, so the context passed in must be an Activity.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CollegeCourseTypeAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.CollegeTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishChooseLabelPopwindow extends PopupWindow {

    /**
     * The adapter holds this same list instance, so setmData mutates it in place rather than
     * replacing it.
     */
    private List<CollegeTypeInfo> mData = new ArrayList<>();
    private CollegeCourseTypeAdapter mAdapter;

    private Context mContext;

    /**
     * Starts at 0 and changes only when a grid cell is tapped; setmData does not update it.
     */
    private int mChoosePosition;
    private ClickTypeInterface clickTypeInterface;

    public PublishChooseLabelPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_label, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvType = contentView.findViewById(R.id.rv_type);
        rvType.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new CollegeCourseTypeAdapter(mData);
        rvType.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the index for confirm and moves the adapter's highlight to it; the full
                // refresh clears the old highlight.
                mChoosePosition = position;
                mAdapter.setChoosePosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickTypeInterface != null) {
                    // Reports the last tapped index, or 0 if no cell was tapped since
                    // construction.
                    clickTypeInterface.setType(mChoosePosition);
                }
                dismiss();
            }
        });

        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * clear and addAll keep the list reference the adapter was built with; choosePosition sets
     * only the adapter's highlight.
     */
    public void setmData(List<CollegeTypeInfo> list, int choosePosition) {
        mData.clear();
        mData.addAll(list);
        mAdapter.setChoosePosition(choosePosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The cast fails unless the popup was built with an Activity context.
        ViewUtils.lightUp((Activity)mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Called on every dismissal path routed through dismiss, including the confirm button.
        ViewUtils.lightOff((Activity)mContext);
        super.dismiss();
    }
}
