/*
 * Shows a list of PhoneCountryItem entries in a RecyclerView popup and reports the tapped row's
 * position through ClickTypeInterface before closing. The reported value is the row's position,
 * which indexes the list last passed to setmData. Show and dismiss wrap ViewUtils.lightUp and
 * lightOff on the context cast to Activity.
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
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.phoneStringAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.PhoneCountryInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneListPopwindow extends PopupWindow {
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ClickTypeInterface clickTypeInterface;
    /**
     * This is the same list object handed to the adapter in init; it is refilled in place and
     * never reassigned.
     */
    private List<PhoneCountryInfo.PhoneCountryItem> mData = new ArrayList<>();
    private phoneStringAdapter mAdapter;

    public PhoneListPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    //初始化popupwindow
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_list_phone, null);
        mRecyclerView = view.findViewById(R.id.rv_content);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mAdapter = new phoneStringAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // clickTypeInterface must be set before any row is tapped, since the listener
                // calls it without a null check.
                clickTypeInterface.setType(position);
                dismiss();
            }
        });


        setAnimationStyle(R.style.pop_style);
        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        //设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        //设置PopupWindow是否能获取焦点
        setFocusable(true);
        //设置PopopWindow可以响应点击事件
        setTouchable(true);
    }

    /**
     * Copies date into mData rather than keeping the caller's list, so later changes to date do
     * not reach the popup; a null date throws NullPointerException in addAll and an empty one
     * leaves the list blank.
     */
    public void setmData(List<PhoneCountryInfo.PhoneCountryItem> date) {
        mData.clear();
        mData.addAll(date);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Needs an Activity context, or the cast throws ClassCastException.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
