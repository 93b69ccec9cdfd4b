/*
 * Bottom list of playback speeds shown by a RecyclerView with a CommonFloatAdapter over mData,
 * starting with 1f as the highlighted speed. setmData hands a new list and speed to the adapter. A
 * tap in the adapter comes back here as a position. That speed is highlighted, the position goes
 * to the outer ClickTypeInterface, and the popup closes. Cancel and outside taps only close it.
 * Show and dismiss wrap ViewUtils.lightUp and lightOff.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CommonFloatAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 倍速选择弹窗: the speeds with the current one highlighted; tapping one reports its position
 * through ClickTypeInterface and closes.
 */
public class SpeedListPopwindow extends PopupWindow {
    private Context mContext;
    private ClickTypeInterface clickTypeInterface;
    /**
     * The adapter keeps this list, so setmData changes it in place.
     */
    private List<Float> mData = new ArrayList<>();
    private CommonFloatAdapter mAdapter;

    public SpeedListPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    //初始化popupwindow
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_speed_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_content);
        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 1f is the highlighted speed until setmData or a tap sets another.
        mAdapter = new CommonFloatAdapter(mData, 1f);
        recyclerView.setAdapter(mAdapter);
        // The adapter's own listener is handled here, so the outer listener hears of the tap only
        // after the highlight is updated.
        mAdapter.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int position) {
                // The chosen speed is highlighted the next time the popup shows.
                mAdapter.setDataNotify(null, mData.get(position));
                // The outer listener gets the position, not the speed: with speeds [0.5, 1.0, 1.5,
                // 2.0] a tap on 1.5 reports 2, so the caller looks the value up in its own list.
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(position);
                }
                // Closed only after reporting, so the caller's code runs while the list is still
                // showing.
                dismiss();
            }
        });

        setAnimationStyle(R.style.pop_style);
        //设置PopupWindow的背景
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * A null list keeps the speeds shown and only changes the highlighted one.
     */
    public void setmData(List<Float> data, float speed) {
        // Works once the constructor has run, since mAdapter is created in init.
        mAdapter.setDataNotify(data, speed);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // mContext must be an Activity or the cast throws.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
