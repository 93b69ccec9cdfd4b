/*
 * Full-screen share sheet showing a bill image, loaded either from a Bitmap or from a URL through
 * Glide. Its buttons report a numeric choice to a ClickTypeInterface and then close the sheet.
 * Show and dismiss are wrapped with ViewUtils.lightUp and lightOff on the host, so the Context
 * must be an Activity. The click interface has to be set before any share button is tapped,
 * because the handlers call it directly.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;

public class LiveBillSharePopwindow extends PopupWindow {

    private ClickTypeInterface clickTypeInterface;

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private Context mContext;
    private ImageView mIvBill;

    public LiveBillSharePopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_bill_live_share, null);
        setContentView(v);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        mIvBill = v.findViewById(R.id.iv_bill);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without reporting any choice.
                dismiss();
            }
        });
        // The album view reports 3, ll_weixin reports 1 and ll_friend reports 2. Each choice is
        // passed before dismiss, so the callback runs while the sheet is still showing.
        v.findViewById(R.id.ll_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(3);
                dismiss();
            }
        });
        v.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(1);
                dismiss();
            }
        });
        v.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(2);
                dismiss();
            }
        });

        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
    }

    public void setBitmap(Bitmap bitmap) {
        mIvBill.setImageBitmap(bitmap);
    }

    public void setImageUrl(String url) {
        // Glide sets the image once the load finishes, replacing any bitmap set earlier through
        // setBitmap.
        Glide.with(mContext).load(url).into(mIvBill);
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
