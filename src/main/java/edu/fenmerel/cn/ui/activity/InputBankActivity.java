/*
 * Collects a phone number, a real name, a certificate type and number, and a bank card number,
 * then submits them to get a contract page URL. Five flags track which inputs are filled, and the
 * confirm button is enabled only when all five are true. Tapping confirm first asks for storage
 * and camera permissions. Once they are granted, setBankManager validates the inputs and posts
 * them. On success it opens WebviewActivity. If that screen returns RESULT_OK, this screen
 * finishes with RESULT_OK too.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.NotProguard;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/*输入银行掌柜信息*/
public class InputBankActivity extends BaseMVPActivity implements View.OnClickListener {

    /**
     * Request code for the WebviewActivity launch, checked in onActivityResult.
     */
    private static final int IS_GO_CASH_OUT = 0x3e9;
    /**
     * Filled state of phone, name, certificate number, certificate type and bank number. Each
     * watcher or picker updates its own flag and re-checks all five.
     */
    private boolean mIsPhone, mIsName, mIsCode, mIsType, mIsBank;

    private LoginInfo userInfo;
    private TextView mTvType, mTvConfirm;
    private EditText mEtPhone, mEtName, mEtCertificate, mEtBankCode;
    private ImageView mIvDelete;
    private OptionsPickerView mOpvCertificate;
    /**
     * Code sent as certificateType. It stays 0 until a picker option is chosen, and setBankManager
     * refuses to submit while it is 0.
     */
    private int mCertificateType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_bank;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void initData() {
        // Reads the single stored user. setContentView and setBankManager both call getMobile() on
        // it, so it must be loaded before either runs.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    protected void setHeader() {
    }

