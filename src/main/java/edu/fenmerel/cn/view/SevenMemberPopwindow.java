/*
 * Builds the new-member popup from pop_seven_member, full width and as tall as its content. init
 * wires two taps: the close icon only dismisses, while the look button dismisses and then reports
 * type 1 to the listener. That listener is read at tap time, so setClickTypeInterface may be
 * called any time before the tap. Showing and dismissing are paired with ViewUtils.lightUp and
 * lightOff on the context, which is cast to Activity.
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
 * Tells a new user the seven-day membership is theirs; the look button closes the popup and
 * reports type 1 through ClickTypeInterface, the close icon only closes it.
 */
public class SevenMemberPopwindow extends PopupWindow {
    private Context mContext;
    private ClickTypeInterface clickTypeInterface;

    public SevenMemberPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_seven_member, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden dismiss, so lightOff runs here too.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is already closing when the listener hears type 1; with no listener
                // the tap only closes it.
                dismiss();
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(1);
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable());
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
