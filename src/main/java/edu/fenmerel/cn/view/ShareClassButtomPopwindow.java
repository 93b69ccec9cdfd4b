/*
 * Bottom share sheet whose targets all go through choose, which closes the sheet and then passes
 * TYPE_WEIXIN, TYPE_FRIEND or TYPE_BILL to the ClickType listener; cancel closes without
 * reporting. The poster row is kept in mBillLayout, so setBillVisible can show or remove it at any
 * time after construction. Show and dismiss check that the context is an Activity before calling
 * ViewUtils, so a plain Context skips both light calls.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;

/**
 * Share sheet at the bottom of the screen: WeChat friends (type 1), WeChat moments (type 2) and
 * the poster (type 3, hidden with setBillVisible(false)), plus cancel. A choice closes the sheet
 * and reports its type through ClickType; the window can be shown again.
 */
public class ShareClassButtomPopwindow extends PopupWindow {

    /**
     * Public, so a listener can compare the reported type against these names instead of against
     * 1, 2 and 3.
     */
    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_FRIEND = 2;
    public static final int TYPE_BILL = 3;

    private Context mContext;
    /**
     * Both the click target for TYPE_BILL and the view whose visibility setBillVisible toggles.
     */
    private View mBillLayout;
    private ClickType clickType;

    /**
     * Receives the chosen share target.
     */
    public interface ClickType {
        void setType(int type);
    }

    public ShareClassButtomPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Read when a target is tapped, so it may be set after showAtLocation.
     */
    public void setClick(ClickType clickType) {
        this.clickType = clickType;
    }

    /**
     * Shows or hides the poster target.
     */
    public void setBillVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the other targets close up and the wrap_content height
        // shrinks.
        mBillLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //初始化popupwindow
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_class_buttom, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mBillLayout = view.findViewById(R.id.ll_bill);
        view.findViewById(R.id.ll_weixin).setOnClickListener(v -> choose(TYPE_WEIXIN));
        view.findViewById(R.id.ll_friend).setOnClickListener(v -> choose(TYPE_FRIEND));
        mBillLayout.setOnClickListener(v -> choose(TYPE_BILL));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        //设置PopupWindow的背景
        setBackgroundDrawable(new ColorDrawable());
        //设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        //设置PopupWindow是否能获取焦点
        setFocusable(true);
        //设置PopopWindow可以响应点击事件
        setTouchable(true);
    }

    private void choose(int type) {
        // closed first, so a share screen opened by the callback is not covered by the sheet
        dismiss();
        // Without a listener a tap still closes the sheet.
        if (clickType != null) {
            clickType.setType(type);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // the same light calls, in the same order, as the app's other popwindows
        if (mContext instanceof Activity) {
            ViewUtils.lightUp((Activity) mContext);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // A non-Activity context skips lightOff just as it skipped lightUp, keeping the two calls
        // paired.
        if (mContext instanceof Activity) {
            ViewUtils.lightOff((Activity) mContext);
        }
        super.dismiss();
    }
}
