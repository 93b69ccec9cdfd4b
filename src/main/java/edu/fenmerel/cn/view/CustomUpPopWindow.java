/*
 * A small popup whose content is chosen by a type number given at construction. Types 1, 4 and 5
 * show the service section with copy buttons. Type 2 shows a scrolling section, and type 3 shows a
 * single text view. Copy buttons put the current phone text, which is set through setPhone, or the
 * WeChat text onto the clipboard and show a toast. Any other type leaves the layout as it was
 * inflated. The close button dismisses it in every case.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;

public class CustomUpPopWindow extends PopupWindow {

    /**
     * Cast to Activity in showAtLocation and dismiss, so it must be an Activity.
     */
    private Context mContext;
    /**
     * Read only in init, so it fixes the layout for the life of the popup.
     */
    private int mType;
    private ClipboardManager cm;
    /**
     * Kept as a field because setPhone writes to it after construction.
     */
    private TextView mTvPhone;

    public CustomUpPopWindow(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
        init(mContext);
    }

    private void init(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_up_custom, null);
        LinearLayout mLlService = view.findViewById(R.id.ll_service);
        LinearLayout mLlHead = view.findViewById(R.id.ll_head);
        ScrollView mScServie = view.findViewById(R.id.sv_content);
        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvCustom = view.findViewById(R.id.tv_custom);
        TextView mTvCopyPhone = view.findViewById(R.id.tv_copy_phone);
        TextView mTvCopyWeixin = view.findViewById(R.id.tv_copy_weixin);
        RelativeLayout mRvGuanzhu = view.findViewById(R.id.rl_weixin);
        mTvPhone = view.findViewById(R.id.tv_phone);
        // Final so the copy listener below can capture it.
        final TextView weixin = view.findViewById(R.id.tv_weixin);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Type 1: the service section with the head row and the WeChat follow row hidden; both the
        // phone and the WeChat copy buttons are wired.
        if (mType == 1) {
            mLlService.setVisibility(View.VISIBLE);
            mScServie.setVisibility(View.GONE);
            mTvCustom.setVisibility(View.GONE);
            mRvGuanzhu.setVisibility(View.GONE);
            mLlHead.setVisibility(View.GONE);
            mTvTitle.setText(R.string.mine_up_service);
            mTvCopyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //复制
                    cm.setText(mTvPhone.getText());//内容
                    ToastUtils.showShort(mContext, R.string.copy_success);
                }
            });
            mTvCopyWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //复制
                    cm.setText(weixin.getText());//内容
                    ToastUtils.showShort(mContext, R.string.copy_success);
                }
            });
        } else if (mType == 2) {
            mLlService.setVisibility(View.GONE);
            mScServie.setVisibility(View.VISIBLE);
            mTvCustom.setVisibility(View.GONE);
            mTvTitle.setText(R.string.custom_type);
        } else if (mType == 3) {
            mLlService.setVisibility(View.GONE);
            mScServie.setVisibility(View.GONE);
            mTvCustom.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.mine_customer_title);
        } else if (mType == 4) {
            mLlService.setVisibility(View.VISIBLE);
            mScServie.setVisibility(View.GONE);
            mTvCustom.setVisibility(View.GONE);
            mRvGuanzhu.setVisibility(View.GONE);
            mLlHead.setVisibility(View.GONE);
            mTvTitle.setText(R.string.contact_replace_card);
            mTvCopyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //复制
                    cm.setText(mTvPhone.getText());//内容
                    ToastUtils.showShort(mContext, R.string.copy_success);
                }
            });
        } else if (mType == 5) {
            mLlService.setVisibility(View.VISIBLE);
            mScServie.setVisibility(View.GONE);
            mTvCustom.setVisibility(View.GONE);
            mRvGuanzhu.setVisibility(View.GONE);
            mTvTitle.setText(R.string.account_card_no_number);
            mTvCopyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //复制
                    cm.setText(mTvPhone.getText());//内容
                    ToastUtils.showShort(mContext, R.string.copy_success);
                }
            });
        }

        // The close button dismisses the popup for every type.
        view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A background drawable is set so that, with outside touch enabled, a tap outside can
        // dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * Works at any time after construction, because init has already found the view.
     */
    public void setPhone(String phone) {
        mTvPhone.setText(phone);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Paired with lightOff in dismiss; both cast the context to Activity.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
