/*
 * Shows a payment confirmation popup. The constructor's popType picks the layout once: 1 inflates
 * the VIP layout, and any other value inflates the card layout. Callers then fill in the texts
 * with setTitleContent, which decides from its own type argument and an optional CardDetailInfo.
 * Cancel dismisses the popup, and pay forwards to the ClickInterface given to setClickInterface.
 * Showing and dismissing both pass the constructor's context, cast to Activity, to ViewUtils.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetec.base.view.GlideRoundTransform;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.info.CardDetailInfo;
import edu.fenmerel.cn.info.ThumbInfo;

public class ActivationYearCardPopwindow extends PopupWindow {
    private View viewParent;
    private Context mContext;
    /**
     * The layout is chosen from this value only inside init, so the constructor assigns it before
     * calling init. setTitleContent later overwrites it, but that does not re-inflate the layout.
     */
    private int popType = 1;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvDescribe;
    private TextView mTvAllSuper;
    private TextView mTvOneSuper;
    private ClickInterface clickInterface;
    private ImageView mIvIcon;

    public ActivationYearCardPopwindow(Context context, int popType) {
        super(context);
        this.popType = popType;
        this.mContext = context;
        init(context);
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /**
     * The layout is inflated with a null parent, so its size comes only from setWidth and
     * setHeight: full width and content height.
     */
    protected void init(Context context) {
        View view;
        if (popType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_vip_activation, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.pop_card_activation, null);
        }
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvName = view.findViewById(R.id.tv_name);
        mTvOneSuper = view.findViewById(R.id.tv_one_super);
        mTvAllSuper = view.findViewById(R.id.tv_all_super);
        mTvDescribe = view.findViewById(R.id.tv_describe);
        mIvIcon = view.findViewById(R.id.iv_icon);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_pay_for).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickInterface must have been called before the user can tap pay, because the
                // listener is used directly.
                clickInterface.setOnClick();
            }
        });
        setAnimationStyle(R.style.pop_style);
        // A non-null background drawable plus outside touchable lets a tap outside the window
        // close it. Focusable lets the window take key events such as back.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The context is cast to Activity here, so the popup must be built with an Activity or
        // showing it throws ClassCastException.
        ViewUtils.lightUp((Activity) mContext);
        viewParent = parent;
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // The cancel button also goes through this override, so lightOff pairs with the lightUp
        // done in showAtLocation.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }

    /**
     * Type 1 sets fixed VIP strings and ignores cardDetailInfo. Other types use fixed study-card
     * strings when cardDetailInfo is null, or build the texts from its name and card name. For
     * example, a name "Math" gives a title of the open string followed by "Math". Only the branch
     * with details touches the icon.
     */
    public void setTitleContent(int type, CardDetailInfo cardDetailInfo) {
        popType = type;
        if (type == 1) {
            mTvTitle.setText(R.string.buy_year_card);
            mTvName.setText(R.string.one_year_vip);
            mTvAllSuper.setText(R.string.vip_card);
            mTvOneSuper.setText(R.string.vip_card);
            mTvDescribe.setText(R.string.pay_know_describe_vip);
        } else {
            if (cardDetailInfo == null) {
                mTvTitle.setText(R.string.open);
                mTvName.setText(R.string.one_year_super);
                mTvAllSuper.setText(R.string.one_super_card);
                mTvOneSuper.setText(R.string.one_super_card);
                mTvDescribe.setText(R.string.pay_know_describe_study);
            } else {
                mTvTitle.setText(mContext.getString(R.string.open) + cardDetailInfo.getName());
                mTvName.setText(cardDetailInfo.getName());
                mTvAllSuper.setText(mContext.getString(R.string.pieces) + cardDetailInfo.getCard_name());
                mTvOneSuper.setText(mContext.getString(R.string.pieces) + cardDetailInfo.getCard_name());
                mTvDescribe.setText(R.string.pay_know_describe_course);
                // The thumb is a JSON string parsed into ThumbInfo, and malformed JSON makes Gson
                // throw. An empty thumb skips loading, so mIvIcon keeps whatever it showed before.
                if (!TextUtils.isEmpty(cardDetailInfo.getThumb())) {
                    ThumbInfo info = new Gson().fromJson(cardDetailInfo.getThumb(), new TypeToken<ThumbInfo>() {
                    }.getType());
                    // The image is rounded with GlideRoundTransform(8), and ic_empty is shown
                    // while loading and when the load fails.
                    Glide.with(mContext).
                            load(info.getUrl()).
                            apply(new RequestOptions().transform(new GlideRoundTransform(8)).
                                    placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).
                            into(mIvIcon);
                }

            }
        }
    }
}
