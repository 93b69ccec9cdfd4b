/*
 * Sends membership cards to a phone number. The phone field is spaced into groups as the user
 * types, the card count is set with minus and plus buttons or typed directly, and a confirmation
 * popup must be accepted before the request is sent. cardCount follows the count field through its
 * watcher and the buttons, and the confirmation popup displays it. The request itself sends the
 * count field's text. Each of the three popups is created on first use and then reused.
 */
package edu.fenmerel.cn.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.PhoneUtils;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.CustomUpPopWindow;
import edu.fenmerel.cn.view.InviteHintPopwindow;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 *赠送会员卡
 */
public class SendVipCardActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {

    private TextView mTvMinute;
    private TextView mTvConfirm;
    private TextView mTvPlus;
    private EditText mEtCount;
    private EditText mEtPhone;
    /**
     * The minus button keeps this at 1 or more. Typing in the count field overwrites it with the
     * parsed number, while clearing the field leaves the last value in place.
     */
    private int cardCount = 1;
    private CustomUpPopWindow customPopWindow;
    private CommonPopwindow commonPopwindow;
    private InviteHintPopwindow hintPopwindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_vip_card;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mTvConfirm = findViewById(R.id.tv_add);
        mTvMinute = findViewById(R.id.tv_minute);
        mEtCount = findViewById(R.id.tv_count);
        mTvPlus = findViewById(R.id.tv_plus);
        mEtPhone = findViewById(R.id.et_phone);

        mTvConfirm.setOnClickListener(this);
        mTvMinute.setOnClickListener(this);
        mTvPlus.setOnClickListener(this);

        DensityUtils.SetEditTextHintFontSize(this, mEtPhone, 14, R.string.please_input_phone);
        //手机号
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length includes the inserted spaces. Lengths 4 and 9 are the points just
                // after the fourth and eighth digits, where a space belongs before that digit (3
                // digits + space, then 4 more digits + space).
                int textLength = s.toString().length();
                //删除
                if (count == 0) {
                    if (textLength == 4) mEtPhone.setText(s.subSequence(0, 3));
                    if (textLength == 9) mEtPhone.setText(s.subSequence(0, 8));
                }
                //增加
                if (count == 1) {
                    if (textLength == 4) {
                        String substring = s.subSequence(0, 3).toString();
                        String substring2 = s.subSequence(3, textLength).toString();
                        mEtPhone.setText(substring + " " + substring2);
                    }
                    if (textLength == 9) {
                        String substring = s.subSequence(0, 8).toString();
                        String substring2 = s.subSequence(8, textLength).toString();
                        mEtPhone.setText(substring + " " + substring2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText puts the cursor back at the start, so after every change the cursor is
                // moved to the end of the text.
                mEtPhone.setSelection(mEtPhone.getText().toString().length());
            }
        });
        //输入的赠送卡个数
        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves cardCount unchanged, so minus and plus continue from the
                // last number.
                if (!TextUtils.isEmpty(s)){
                    cardCount = Integer.parseInt(s.toString());
                }
            }
        });

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    public void getData(String Data) {

    }

    @Override
    public void showToast(String toast) {

    }

    //无卡提示弹窗
    private void setNoCard() {
        if (customPopWindow != null) {
            customPopWindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
        } else {
            customPopWindow = new CustomUpPopWindow(this, 5);
            customPopWindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
        }
    }

    //确认弹窗
    private void confirmPopwindow() {
        // The spaces added by the phone watcher are stripped before the number is checked and
        // sent. An empty number shows no popup.
        String toString = mEtPhone.getText().toString();
        String replaceAll = toString.replaceAll(" ", "");
        if (TextUtils.isEmpty(replaceAll)) {
            return;
        }
        if (commonPopwindow != null) {
            // Both branches set the same content: the number re-spaced by PhoneUtils and the
            // current cardCount.
            commonPopwindow.setTitleContent(getString(R.string.confirm_message), getString(R.string.confirm_account_card_confirm) , PhoneUtils.spacePhoneNumber(replaceAll), getString(R.string.permission_yes),cardCount);
            commonPopwindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
        } else {
            commonPopwindow = new CommonPopwindow(this);
            commonPopwindow.setTitleContent(getString(R.string.confirm_message), getString(R.string.confirm_account_card_confirm), PhoneUtils.spacePhoneNumber(replaceAll), getString(R.string.permission_yes), cardCount);
            commonPopwindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
        }
        // The callback is set again on every confirm, so onPositive sends the phone number from
        // this call, not one from an earlier call.
        commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
            @Override
            public void onPositive() {
                sendVipCard(replaceAll);
            }
        });
    }

    //自定义提示框
    private void setHintPopwindow(String hint, int resId) {
        if (hintPopwindow != null) {
            hintPopwindow.setHint(hint);
            hintPopwindow.setIcon(resId);
            hintPopwindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
        } else {
            hintPopwindow = new InviteHintPopwindow(this);
            hintPopwindow.setHint(hint);
            hintPopwindow.setIcon(resId);
            hintPopwindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
        }
    }

    private void sendVipCard(String mobile) {
        // The count is sent as the field's raw text rather than as cardCount; the action name and
        // the trailing 1L are passed as given.
        Observable<ReponseInfo> vipCard = RetrofitFactory.getInstance().API().updatePaika("paika", mobile, mEtCount.getText().toString(), 1L);
        NetApi.toSubscribe(vipCard, new BaseObserver<ReponseInfo>(this) {

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    // The error toast joins msg and message, with an empty string in place of
                    // either one that is empty or null.
                    ToastUtils.showImageShort(SendVipCardActivity.this, R.mipmap.ic_vip_dismiss, (TextUtils.isEmpty(info.getMsg()) ? "" : info.getMsg()) + (TextUtils.isEmpty(info.getMessage()) ? "" : info.getMessage()));
                    return;
                }
                ToastUtils.showImageShort(SendVipCardActivity.this, R.mipmap.ic_right, R.string.par_ka_success);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                // This checks the field rather than cardCount, because clearing the field leaves
                // cardCount at its previous value.
                if (TextUtils.isEmpty(mEtCount.getText())) {
                    ToastUtils.showShort(this, R.string.input_send_code);
                    return;
                }
                confirmPopwindow();
                break;
            case R.id.tv_minute:
                // Example: at 2, a tap makes it 1 and greys the minus label; at 1, the tap does
                // nothing.
                if (cardCount <= 1) return;
                cardCount--;
                mEtCount.setText("" + cardCount);
                if (cardCount == 1) {
                    mTvMinute.setTextColor(getResources().getColor(R.color.color_B3B3B3));
                }
                break;
            case R.id.tv_plus:
                // Moving up from 1 restores the darker minus-label colour that the minus branch
                // greyed out at 1.
                if (cardCount == 1) {
                    mTvMinute.setTextColor(getResources().getColor(R.color.color_666666));
                }
                cardCount++;
                mEtCount.setText("" + cardCount);
                break;
        }
    }
}
