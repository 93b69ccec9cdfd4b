/*
 * Shows a full-width popup telling the user that the cards have run out, and dims the activity
 * while it is open. Both buttons close it. The apply button also reports through the
 * ClickInterface set by the caller. Touches outside the popup and the back key close it too,
 * because it is focusable and touchable outside on a background drawable.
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
import edu.fenmerel.cn.help.ClickInterface;

/**
 * Tells the user the cards have run out and a replacement card can be asked for; the apply button
 * closes the popup and reports through ClickInterface.
 */
public class NotEnoughCertificationPopwindow extends PopupWindow {
    /**
     * Must be an Activity, because the brightness helpers are given it cast to one.
     */
    private Context mContext;
    private ClickInterface clickInterface;

    public NotEnoughCertificationPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_not_enough_card, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the screen is already undimmed when the
                // listener runs, for example before it opens another page.
                dismiss();
                if (clickInterface != null) {
                    clickInterface.setOnClick();
                }
            }
        });
        // A background drawable lets PopupWindow detect touches outside it. With
        // setOutsideTouchable, such a touch calls the overridden dismiss, so the dimming is undone
        // there too.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // This runs for button, outside-touch and back-key closes alike.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
