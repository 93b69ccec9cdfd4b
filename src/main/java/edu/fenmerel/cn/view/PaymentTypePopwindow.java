/*
 * Builds a bottom payment popup that lets the user pick one of two payment types and reports the
 * pick through ClickTypeInterface when the pay button is tapped. The constructor's popType picks
 * between the VIP and card payment layouts, and all views are looked up once in init, so
 * setTitleContent can only fill the views of the layout already inflated. Row taps only change
 * payType and the check icons, setPayType sends the value, and cancel or outside touches close the
 * popup, with lightUp and lightOff wrapped around show and dismiss.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.CardDetailInfo;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.DensityUtils;

public class PaymentTypePopwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvWeinxin;
    private ImageView mIvAli;
    /**
     * Starts at 2, so tapping pay without touching either row reports 2.
     */
    private int payType = 2;//支付方式
    private ClickTypeInterface clickType;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_ali;
    private TextView mTvPay;
    private TextView mTvTitleMoney;
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvPreName;
    private TextView mTvPre;
    private TextView mTvDescribe;
    private TextView mTvAllMoney;
    /**
     * 1 selects pop_vip_payment in init; any other value selects pop_card_payment.
     */
    private int popType = 1;
    private ImageView mIvIcon;

    public PaymentTypePopwindow(Context context, int popType) {
        super(context);
        mContext = context;
        this.popType = popType;
        init(context);
    }

    public void setClick(ClickTypeInterface click) {
        clickType = click;
    }


    /**
     * Both layouts must contain every id looked up below, since each result is used without a null
     * check, either at once or later in onClick or setTitleContent.
     */
    protected void init(Context context) {
        View view;
        if (popType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_vip_payment, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.pop_card_payment, null);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mIvWeinxin = view.findViewById(R.id.iv_weixin);
        mIvAli = view.findViewById(R.id.iv_ali);
        rl_weixin = view.findViewById(R.id.rl_weixin);
        rl_ali = view.findViewById(R.id.rl_ali);
        mTvPay = view.findViewById(R.id.tv_pay_for);
        mTvTitleMoney = view.findViewById(R.id.tv_money);
        mTvAllMoney = view.findViewById(R.id.tv_all_money);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvName = view.findViewById(R.id.tv_name);
        mTvPre = view.findViewById(R.id.tv_pre);
        mTvPreName = view.findViewById(R.id.tv_pre_name);
        mTvDescribe = view.findViewById(R.id.tv_describe);
        mIvIcon = view.findViewById(R.id.iv_icon);

        // Shows the original price in tv_pre struck through.
        mTvPre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        rl_weixin.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        mTvPay.setOnClickListener(this);


        setAnimationStyle(R.style.pop_style);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        // With the ColorDrawable background set above, outside touches close the popup through the
        // dismiss override below.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The context must be an Activity for this cast and the one in dismiss.
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ali:
                // payType is stored before the early return, so it follows the last tapped row
                // even when the icon update is skipped; otherwise the tapped row's icon gets the
                // checked image and the other one the plain circle.
                payType = 1;
                if (mIvAli.isSelected()) return;
                mIvAli.setImageResource(R.mipmap.payment_checked);
                mIvWeinxin.setImageResource(R.drawable.b3b3b3_circle_shape);
                break;
            case R.id.rl_weixin:
                payType = 2;
                if (mIvWeinxin.isSelected()) return;
                mIvWeinxin.setImageResource(R.mipmap.payment_checked);
                mIvAli.setImageResource(R.drawable.b3b3b3_circle_shape);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_pay_for:
                // Paying does not close the popup; only cancel, outside touches or the caller
                // close it.
                setPayType();
                break;
        }
    }

    /**
     * Only 1 and 2 are forwarded to clickType, which must be set through setClick first; any other
     * payType reports nothing.
     */
    private void setPayType() {
        if (payType == 2) {//微信支付
            clickType.setType(payType);
        } else if (payType == 1) {//支付宝支付
            clickType.setType(payType);
        }
    }


    /**
     * registerType 1 fills the VIP texts and hides the original price; otherwise a null
     * cardDetailInfo shows the super card texts with the original price views visible, and a card
     * shows its own name, thumb and original price. Updating popType here does not swap the layout
     * chosen in the constructor.
     */
    public void setTitleContent(int registerType, String money, CardDetailInfo cardDetailInfo) {
        mTvTitleMoney.setText(money);
        mTvAllMoney.setText(money);
        this.popType = registerType;
        if (registerType == 1) {
            mTvTitle.setText(R.string.buy_year_card);
            mTvName.setText(R.string.one_year_vip);
            mTvDescribe.setText(R.string.pay_know_describe_vip);
            mIvIcon.setImageResource(R.mipmap.ic_payment);
            mTvPreName.setVisibility(View.GONE);
            mTvPre.setVisibility(View.GONE);
        } else {
            if (cardDetailInfo == null) {//超级卡
                mTvTitle.setText(R.string.open_supper_card);
                mTvName.setText(R.string.one_year_super);
                mTvDescribe.setText(R.string.pay_know_describe_study);
                mIvIcon.setImageResource(R.mipmap.ic_payment);
                mTvPreName.setVisibility(View.VISIBLE);
                mTvPre.setVisibility(View.VISIBLE);
            } else {//单卡
                mTvTitle.setText(mContext.getString(R.string.open) + cardDetailInfo.getName());
                mTvName.setText(cardDetailInfo.getName());
                mTvDescribe.setText(R.string.pay_know_describe_study);
                // thumb holds JSON that Gson maps onto ThumbInfo; its url is loaded with corners
                // rounded by 8 and ic_empty shown while loading or on error. With an empty thumb
                // the icon keeps its previous image.
                if (!TextUtils.isEmpty(cardDetailInfo.getThumb())) {
                    Gson json = new Gson();
                    ThumbInfo imgInfo = json.fromJson(cardDetailInfo.getThumb(), new TypeToken<ThumbInfo>() {
                    }.getType());
                    Glide.with(mContext).load(imgInfo.getUrl())
                            .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                            .into(mIvIcon);
                }
                // A zero original charge hides the struck price; otherwise the value is divided by
                // 100.00, so 9900 becomes 99.0, before DensityUtils.changeValue formats it and the
                // unit string is appended.
                if (cardDetailInfo.getOriginal_charge() == 0) {
                    mTvPreName.setVisibility(View.GONE);
                    mTvPre.setVisibility(View.GONE);
                } else {
                    mTvPreName.setVisibility(View.VISIBLE);
                    mTvPre.setVisibility(View.VISIBLE);
                    mTvPre.setText(DensityUtils.changeValue(cardDetailInfo.getOriginal_charge() / 100.00) + mContext.getString(R.string.unit));
                }
            }
        }
    }
}
