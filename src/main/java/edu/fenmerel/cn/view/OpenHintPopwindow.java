/*
 * Builds a full-width popup from pop_open_hint with a close icon and two choices that report 2
 * (tv_seven) or 1 (tv_open) to a ClickTypeInterface and then close it. Showing and dismissing are
 * wrapped so ViewUtils.lightUp runs before the popup appears and ViewUtils.lightOff before it goes
 * away, both on the context cast to Activity.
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

public class OpenHintPopwindow extends PopupWindow {
    private Context mContext;
    private ClickTypeInterface clickTypeInterface;

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    public OpenHintPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_open_hint, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setClickTypeInterface must have been called before either choice is tapped, since both
        // listeners call it without a null check.
        view.findViewById(R.id.tv_seven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(2);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(1);
                dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The constructor's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // The close icon and both choices all close through this override, so lightOff runs for
        // each of them.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
