/*
 * Shows a full-width popup that invites a user to do the real-name certification, and dims the
 * activity while it is open. The caller creates it, sets a ClickInterface and shows it with
 * showAtLocation. The go button only reports through that listener. The later button, and any
 * other path through dismiss, closes the popup and undims the screen.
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
 * Asks a user who has never certified to do the real-name certification. The go button reports
 * through ClickInterface and leaves the popup open: the caller closes it once the certification
 * page comes back done. The later button only closes it.
 */
public class NewCertificationPopwindow extends PopupWindow {
    /**
     * Must be an Activity, because showAtLocation and dismiss cast it to one to change the
     * screen's brightness.
     */
    private Context mContext;
    private ClickInterface clickInterface;

    public NewCertificationPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    private void init(Context context) {
        // The view is inflated with no parent, so the width and height set on the popup decide its
        // size rather than the layout's root params.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_new_certification, null);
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
                // With no listener set, the go button does nothing, because it never calls
                // dismiss.
                if (clickInterface != null) {
                    clickInterface.setOnClick();
                }
            }
        });
        // Only touchable is set here, so outside touches and focus keep PopupWindow's defaults.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The screen is dimmed before the window is added.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Every close runs through this override, so the brightness is always restored before the
        // window is removed.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
