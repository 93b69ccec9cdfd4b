/*
 * Shows a course list popup of content width whose height is the screen height minus a fixed top
 * dimension and the larger of the navigation-bar and status-bar heights. setmData refills the
 * adapter's list and setPosition marks the current entry. Tapping an item reports its position
 * through ClickTypeInterface and closes the popup.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetec.base.view.StatuBarCompat;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CoursePopAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.CardPopListInfo;
import edu.fenmerel.cn.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseListPopwindow extends PopupWindow {
    private Context mContext;
    private CoursePopAdapter mAdapter;
    private ClickTypeInterface clickTypeInterface;
    private RecyclerView mRecyclerView;
    private List<CardPopListInfo> mData = new ArrayList<>();

    public CourseListPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_list_course, null);

        mRecyclerView = contentView.findViewById(R.id.rv_content);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 2,000 px screen, y96 resolving to 96 px, a 120 px navigation bar and a 60
        // px status bar give 2000 - 96 - 120 = 1784 px. The dimension is truncated to an int
        // first, and the context must be an Activity for these casts.
        int actionBarHeight = AppUtils.getScreenDisplay((Activity) context).heightPixels - new Float(mContext.getResources().getDimension(R.dimen.y96)).intValue() - Math.max(StatuBarCompat.getDaoHangHeight((Activity) mContext), StatuBarCompat.getStateBarHeight((Activity) mContext));
        setHeight(actionBarHeight);
        mAdapter = new CoursePopAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // There is no null check here, so setClickTypeInterface must be called before the
                // list can be tapped.
                clickTypeInterface.setType(position);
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
     * The caller's entries are copied into the list instance the adapter was built with, then the
     * whole list is redrawn.
     */
    public void setmData(List<CardPopListInfo> data) {
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public void setPosition(int position) {
        mAdapter.setPosition(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Runs ViewUtils.lightOff on the host Activity before closing, on every dismiss call.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }


}
