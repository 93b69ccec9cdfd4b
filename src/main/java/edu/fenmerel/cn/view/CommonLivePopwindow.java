/*
 * Shows a full-screen dialog from pop_live_common with a title, a message and confirm and cancel
 * buttons. Either button closes the popup and then calls onPositive on its own callback.
 * setTitleContent fills the texts and takes the message as plain or styled text.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.help.SixtySecondCountDown;

public class CommonLivePopwindow extends PopupWindow {
    private Context mContext;
    private LinearLayout mCardLayout;
    private SixtySecondCountDown countDown;
    private TextView mTvTitle, mTvContent1, mTvConfirm;
    /**
     * callBack answers tv_confirm and mNegativeCallBack answers tv_cancel, whatever the setter
     * names suggest.
     */
    private NegativeButtonCallBack callBack, mNegativeCallBack;


    public void setNegativeCallBack(NegativeButtonCallBack negativeCallBack) {
        this.callBack = negativeCallBack;
    }

    /**
     * 取消回调
     *
     * @param negativeCallBack
     */
    public void setCancelCallBack(NegativeButtonCallBack negativeCallBack) {
        this.mNegativeCallBack = negativeCallBack;
    }

    public CommonLivePopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_live_common, null);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvContent1 = contentView.findViewById(R.id.tv_content);
        mTvConfirm = contentView.findViewById(R.id.tv_confirm);
        mCardLayout = contentView.findViewById(R.id.ll_count);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs before the callback, so the popup is already closed when the
                // callback runs.
                dismiss();
                if (mNegativeCallBack != null) {
                    mNegativeCallBack.onPositive();
                }
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callBack != null) {
                    callBack.onPositive();
                }
            }
        });
        // A background drawable, together with outside-touchable and focusable, lets taps outside
        // and the back key close the popup without calling either callback.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * The Spanned overload keeps spans such as styling in the message text.
     */
    public void setTitleContent(String title, Spanned content, String confirm) {
        mTvTitle.setText(title);
        mTvContent1.setText(content);
        mTvConfirm.setText(confirm);
    }


    public void setTitleContent(String title, String content, String confirm) {
        mTvTitle.setText(title);
        mTvContent1.setText(content);
        mTvConfirm.setText(confirm);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    @Override
    public void dismiss() {
        // countDown is cancelled only if one has been set; the popup closes either way.
        if (countDown != null) {
            countDown.cancel();
        }
        super.dismiss();
    }

}
