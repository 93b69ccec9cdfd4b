/*
 * Runs the SMS verification-code screen for several flows chosen by the integer type extra: login
 * (1), code checks for phone change (2, 3) and for password change (5), and phone binding with an
 * open id (4). Each text reported by the code field goes to the LoginPresenter call for the
 * current type, and the presenter answers through the LoginView callbacks getData, checkcode,
 * bandPhone, setPhone and sendCode. A successful login or binding replaces the stored user record
 * and the session id, then finishes with RESULT_OK. Checks for types 2 and 5 open a follow-up
 * screen whose OK result is passed back to the caller. A reusable countdown locks the resend link.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.LoginContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.SixtySecondCountDown;
import edu.fenmerel.cn.help.SixtySecontCountDownImpl;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.LoginPresenter;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.PhoneUtils;
import edu.fenmerel.cn.view.CodeEditText;

public class InputCodeActivity extends BaseMVPActivity<LoginContract.LoginView, LoginContract.LoginIPresenter> implements LoginContract.LoginView {

    /**
     * Request codes for the follow-up screens; onActivityResult uses them to choose between
     * passing the child's result data through (phone change) and reporting a plain OK (password
     * change).
     */
    private static final int IS_CHANGE_PHONE = 1001;
    private static final int IS_CHANGE_PASSWORD = 1002;
    private CodeEditText mCodeEditText;
    private TextView mTvResend;
    private String mPhone;
    private TextView mTvPhone;
    private int mType;//1 用户登录    2 修改手机   3 设置新手机
    private String mcc;
    private SixtySecondCountDown countDown;
    /**
     * Controls the success toast in getData: it is shown only while this is true, cleared after a
     * successful login and set again by each successful resend.
     */
    private boolean mFirstLogin = true;
    private String mOpenId;

    @Override
    protected void initData() {
        // Defaults to 0 when no type extra is given; 0 matches none of the branches below, so text
        // changes and resend clicks then do nothing.
        mType = getIntent().getIntExtra("type", 0);
        mPhone = getIntent().getStringExtra("phone");
        // The country code comes first from the stored user; for login (1) and binding (4) the mcc
        // extra from the intent replaces it.
        LoginInfo info = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (info != null) {
            mcc = info.getMcc();
        }
        if (mType == 1 || mType == 4) {
            mcc = getIntent().getStringExtra("mcc");
        }
        if (mType == 4) {
            mOpenId = getIntent().getStringExtra("open_id");
        }
        if (mType == 1) {
            // Login clears the shared isShowBottom flag held in ConstantUtils.
            ConstantUtils.isShowBottom = false;
        }
    }

    @Override
    public void showToast(String info) {

    }

    @Override
    protected void setContentView() {
        mCodeEditText = findViewById(R.id.et_code);
        mTvResend = findViewById(R.id.tv_resend);
        mTvPhone = findViewById(R.id.tv_send_to_phone);
        // Uses mPhone, so initData must already have read the intent extras; the countdown starts
        // as soon as the screen is built, so the resend label shows the seconds left right away.
        showSoftInputFromWindow(mCodeEditText);
        mTvPhone.setText(PhoneUtils.spacePhoneNumber(mPhone));
        setCountDown();
        // Login calls the presenter's getData and binding calls bandPhone, whose replies arrive in
        // the view callbacks of the same names; types 2, 3 and 5 call checkcode with the scene
        // string the code was requested for.
        mCodeEditText.setOnTextChangeListener(new CodeEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (mType == 1) {
                    iPresenter.getData(InputCodeActivity.this, mPhone, text);
                } else if (mType == 2) {
                    iPresenter.checkcode(InputCodeActivity.this, mPhone, text, "MLOGIN");
                } else if (mType == 3) {
                    iPresenter.checkcode(InputCodeActivity.this, mPhone, text, "MCHANGEPHONE");
                } else if (mType == 4) {
                    iPresenter.bandPhone(InputCodeActivity.this, mPhone, text, mOpenId);
                } else if (mType == 5) {
                    iPresenter.checkcode(InputCodeActivity.this, mPhone, text, "MPASSWDCHG");
                }
            }
        });
        // Resending asks for a new code with the scene string for that type (MLOGIN for 1, 2 and
        // 4), passing the country code read in initData.
        mTvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 1) {// 用户登录
                    iPresenter.sendCode(InputCodeActivity.this, mPhone, "MLOGIN", mcc);
                } else if (mType == 2) {//修改手机
                    iPresenter.sendCode(InputCodeActivity.this, mPhone, "MLOGIN", mcc);
                } else if (mType == 3) {//修改手机
                    iPresenter.sendCode(InputCodeActivity.this, mPhone, "MCHANGEPHONE", mcc);
                } else if (mType == 4) {//验证码
                    iPresenter.sendCode(InputCodeActivity.this, mPhone, "MLOGIN", mcc);
                } else if (mType == 5) {//修改提现密码
                    iPresenter.sendCode(InputCodeActivity.this, mPhone, "MPASSWDCHG", mcc);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_code;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected LoginContract.LoginIPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected LoginContract.LoginView createView() {
        return this;
    }

    @Override
    public void getData(LoginInfo info) {
        // A non-zero retcode is a failure: the server message is shown and the screen stays open
        // so another code can be typed.
        if (info.getRetcode() != 0) {
            ToastUtils.showImageShort(this, R.mipmap.ic_vip_dismiss, info.getMsg());
            return;
        }
        if (mFirstLogin) {
            ToastUtils.showImageShort(this, R.mipmap.ic_right, R.string.code_right);
        }
        mFirstLogin = false;
        // Deleting before inserting keeps exactly one stored user, which the unique() lookups in
        // initData rely on.
        DBHelper.getInstance().getUserInfoDao().deleteAll();
        DBHelper.getInstance().getUserInfoDao().insert(info);
        // The new session id goes both into the in-memory ConstantUtils field and into SPUtil
        // storage under the key hasSessionID.
        ConstantUtils.SESSIONID = info.getSessionid();
        SPUtil.put(this, "hasSessionID", info.getSessionid());
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void sendCode(ReponseInfo info) {
        if (info.getRetcode() != 0) {
            ToastUtils.showShort(this, info.getMsg());
            return;
        }
        // After a successful resend the link is disabled and the countdown restarts; its onFinish
        // enables the link again.
        mTvResend.setEnabled(false);
        mFirstLogin = true;
        setCountDown();
    }

    @Override
    public void checkcode(ReponseInfo info) {
        if (info.getRetcode() != 0) {
            ToastUtils.showShort(this, info.getMsg());
            return;
        }
        // Type 2 opens SetAppNameActivity with the country code, type 3 saves the new number
        // through the presenter, and type 5 opens CashPasswordActivity.
        if (mType == 2) {
            startActivityForResult(new Intent(this, SetAppNameActivity.class).putExtra("type", 2).putExtra("mcc", mcc), IS_CHANGE_PHONE);
        } else if (mType == 3) {
            iPresenter.setPhone(this, mPhone);
        } else if (mType == 5) {
            startActivityForResult(new Intent(this, CashPasswordActivity.class).putExtra("type", 1), IS_CHANGE_PASSWORD);
        }
    }

    @Override
    public void setPhone(ReponseInfo info) {
        if (info.getRetcode() != 0) {
            ToastUtils.showShort(this, info.getMsg());
            return;
        }
        // Once the number is saved, AppUtils.getLogin is run for it, and only its success callback
        // returns the new phone to the caller.
        AppUtils.getLogin(this, mPhone, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                setResult(RESULT_OK, new Intent().putExtra("phone", mPhone));
                finish();
            }
        });
    }

    @Override
    public void bandPhone(LoginInfo info) {
        if (info.getRetcode() != 0) {
            ToastUtils.showShort(this, info.getMsg());
            return;
        }
        // Unlike getData, the success toast always shows here; the stored user and the session id
        // are replaced the same way.
        ToastUtils.showImageShort(this, R.mipmap.ic_right, R.string.code_right);
        DBHelper.getInstance().getUserInfoDao().deleteAll();
        DBHelper.getInstance().getUserInfoDao().insert(info);
        ConstantUtils.SESSIONID = info.getSessionid();
        SPUtil.put(this, "hasSessionID", info.getSessionid());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The countdown object is built once and reused, and each call restarts it. With 60200 ms,
     * onTick shows whole seconds by integer division: 59800 ms left becomes "59S".
     */
    private void setCountDown() {
        if (countDown == null) {
            countDown = new SixtySecondCountDown(60200L);
            countDown.setSixtySecontCountDown(new SixtySecontCountDownImpl() {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvResend.setText(millisUntilFinished / 1000 + "S");
                }

                @Override
                public void onFinish() {
                    mTvResend.setText(getString(R.string.re_send));
                    mTvResend.setEnabled(true);
                }
            });
        }
        countDown.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on; a cancelled follow-up screen leaves this one open so the
        // user can try again.
        if (resultCode == RESULT_OK) {
            if (requestCode == IS_CHANGE_PHONE) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == IS_CHANGE_PASSWORD) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Focuses the field and tells the window to keep the soft keyboard visible, so the code can be
     * typed without tapping first.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
