/*
 * Binds a phone number to a first-time WeChat login. The open id comes in the launching intent.
 * The user types a number, shown in 3-4-4 groups, can pick a country calling code from a popup
 * list, and asks for an SMS code. When the code is sent, the verification screen opens with the
 * phone, calling code, open id and type 4. If that screen returns RESULT_OK, this one returns
 * RESULT_OK to its caller and closes.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.PhoneCountryInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.MD5Util;
import edu.fenmerel.cn.utils.StreamUtils;
import edu.fenmerel.cn.view.PhoneListPopwindow;

import io.reactivex.disposables.Disposable;

/**
 * 微信第一次登陆绑定手机号
 */

public class WxBandPhoneActivity extends BaseMVPActivity implements View.OnClickListener {
    /**
     * Request code for the verification screen, matched in onActivityResult.
     */
    private static final int IS_BAND_PHONE =1000;
    private EditText mEtPhone;
    private TextView mTvCode;
    private ImageView mIvDelete;
    private TextView mTvMcc;
    private PhoneListPopwindow phoneListPopwindow;
    private String mOpenId;


    /**
     * No presenter or view is used; the network call in sendCode is made directly.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_band_phone;
    }

    @Override
    protected void initData() {
        // Passed on unchanged to the verification screen in sendCode.
        mOpenId = getIntent().getStringExtra("open_id");
    }

    @Override
    protected void setContentView() {
        mEtPhone = findViewById(R.id.et_phone);
        mTvCode = findViewById(R.id.tv_get_code);
        mIvDelete = findViewById(R.id.iv_delete);
        mTvMcc = findViewById(R.id.tv_phone_first);
        mTvMcc.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
        // Inserts spaces after the 3rd and 8th characters: typing the fourth digit of "1381" gives
        // "138 1", and typing a fifth digit after "138 1234" turns "138 12345" into "138 1234 5".
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // count 0 means text was removed; when the length falls to 4 or 9 the last
                // character is a group space, so it is cut too. For example, deleting from "138 1"
                // leaves "138 ", which becomes "138".
                if (count == 0) {
                    if (length == 4) {
                        //删除第4位
                        mEtPhone.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        //删除第9位
                        mEtPhone.setText(s.subSequence(0, 8));

                    }
                }
                if (count == 1) {
                    if (length == 4) {
                        //新增第四位加空格
                        String str_first = s.subSequence(0, 3).toString();
                        String str_last = s.subSequence(3, length).toString();
                        // setText calls this watcher again, but the new text is 5 or 10 characters
                        // long and counts as a full replacement, so no branch fires a second time.
                        mEtPhone.setText(str_first + " " + str_last);
                    }
                    if (length == 9) {
                        //新增第9位加空格
                        String str_first = s.subSequence(0, 8).toString();
                        String str_last = s.subSequence(8, length).toString();
                        mEtPhone.setText(str_first + " " + str_last);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText moves the cursor to the start, so it is put back at the end after every
                // change.
                mEtPhone.setSelection(mEtPhone.getText().toString().length());
                // The get-code button and the clear icon are active only while the field has text.
                if (!editable.toString().equals("")) {
                    mTvCode.setEnabled(true);
                    if (mIvDelete.getVisibility() == View.GONE) {
                        mIvDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvCode.setEnabled(false);
                    if (mIvDelete.getVisibility() == View.VISIBLE) {
                        mIvDelete.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void setHeader() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_phone_first://电话区域码
                setPhoneCountry();
                break;
            case R.id.iv_delete:
                // Clearing the text runs the watcher, which disables the code button and hides
                // this icon.
                mEtPhone.setText(null);
                break;
            case R.id.tv_get_code://获取验证码
                sendCode();
                break;
        }
    }

    /**
     * Reads the calling code list from a raw resource and builds the popup only on the first tap;
     * later taps show the same popup again.
     */
    private void setPhoneCountry() {
        if (phoneListPopwindow != null) {
            phoneListPopwindow.showAtLocation(mTvMcc, Gravity.BOTTOM, 0, 0);
        } else {
            String phoneCountry = StreamUtils.get(this, R.raw.phone);
            final PhoneCountryInfo javabean = new Gson().fromJson(phoneCountry, PhoneCountryInfo.class);
            phoneListPopwindow = new PhoneListPopwindow(this);
            phoneListPopwindow.setmData(javabean.getData());
            phoneListPopwindow.showAtLocation(mTvMcc, Gravity.BOTTOM, 0, 0);
            phoneListPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int position) {
                    // Shows the selected entry's code with a leading "+", which sendCode removes
                    // before sending.
                    mTvMcc.setText("+" + javabean.getData().get(position).getTel());
                }
            });
        }
    }

    public void sendCode() {
        // Removes the grouping spaces and the "+" so the request carries only the raw number and
        // code.
        final String phone = mEtPhone.getText().toString().replaceAll(" ", "");
        final String mcc = mTvMcc.getText().toString().replace("+", "");
        // The request is signed with an MD5 of the bare phone number placed between a fixed prefix
        // and suffix.
        String md5 = MD5Util.ObtainMD5String("yjyx_" + phone + "_smssign");
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(phone, "MLOGIN", md5, mcc),
                new BaseObserver<ReponseInfo>(this) {

                    @Override
                    protected void onSuccees(ReponseInfo responseInfo) throws Exception {
                        if (responseInfo.getRetcode() != 0) {
                            ToastUtils.showShort(WxBandPhoneActivity.this, responseInfo.getMsg());
                        } else {
                            // The verification screen opens only when the server returns retcode
                            // 0; otherwise the server message is shown and the user stays here.
                            startActivityForResult(new Intent(WxBandPhoneActivity.this, InputCodeActivity.class).putExtra("phone", phone).
                                    putExtra("type", 4).putExtra("mcc", mcc).putExtra("open_id",mOpenId),IS_BAND_PHONE);
                        }
                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed bind closes this screen; any other result leaves the user here to try
        // again.
        if (resultCode == RESULT_OK&&requestCode==IS_BAND_PHONE){
            setResult(RESULT_OK);
            finish();
        }
    }
}
