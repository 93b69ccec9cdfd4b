/*
 * Lets the user redeem a card by number and password. Two text watchers keep the exchange button
 * enabled only while both fields hold text, and any non-empty edit hides the error label. Pressing
 * the button sends the trimmed values to the activation API; on success the stored user's mobile
 * is used to log in again, and only after that login succeeds does the hint screen open with type
 * 1. When the hint screen returns RESULT_OK this screen finishes; a failed activation shows the
 * error label and the server's messages.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.AppUtils;

import io.reactivex.disposables.Disposable;

public class CardExchangeActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    /**
     * Request code for the hint screen opened after a successful activation.
     */
    private static final int IS_SUCCESS = 1001;
    private EditText mEtName;
    private EditText mEtPassword;
    private TextView mTvExchange;
    /**
     * Whether each field currently holds text; the button is enabled only when both are true.
     */
    private boolean mShowName;
    private boolean mShowPassWord;
    private TextView mTvError;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_exchange;
    }

    @Override
    protected void setContentView() {
        mTvExchange = findViewById(R.id.tv_exchange);
        mEtName = findViewById(R.id.et_card_number);
        mEtPassword = findViewById(R.id.et_card_password);
        mTvError = findViewById(R.id.tv_error);
        mTvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOpenAccount();
            }
        });
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing a name while the password is still empty gives mShowName true
                // and mShowPassWord false, so the button stays disabled until the password field
                // gets text too.
                if (!editable.toString().equals("")) {
                    mTvError.setVisibility(View.GONE);
                    mShowName = true;
                    mTvExchange.setEnabled(mShowPassWord && mShowName);
                } else {
                    mShowName = false;
                    // Clearing either field disables the button at once, whatever the other field
                    // holds.
                    mTvExchange.setEnabled(false);
                }
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    mTvError.setVisibility(View.GONE);
                    mShowPassWord = true;
                    mTvExchange.setEnabled(mShowPassWord && mShowName);
                } else {
                    mShowPassWord = false;
                    mTvExchange.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        // HomePresenter is created for the base class, but the HomeView callbacks in this screen
        // have empty bodies.
        return new HomePresenter();
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    /**
     * 兑换校用年卡
     */
    public void getOpenAccount() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().activation("activation", mEtName.getText().toString().trim(), mEtPassword.getText().toString().trim()), new BaseObserver<ReponseInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                if (reponseInfo.getRetcode() == 0) {
                    mTvError.setVisibility(View.GONE);
                    // Reads the single stored user row through unique() and passes its mobile to
                    // AppUtils.getLogin; the hint screen opens only from that login call's
                    // onSuccess.
                    LoginInfo unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                    AppUtils.getLogin(CardExchangeActivity.this, unique.getMobile(), new BaseCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            startActivityForResult(new Intent(CardExchangeActivity.this, AddSuccessHintActivity.class).putExtra("type", 1), IS_SUCCESS);
                        }
                    });
                } else {
                    mTvError.setVisibility(View.VISIBLE);
                    // Joins msg and message with no separator, treating null or empty parts as "":
                    // msg "A" with message "B" shows "AB", and both empty shows an empty toast.
                    ToastUtils.showShort(CardExchangeActivity.this, ((TextUtils.isEmpty(reponseInfo.getMsg())) ? "" : reponseInfo.getMsg()) + ((!TextUtils.isEmpty(reponseInfo.getMessage())) ? reponseInfo.getMessage() : ""));
                }
            }

            @Override
            protected void onFailure(Throwable error) throws Exception {

            }

            @Override
            public void onDispose(Disposable disposable) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the hint screen closes this screen; backing out of it returns here.
        if (resultCode == RESULT_OK && requestCode == IS_SUCCESS) {
            finish();
        }
    }

    @Override
    public void getData(String data) {

    }
}