    @Override
    protected void setContentView() {
        mEtPhone = findViewById(R.id.et_phone);

        mEtName = findViewById(R.id.et_name);

        mEtCertificate = findViewById(R.id.et_certificate);

        mTvType = findViewById(R.id.tv_certificate_type);
        mEtBankCode = findViewById(R.id.et_bank_code);

        mIvDelete = findViewById(R.id.iv_delete);


        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvType.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // The phone watcher is attached only after this setText, so it never sees the prefilled
        // value. That is why mIsPhone is set by hand on the next line.
        mEtPhone.setText(userInfo.getMobile());
        mIsPhone = true;
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables confirm at once. Otherwise the button is enabled only if
                // the other four flags are also set.
                if (s.toString().equals("")) {
                    mIsPhone = false;
                    mTvConfirm.setEnabled(false);
                } else {
                    mIsPhone = true;
                    mTvConfirm.setEnabled(mIsPhone && mIsName && mIsCode && mIsType && mIsBank);
                }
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
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    mIsName = false;
                    mTvConfirm.setEnabled(false);
                } else {
                    mIsName = true;
                    mTvConfirm.setEnabled(mIsPhone && mIsName && mIsCode && mIsType && mIsBank);
                }
            }
        });
        mEtCertificate.addTextChangedListener(new TextWatcher() {
            // Length before the edit, used to tell typing (longer) from deleting (shorter).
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

                if (s.toString().equals("")) {
                    mIsCode = false;
                    mTvConfirm.setEnabled(false);
                } else {
                    mIsCode = true;
                    mTvConfirm.setEnabled(mIsPhone && mIsName && mIsCode && mIsType && mIsBank);
                }
                // Groups digits in fours with spaces at indexes 4, 9 and 14. Typing "1234" gives
                // "1234 ". The resulting setText re-enters this watcher with length 5 and a
                // trailing space, so nothing more is inserted and the loop stops.
                int length = s.toString().length();
                boolean endsWith = s.toString().endsWith(" ");
                if (beforeLength < length) {
                    if (length == 4 || length == 9 || length == 14) {
                        mEtCertificate.setText(new StringBuffer(s).insert(length, " ").toString());
                    } else if (length == 5 || length == 10 || length == 15) {
                        if (!endsWith) {
                            mEtCertificate.setText(new StringBuffer(s).insert(length - 1, " ").toString());
                        }
                    }
                } else {
                    // When deleting, a trailing space is removed along with the digit. Backspacing
                    // "1234 5" gives "1234 ", which is trimmed to "1234". Past fifteen characters
                    // no more spaces are added.
                    if (endsWith) {
                        mEtCertificate.setText(new StringBuffer(s).delete(length - 1, length).toString());
                    }
                }
                // setText moves the caret, so it is put back at the end of the reformatted text.
                mEtCertificate.setSelection(mEtCertificate.getText().toString().length());
            }
        });
        // Same grouping as the certificate field, tracked by mIsBank instead of mIsCode.
        mEtBankCode.addTextChangedListener(new TextWatcher() {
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
                if (s.toString().equals("")) {
                    mIsBank = false;
                    mTvConfirm.setEnabled(false);
                } else {
                    mIsBank = true;
                    mTvConfirm.setEnabled(mIsPhone && mIsName && mIsCode && mIsType && mIsBank);
                }
                int length = s.toString().length();
                boolean endsWith = s.toString().endsWith(" ");
                if (beforeLength < length) {
                    if (length == 4 || length == 9 || length == 14) {
                        mEtBankCode.setText(new StringBuffer(s).insert(length, " ").toString());
                    } else if (length == 5 || length == 10 || length == 15) {
                        if (!endsWith) {
                            mEtBankCode.setText(new StringBuffer(s).insert(length - 1, " ").toString());
                        }
                    }
                } else {
                    if (endsWith) {
                        mEtBankCode.setText(new StringBuffer(s).delete(length - 1, length).toString());
                    }
                }

                mEtBankCode.setSelection(mEtBankCode.getText().toString().length());
            }
        });
    }

    /**
     * Checks run in this order, and only the first missing input is reported by toast. The request
     * is sent only when every field is filled and a certificate type has been picked.
     */
    public void setBankManager() {
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastUtils.showShort(this, R.string.please_input_phone);
        } else if (TextUtils.isEmpty(mEtName.getText())) {
            ToastUtils.showShort(this, R.string.please_input_bank_real_name);
        } else if (TextUtils.isEmpty(mEtCertificate.getText())) {
            ToastUtils.showShort(this, R.string.please_input_certificate_code);
        } else if (mCertificateType == 0) {
            ToastUtils.showShort(this, R.string.please_choose_your_certificate_type);
        } else if (TextUtils.isEmpty(mEtBankCode.getText())) {
            ToastUtils.showShort(this, R.string.please_input_bank_code);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", userInfo.getMobile());
            params.put("action", "get_url_forcontract");
            params.put("name", mEtName.getText().toString());
            params.put("certificateType", mCertificateType + "");
            // The display spaces added by the watchers are stripped, so the server receives plain
            // digits.
            params.put("idNumber", mEtCertificate.getText().toString().replaceAll(" ", ""));
            params.put("bankNum", mEtBankCode.getText().toString().replaceAll(" ", ""));
            NetApi.toSubscribe(RetrofitFactory.getInstance().API().addBank(params), new BaseObserver<ReponseDataInfo<String>>(this, false, false, false) {
                @Override
                protected void onSuccees(ReponseDataInfo<String> info) throws Exception {
                    if (info.getRetcode() == 0) {
                        // Opens the returned URL in WebviewActivity with type 6. Its result comes
                        // back under IS_GO_CASH_OUT.
                        startActivityForResult(new Intent(InputBankActivity.this, WebviewActivity.class).putExtra("url", info.getData()).putExtra("type", 6), IS_GO_CASH_OUT);
                    } else {
                        ToastUtils.showShort(InputBankActivity.this, info.getMsg());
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clearing the phone triggers its watcher, which clears mIsPhone and disables
                // confirm.
                mEtPhone.setText(null);
                break;
            case R.id.tv_certificate_type:
                // The picker is built on first use and reused afterwards, so the string array is
                // read only once.
                if (mOpvCertificate == null) {
                    List<String> certificateData = Arrays.asList(getResources().getStringArray(R.array.certifiteType));
                    mOpvCertificate = new OptionsPickerBuilder(InputBankActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            mIsType = true;
                            mTvConfirm.setEnabled(mIsPhone && mIsName && mIsCode && mIsType && mIsBank);
                            mTvType.setText(certificateData.get(options1));
                            // Maps picker index 0 to 4 onto the codes sent to the server. Any
                            // other index leaves mCertificateType unchanged.
                            if (options1 == 0) {
                                mCertificateType = 1;
                            } else if (options1 == 1) {
                                mCertificateType = 7;
                            } else if (options1 == 2) {
                                mCertificateType = 8;
                            } else if (options1 == 3) {
                                mCertificateType = 9;
                            } else if (options1 == 4) {
                                mCertificateType = 10;
                            }
                        }
                    })
                            .setTitleText(getString(R.string.choose_certificate_type))
                            .setSubmitText(getString(R.string.confirm))
                            .build();
                    mOpvCertificate.setPicker(certificateData);
                }
                mOpvCertificate.show();
                break;
            case R.id.tv_confirm:
                // Confirm does not submit directly. It goes through the permission request, and
                // submission happens in openCameraFinally.
                openCamera();
                break;
        }

    }

    private void openCamera() {

        // Request code 2 ties this request to the @AfterPermissionGranted(2) method.
        // EasyPermissions calls that method only once all three permissions are held.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission_camera),
                R.string.permission_yes, R.string.permission_no, 2,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Runs when permission request 2 is fully granted, and only then are the form checks and
     * upload reached.
     */
    @AfterPermissionGranted(2)
    @NotProguard
    private void openCameraFinally() {
        setBankManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to IS_GO_CASH_OUT closes this screen and passes RESULT_OK back to
        // its caller. Any other result leaves the form open.
        if (resultCode == RESULT_OK) {
            if (requestCode == IS_GO_CASH_OUT) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
