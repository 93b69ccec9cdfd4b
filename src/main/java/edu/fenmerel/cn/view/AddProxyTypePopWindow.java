/*
 * Lists OpenTypeItem choices in a RecyclerView and, on confirm, sends the adapter's chosen string
 * to a ClickStringInterface. The list behind the adapter is created once and refilled in place by
 * setmData, so the adapter keeps the same reference. Confirm does nothing until
 * OpenTypeAdapter.getChoose returns non-empty text, and cancel just dismisses. Showing and
 * dismissing pass the context, cast to Activity, to ViewUtils.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.OpenTypeAdapter;
import edu.fenmerel.cn.info.OpenTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class AddProxyTypePopWindow extends PopupWindow {
    private Context mContext;
    /**
     * This list is shared with mAdapter, so change its contents and never replace the reference,
     * or the adapter keeps showing the old list.
     */
    private List<OpenTypeInfo.OpenTypeItem> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OpenTypeAdapter mAdapter;
    private ClickStringInterface clickTypeInterface;

    public AddProxyTypePopWindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickStringInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_proxy_type, null);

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

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty choice keeps the window open. Otherwise the listener gets the
                // choice before the window dismisses, so setClickTypeInterface must have been
                // called first.
                if (!TextUtils.isEmpty(mAdapter.getChoose())) {
                    clickTypeInterface.setTypeString(mAdapter.getChoose());
                    dismiss();
                }

            }
        });
        mAdapter = new OpenTypeAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * The list is cleared before copying, so the rows are replaced, not appended. For example,
     * passing three items after five leaves three. A null list throws at addAll.
     */
    public void setmData(List<OpenTypeInfo.OpenTypeItem> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The cast requires the window to have been built with an Activity context.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }

    /**
     * Receives the text returned by the adapter's getChoose, never empty.
     */
    public interface ClickStringInterface {
        void setTypeString(String type);
    }
}
