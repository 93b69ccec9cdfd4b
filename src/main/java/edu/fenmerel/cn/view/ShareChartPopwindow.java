/*
 * Full-screen popup that previews a report picture and lets the user pick where it goes. init
 * inflates pop_share_chart and keeps the ImageView that setBitmap fills. It routes the three
 * targets through choose, which closes the popup and then passes 1, 2 or 3 to the
 * ClickTypeInterface. Cancel closes without reporting. Show and dismiss wrap the matching
 * ViewUtils light calls on the context cast to Activity.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;

/**
 * Shares the study-report picture: shows it above the targets and reports the choice through
 * ClickTypeInterface: 1 save to the gallery, 2 WeChat friends, 3 WeChat moments.
 */
public class ShareChartPopwindow extends PopupWindow {
    private Context mContext;
    private ImageView mIvChart;
    private ClickTypeInterface clickTypeInterface;

    public ShareChartPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    /**
     * The picture that is previewed (and shared by the caller).
     */
    public void setBitmap(Bitmap bitmap) {
        // Only the ImageView receives the bitmap; choose reports a number, never the picture, so
        // the caller shares its own bitmap.
        mIvChart.setImageBitmap(bitmap);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_chart, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height lets the layout fill the screen around the preview and the targets.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mIvChart = view.findViewById(R.id.iv_chart);
        view.findViewById(R.id.ll_save).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.ll_weixin).setOnClickListener(v -> choose(2));
        view.findViewById(R.id.ll_friend).setOnClickListener(v -> choose(3));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        // Focusable, so the popup takes key input such as back while it is open.
        setFocusable(true);
        setTouchable(true);
    }

    private void choose(int type) {
        dismiss();
        if (clickTypeInterface != null) {
            clickTypeInterface.setType(type);
        }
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
