/*
 * Builds a full-width popup from pop_choose_photo with two options and a cancel entry, and reports
 * the chosen option as an integer to a ClickTypeInterface callback. The constructor stores the
 * type before calling init, because init reads mType to decide whether to relabel the entries.
 * Showing and dismissing are wrapped so that ViewUtils.lightUp and lightOff are called on the host
 * activity around the window's visible lifetime.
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
import edu.fenmerel.cn.help.ClickTypeInterface;

/**
 * 直播选择图片的 窗
 *
 */
public class ChooseLivePhotoPopWindow extends PopupWindow {

    private Context mContext;

    /**
     * Only the value 2 changes the popup: it relabels the title and both options and recolours the
     * second one; any other value keeps the layout's own texts.
     */
    private int mType;

    /**
     * Must be called before the user taps an option, because both option listeners call the
     * callback without a null check.
     */
    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private ClickTypeInterface clickTypeInterface;


    public ChooseLivePhotoPopWindow(Context context, int type) {
        super(context);
        mContext = context;

        mType = type;
        init(context);
    }


    protected void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.pop_choose_photo, null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvAlbum = layout.findViewById(R.id.tv_album);
        TextView tvTakePhoto = layout.findViewById(R.id.tv_take_photo);
        TextView tvTitle = layout.findViewById(R.id.tv_title);

        if (mType == 2) {

            tvTitle.setText(R.string.change_proxy);
            tvAlbum.setText(R.string.edit_live_contact);
            tvTakePhoto.setText(R.string.close_this_live);
            tvTakePhoto.setTextColor(mContext.getResources().getColor(R.color.color_F3483E));
        }
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Reports 1 whatever mType is, so with type 2 a 1 means the contact-edit entry rather than
        // the album.
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback runs before dismiss, so it is invoked while the popup is still
                // showing.
                clickTypeInterface.setType(1);

                dismiss();
            }
        });
        // Reports 2, which with type 2 is the close-live entry rather than taking a photo.
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickTypeInterface.setType(2);

                dismiss();
            }
        });
        setAnimationStyle(R.style.pop_style);
        // A background is set so the outside-touch and focus settings below can close the popup on
        // tap outside or back key.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // mContext is cast to Activity here, so the popup must be built with an Activity context
        // or showing it throws ClassCastException.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Cancel and both option taps go through this override, so each lightUp from showing is
        // paired with a lightOff.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
