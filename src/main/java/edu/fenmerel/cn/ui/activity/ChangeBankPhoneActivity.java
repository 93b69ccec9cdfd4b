/*
 * Takes a mobile number and an SMS code for a bank card change, requests the code, then submits
 * the card number from the "bank_code" extra together with the number and code. The phone field
 * shows the number as 3-4-4 digits with spaces, which are stripped before any request. Submit is
 * enabled only while both fields are non-empty, tracked by two flags that the watchers update. A
 * 60-second countdown keeps the send button disabled after a code is sent, and a successful update
 * finishes with RESULT_OK.
 */
package edu.fenmerel.cn.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.SixtySecondCountDown;
import edu.fenmerel.cn.help.SixtySecontCountDownImpl;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.MD5Util;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChangeBankPhoneActivity extends BaseMVPActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private ImageView mIvDelete;
    private TextView mTvSubmit;
    private EditText mEtCode;
    private TextView mTvSendCode;
    /**
     * Created once, in setContentView, and reused for every resend.
     */
    private SixtySecondCountDown countDown;
    /**
     * True while the code field is non-empty; combined with mIsPhone to enable submit.
     */
    private boolean mIsCode;
    private boolean mIsPhone;
    /**
     * Stored user row, used here only for its mcc in the code request.
     */
    private LoginInfo unique;
    private String mBankCode;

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
        unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mBankCode = getIntent().getStringExtra("bank_code");
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bank_phone;
    }

    @Override
    protected void setContentView() {
        mTvSendCode = findViewById(R.id.tv_get_code);
        mEtPhone = findViewById(R.id.et_input_phone);
        mEtCode = findViewById(R.id.et_code);
        mIvDelete = findViewById(R.id.iv_delete);
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvSendCode.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        setCountDown();
        mEtPhone.addTextChangedListener(new TextWatcher() {
            int beforeLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    mIsPhone = true;
                    mTvSubmit.setEnabled(mIsPhone && mIsCode);
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIsPhone = false;
                    mTvSubmit.setEnabled(false);
                    mIvDelete.setVisibility(View.GONE);
                }
                int length = s.toString().length();
                boolean flag = s.toString().endsWith(" ");
                // Same grouping as the bank field, but after 3 digits and then every 4: "123"
                // becomes "123 " and "123 4567" becomes "123 4567 ". Lengths 4, 9 and 14 with no
                // trailing space get a space before the last character.
                if (beforeLength < length) { //只有在增长的时候作出反应
                    if (length == 3 || length == 8 || length == 13) {
                        mEtPhone.setText(new StringBuffer(s).insert(length, " ").toString());
                    } else if ((length == 4 || length == 9 || length == 14) && !flag) {
                        mEtPhone.setText(new StringBuffer(s).insert(length - 1, " ").toString());
                    }

                } else {//删除操作
                    // A deletion that leaves a trailing space drops that space as well, so
                    // deleting the last digit of "123 4" gives "123".
                    if (flag) {
                        mEtPhone.setText(new StringBuffer(s).delete(length - 1, length).toString());
                    }
                }
                mEtPhone.setSelection(mEtPhone.getText().toString().length());
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    mIsCode = true;
                    mTvSubmit.setEnabled(mIsPhone && mIsCode);
                } else {
                    mIsCode = false;
                    mTvSubmit.setEnabled(false);
                }
            }
        });
    }

    private void setCountDown() {
        if (countDown == null) {
            // With 60200 ms, a tick read just under 60200 divides to 60 and shows "60S"; with
            // exactly 60000, any elapsed time would show 59S first.
            countDown = new SixtySecondCountDown(60000 + 200);
            countDown.setSixtySecontCountDown(new SixtySecontCountDownImpl() {

                @Override
                public void onTick(long millisUntilFinished) {
                    mTvSendCode.setText(millisUntilFinished / 1000 + "S");
                }

                @Override
                public void onFinish() {
                    mTvSendCode.setText(getString(R.string.re_send));
                    // Re-enables the send button that sendCode disabled.
                    mTvSendCode.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the phone field runs its watcher, which clears mIsPhone and disables submit.
        switch (v.getId()) {
            case R.id.iv_delete:
                mEtPhone.setText(null);
                break;
            case R.id.tv_get_code:
                sendCode();
                break;
            case R.id.tv_submit:
                updateBank();
                break;
        }
    }


    /**
     * Sends the code to the typed number with spaces removed, signed by an MD5 of that number
     * between a fixed prefix and suffix. The countdown starts and the button is disabled only
     * after a zero retcode, so a failed request leaves it clickable.
     */
    public void sendCode() {
        String phone = mEtPhone.getText().toString().replaceAll(" ", "");
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(phone, "UPDATEBANKC", MD5Util.ObtainMD5String("yjyx_" + phone + "_smssign"), unique.getMcc()), new BaseObserver<ReponseInfo>(this) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(ChangeBankPhoneActivity.this, info.getMsg());
                    return;
                }
                countDown.start();
                mTvSendCode.setEnabled(false);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }


        });
    }



    /**
     * Builds the form fields for the update: the code is trimmed and the number has its spaces
     * removed. Only a zero retcode finishes with RESULT_OK, which ChangeBankActivity passes on;
     * otherwise the server message is toasted and the screen stays open.
     */
    public void updateBank() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "update_bankCard");
        map.put("cards", mBankCode);
        map.put("mobile", mEtPhone.getText().toString().replaceAll(" ", ""));
        map.put("code", mEtCode.getText().toString().trim());

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().updateBank(map), new BaseObserver<ReponseInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(ChangeBankPhoneActivity.this, info.getMsg());
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }


        });
    }
}
