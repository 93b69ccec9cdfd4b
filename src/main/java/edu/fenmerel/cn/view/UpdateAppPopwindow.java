/*
 * Update prompt inflated from pop_update_app, with notes set through setmContext and an update
 * button that reports through ClickInterface. The force flag, set by setForce, decides both layout
 * and behaviour. It hides the close icon, makes the window neither focusable nor closed by outside
 * taps, and stops the update button from dismissing. Show and dismiss wrap ViewUtils.lightUp and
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
import android.widget.TextView;

import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;

/**
 * New-version prompt: the version notes (setmContext) and "update now", which reports through
 * ClickInterface. A forced update (setForce(true)) has no close button and stays up when tapped.
 */
public class UpdateAppPopwindow extends PopupWindow {
    private Context mContext;
    private TextView mTvContent;
    private View mIvClose;
    private boolean force;
    private ClickInterface clickInterface;

    public UpdateAppPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /**
     * The notes of the new version.
     */
    public void setmContext(String content) {
        mTvContent.setText(content);
    }

    public void setForce(boolean force) {
        // The update button reads this at tap time, so changing it later also changes whether a
        // tap closes the window.
        this.force = force;
        mIvClose.setVisibility(force ? View.GONE : View.VISIBLE);
        // When not focusable, the popup takes no key input such as back and is not dismissed by
        // it; setForce(false) restores the focus that init set.
        setFocusable(!force);
        setOutsideTouchable(!force);
        // update() applies the changed flags if the window is already showing.
        update();
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_update_app, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvContent = view.findViewById(R.id.tv_content);
        mIvClose = view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With force the prompt stays open while the listener runs, so the button can be
                // tapped again.
                if (!force) {
                    dismiss();
                }
                if (clickInterface != null) {
                    clickInterface.setOnClick();
                }
            }
        });

        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        // Focusable until setForce(true) turns it off.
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
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
