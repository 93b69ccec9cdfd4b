/*
 * Card-activation popup: the user enters a card number and password, and a confirm tap sends them
 * to the server's activation call. Either constructor sets mCardDetailInfo and mMobile before
 * init, since init reads the card name for the title and the mobile for the account line.
 * activation checks the fields locally first. On a refusal the success handler shows the server's
 * message inline. On success it clears the fields, shows a toast, dismisses and notifies the
 * ClickInterface. Show and dismiss wrap ViewUtils.lightUp and lightOff on the context cast to
 * Activity.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardDetailInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.PhoneUtils;

import io.reactivex.disposables.Disposable;

/**
 * Centre popup that activates a card on the logged-in account with the card's number and
 * password; the click interface hears of a card the server accepted.
 */
public class VipInputCodePopwindow extends PopupWindow {

    private Context mContext;
    private CardDetailInfo mCardDetailInfo;
    private String mMobile;
    private EditText mEtNumber;
    private EditText mEtPassword;
    private TextView mTvError;
    private ClickInterface clickInterface;

    /**
     * The card's name titles the popup; the mobile is the account the card is activated on.
     */
    public VipInputCodePopwindow(Context context, CardDetailInfo cardDetailInfo, String mobile) {
        super(context);
        mContext = context;
        mCardDetailInfo = cardDetailInfo;
        mMobile = mobile;
        init(context);
    }

    /**
     * A card of a role type: 1 the VIP card, any other the super card.
     */
    public VipInputCodePopwindow(Context context, int roleType, String mobile) {
        super(context);
        mContext = context;
        // Built here with only id and name: the id holds the role type, and the name comes from
        // resources, so roleType 1 gives the vip_card string.
        mCardDetailInfo = new CardDetailInfo();
        mCardDetailInfo.setId(roleType);
        mCardDetailInfo.setCard_name(context.getString(roleType == 1 ? R.string.vip_card : R.string.one_super_card));
        mMobile = mobile;
        init(context);
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    protected void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_vip_input_code, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height lets the layout cover the screen and place the form within it.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mEtNumber = view.findViewById(R.id.et_card_number);
        mEtPassword = view.findViewById(R.id.et_card_password);
        mTvError = view.findViewById(R.id.tv_error);
        ((TextView) view.findViewById(R.id.tv_title)).setText(context.getString(R.string.activation_card, mCardDetailInfo.getCard_name()));
        ((TextView) view.findViewById(R.id.tv_account)).setText(context.getString(R.string.activation_account,
                TextUtils.isEmpty(mMobile) ? "" : PhoneUtils.spacePhoneNumber(mMobile)));

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activation();
            }
        });

        setBackgroundDrawable(new ColorDrawable());
        // An outside tap dismisses without activating; what was typed stays in the fields if the
        // same instance is shown again.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * Both fields are needed; a card the server refuses shows its message and keeps the popup.
     */
    private void activation() {
        // Trimmed, so input of only spaces counts as empty.
        String number = mEtNumber.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // The number is checked first, so with both fields empty only the number toast shows.
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort(mContext, R.string.input_card_number);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(mContext, R.string.input_card_password);
            return;
        }
        // Only the trimmed number and password are sent, with the action "activation"; the mobile
        // is used only for the account line.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().activation("activation", number, password),
                new BaseObserver<ReponseInfo>(mContext, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseInfo info) throws Exception {
                        // Any retcode other than 0 is a refusal, whatever its value.
                        if (info.getRetcode() != 0) {
                            mTvError.setVisibility(View.VISIBLE);
                            // msg and message are joined, each skipped when empty: msg "Card used"
                            // with no message shows "Card used".
                            mTvError.setText((TextUtils.isEmpty(info.getMsg()) ? "" : info.getMsg())
                                    + (TextUtils.isEmpty(info.getMessage()) ? "" : info.getMessage()));
                            return;
                        }
                        // Cleared on success, so a reused instance opens with no old error and no
                        // card data.
                        mTvError.setVisibility(View.GONE);
                        mEtNumber.setText("");
                        mEtPassword.setText("");
                        ToastUtils.showShort(VipInputCodePopwindow.this.mContext, R.string.activation_success);
                        // dismiss runs before the listener, so the listener sees the popup already
                        // closing.
                        dismiss();
                        if (clickInterface != null) {
                            clickInterface.setOnClick();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });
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
