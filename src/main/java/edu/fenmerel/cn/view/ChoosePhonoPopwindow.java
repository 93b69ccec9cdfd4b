/*
 * Shows a full-width popup from pop_choose_phone offering camera, album and cancel entries, and
 * passes the chosen entry to a ClickBack as a numeric code. The popup closes before the callback
 * runs, so the caller's handler starts with the window already gone. Visibility is bracketed by
 * ViewUtils.lightUp on show and lightOff on dismiss, using the constructor's context cast to
 * Activity.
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

/**
 * 选择拍照
 *
 */
public class ChoosePhonoPopwindow extends PopupWindow {
    private Context mContext;
    private TextView mTvCamera;
    private TextView mTvAlbum;

    /**
     * Public and also set through setClickBack; it must be non-null before either option is
     * tapped, since the listeners call it directly.
     */
    public ClickBack clickBack;

    /**
     * position is a fixed code rather than a list index: 1 for the camera entry and 2 for the
     * album entry.
     */
    public interface ClickBack {
        void click(int position);

    }

    public void setClickBack(ClickBack clickBack) {
        this.clickBack = clickBack;
    }


    public ChoosePhonoPopwindow(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    protected void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.pop_choose_phone, null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTvAlbum = layout.findViewById(R.id.select_photo);
        mTvCamera = layout.findViewById(R.id.take_photo);

        mTvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the callback is invoked with the popup closed and
                // lightOff already called.
                dismiss();
                clickBack.click(2);
            }
        });

        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                clickBack.click(1);
            }
        });

        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Requires an Activity context; any other Context fails this cast when the popup is shown.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Cancel and both option taps route through here, so each show is matched by a lightOff.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
