/*
 * Shows a full-screen popup with a three-column grid of course types; picking one reports its
 * position through ClickTypeInterface and closes the popup. setmData refills the list the adapter
 * was built with and marks the chosen entry. Showing runs ViewUtils.lightUp and dismissing runs
 * ViewUtils.lightOff, and both cast mContext, so the Context passed in must be an Activity.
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

public class CollegeTypePopwindow extends PopupWindow {
    private Context mContext;
    private CollegeCourseTypeAdapter mAdapter;
    private List<CollegeTypeInfo> mData = new ArrayList<>();
    private ClickTypeInterface clickTypeInterface;

    public CollegeTypePopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_college_type, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The close icon and an item pick both close through the overridden dismiss, so lightOff
        // runs for both.
        contentView.findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_type);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new CollegeCourseTypeAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is optional; without one a tap just closes the popup.
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(position);
                }
                dismiss();
            }
        });


        setAnimationStyle(R.style.pop_style);
        // A background drawable, together with outside-touchable and focusable, lets taps outside
        // the popup and the back key close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

    }


    /**
     * The caller's entries are copied into mData, the list instance the adapter was built with, so
     * notifyDataSetChanged picks them up. position is the entry to show as chosen, and a null data
     * list throws on addAll.
     */
    public void setmData(List<CollegeTypeInfo> data, int position) {
        mData.clear();
        mData.addAll(data);
        mAdapter.setChoosePosition(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }


}
