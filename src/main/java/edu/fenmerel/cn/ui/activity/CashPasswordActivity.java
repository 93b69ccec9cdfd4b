/*
 * Drives a six-digit cash password screen in one of three modes chosen by the "type" extra: 1 sets
 * a new password, 2 checks it to withdraw the "money" amount, and 3 confirms an entry passed in
 * the "password" extra. Mode 1 opens a second copy of this screen in mode 3. A successful confirm
 * or withdrawal sends RESULT_OK back up that chain, so each screen in it closes. The forget link
 * requests an SMS code for the stored user's mobile and then opens the code input screen.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.MD5Util;
import edu.fenmerel.cn.view.CodeEditText;
import edu.fenmerel.cn.view.MyTitleBar;

import io.reactivex.disposables.Disposable;

/**
 * 密码（设置或验证）
 */

public class CashPasswordActivity extends BaseMVPActivity {

    /**
     * Request codes that onActivityResult uses to tell the confirm, withdrawal-success and
     * forgotten-password screens apart; only the first two close this screen on RESULT_OK.
     */
    private static final int IS_CHANGE_PASSWORD = 0x3e9;
    private static final int IS_GO_CASH_OUT = 0x3ea;
    private static final int IS_FORGET_PASSWORD = 0x3eb;
    private CodeEditText mEtCode;
    /**
     * Screen mode from the "type" extra: 1 set, 2 verify for withdrawal, 3 confirm. It defaults to
     * 0, which matches no branch, so typed text then does nothing.
     */
    private int mType;
    /**
     * Last code typed in mode 1; the title bar's right button hands it to the confirm screen.
     */
    private String mInputPassWord;
    /**
     * In mode 3, the first entry that the typed code must equal.
     */
    private String mConfirmPassWord;
    private TextView mTvHint;
    private TextView mTvTitle;
    private TextView mTvTitleHint;
    private TextView mTvForget;
    /**
     * The stored user row, which supplies the mobile and mcc for the forget-password SMS request.
     */
    private LoginInfo unique;
    /**
     * Amount from "money": it is cut to an int for the withdrawal request but passed whole to the
     * success screen.
     */
    private double mAccount;

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mAccount = intent.getDoubleExtra("money", 0);
        mType = intent.getIntExtra("type", 0);
        // greenDAO's unique() returns the single user row, or null when the table is empty.
        unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (mType == 3) {
            mConfirmPassWord = getIntent().getStringExtra("password");
        }
    }

    @Override
    protected void setHeader() {
        MyTitleBar mytitlebar = findViewById(R.id.mytitlebar);
        // Only mode 1 changes the title bar; the other modes keep whatever the layout sets.
        if (mType == 1) {
            mytitlebar.setRightText(getString(R.string.over));
            mytitlebar.setShowRight(true);
            mytitlebar.setTitle(getString(R.string.set_cash_password));
            mytitlebar.setTitleClick(new MyTitleBar.TitleClick() {
                @Override
                public void rightClick() {
                    // The button is ignored until some code has been typed; the text is not
                    // checked for six digits here.
                    if (TextUtils.isEmpty(mInputPassWord)) {
                        return;
                    }
                    //确认密码
                    startActivityForResult(new Intent(CashPasswordActivity.this, CashPasswordActivity.class)
                            .putExtra("type", 3).putExtra("password", mInputPassWord), IS_CHANGE_PASSWORD);
                }

                @Override
                public void backClick() {
                    finish();
                }

                @Override
                public void rightIcon() {

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_password;
    }

    @Override
    protected void setContentView() {
        mEtCode = findViewById(R.id.et_code);
        mTvHint = findViewById(R.id.tv_hint);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitleHint = findViewById(R.id.tv_title_hint);
        mTvForget = findViewById(R.id.tv_forget);
        // Texts depend on mType, so initData must already have read the extra; mode 2 keeps the
        // layout texts but masks the digits with setPwd(true).
        if (mType == 1) {
            //设置密码
            mTvTitle.setText(R.string.please_set_six_password_cash);
            mTvTitleHint.setText(R.string.please_set_six_password_cash_hint);
            mTvForget.setVisibility(View.GONE);
        } else if (mType == 2) {
            //验证密码 提现
            mEtCode.setPwd(true);
        } else if (mType == 3) {
            //确认密码
            mTvTitle.setText(R.string.please_confirm_six_password_cash);
            mTvTitleHint.setText(R.string.please_set_six_password_cash_hint);
            mTvForget.setVisibility(View.GONE);
        }
        mEtCode.setOnTextChangeListener(new CodeEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Each reported text is handled by mode: mode 1 only stores it, mode 2 sends it
                // straight to the withdrawal request, and mode 3 compares it with the first entry,
                // saving on a match and showing an error toast otherwise.
                if (mType == 1) {
                    mInputPassWord = text;
                } else if (mType == 2) {
                    //验证密码
                    cashOutMoney(text);
                } else if (mType == 3) {
                    if (mConfirmPassWord.equals(text)) {
                        setCashPassword(text);
                    } else {
                        ToastUtils.showImageShort(CashPasswordActivity.this, R.mipmap.ic_vip_dismiss, R.string.password_error);
                    }
                }
            }
        });

        mTvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

    }

    /**
     * Withdraws mAccount with the given password; intValue drops the fraction, so 12.9 is sent as
     * 12.
     */
    public void cashOutMoney(String password) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().cashOutMoney("withdrawal",
                (new Double(mAccount)).intValue(), password), new BaseObserver<ReponseInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                // Retcode 4 shows the server message in the inline hint and any other nonzero code
                // shows it as a toast; only 0 opens the success screen, carrying the untruncated
                // amount.
                if (info.getRetcode() == 4) {
                    mTvHint.setText(info.getMsg());
                    return;
                } else if (info.getRetcode() != 0) {
                    ToastUtils.showShort(CashPasswordActivity.this, info.getMsg());
                    return;
                }
                startActivityForResult(new Intent(CashPasswordActivity.this, CashOutSuccessActivity.class)
                        .putExtra("money", mAccount), IS_GO_CASH_OUT);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }


        });
    }

    /**
     * Saves the confirmed password. On success this confirm screen finishes with RESULT_OK, and
     * onActivityResult in the mode-1 screen that launched it then finishes that screen too.
     */
    public void setCashPassword(String passWord) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().setCashOutPassword("set_pass", passWord), new BaseObserver<ReponseInfo>(this, false, false, false) {

            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(CashPasswordActivity.this, info.getMsg());
                    mTvHint.setText(info.getMsg());
                    return;
                }
                ToastUtils.showImageShort(CashPasswordActivity.this, R.mipmap.ic_right, R.string.set_success);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }


        });

    }

    /**
     * Requests an SMS code for the stored mobile, signed with an MD5 of the mobile between a fixed
     * prefix and suffix. A zero retcode opens InputCodeActivity in type 5 under
     * IS_FORGET_PASSWORD.
     */
    public void sendCode() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(unique.getMobile(), "MPASSWDCHG", MD5Util.ObtainMD5String("yjyx_" + unique.getMobile() + "_smssign"), unique.getMcc()), new BaseObserver<ReponseInfo>(this) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(CashPasswordActivity.this, info.getMsg());
                    return;
                }
                startActivityForResult(new Intent(CashPasswordActivity.this, InputCodeActivity.class).putExtra("phone", unique.getMobile()).putExtra("type", 5), IS_FORGET_PASSWORD);

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the confirm screen or the success screen is passed on so the caller sees
        // the flow as finished; a forgotten-password result leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == IS_CHANGE_PASSWORD || requestCode == IS_GO_CASH_OUT) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
