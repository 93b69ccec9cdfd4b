/*
 * Popup from pop_go_certification whose two buttons report through clickTypeInterface. It is left
 * neither focusable nor outside-touchable, so outside taps and the back key do not close it; only
 * a dismiss call does. Show and dismiss call lightUp and lightOff on the context cast to Activity.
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
import edu.fenmerel.cn.help.ClickTypeInterface;

/**
 * Tells a user certified in the old system to certify again before going on. It has no close
 * button: the exit button closes it and reports type 1 (the caller leaves the app), the go button
 * reports type 2 and leaves it open until the caller closes it after the certification page.
 */
public class GoCertificationPopwindow extends PopupWindow {
    private Context mContext;
    private ClickTypeInterface clickTypeInterface;

    public GoCertificationPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_go_certification, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the callback means the screen is already brightened again when
                // type 1 is handled.
                dismiss();
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(1);
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here: the popup stays up until dismiss is called, which also runs
                // lightOff.
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(2);
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable());
        // Focusable and outside-touchable keep their false defaults, which is what keeps this
        // popup up on outside taps.
        setTouchable(true);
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
