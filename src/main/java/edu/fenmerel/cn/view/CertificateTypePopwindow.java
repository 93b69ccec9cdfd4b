/*
 * Lists PhoneCountryItem entries and reports the tapped row's position through ClickTypeInterface,
 * then dismisses. The list behind the adapter is created once and refilled in place by setmData,
 * so the adapter keeps the same reference. The cancel and confirm buttons both only dismiss, so a
 * choice is reported only by tapping a row. Showing and dismissing pass the context, cast to
 * Activity, to ViewUtils.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.phoneStringAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.PhoneCountryInfo;

import java.util.ArrayList;
import java.util.List;

public class CertificateTypePopwindow extends PopupWindow {
    private Context mContext;
    /**
     * This list is shared with mAdapter, so refill it in place and never reassign it.
     */
    private List<PhoneCountryInfo.PhoneCountryItem> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private phoneStringAdapter mAdapter;
    private ClickTypeInterface clickTypeInterface;

    public CertificateTypePopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_certificate_type, null);
        mRecyclerView = view.findViewById(R.id.rv_content);
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm reports nothing and only closes the window, just like cancel.
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter = new phoneStringAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The listener gets the row position, not the item, so the caller must map it back through
        // the same list it passed to setmData. setClickTypeInterface must be set before any row is
        // tapped.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
     * The list is cleared before adding, so the rows are replaced, not appended. A null list
     * throws at addAll.
     */
    public void setmData(List<PhoneCountryInfo.PhoneCountryItem> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The context must be an Activity, or this cast throws when the popup is shown.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
