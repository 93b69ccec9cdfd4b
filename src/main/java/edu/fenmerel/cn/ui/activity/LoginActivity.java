/*
 * Phone-number login screen that signs the user out on entry: it clears the stored user row,
 * session and shared UI state, then collects a phone number and country code. It requests an SMS
 * code and opens the code-entry screen, or sends a WeChat authorization request whose outcome
 * comes back as an EventBus string event. Both paths need the agreement checkbox selected first.
 * The code-entry and phone-binding screens are started for a result, and returning RESULT_OK from
 * either opens the main screen and closes this one.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseActivity;
import com.zenbetec.base.view.LoginActivityManager;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.PhoneCountryInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.MD5Util;
import edu.fenmerel.cn.utils.StreamUtils;
import edu.fenmerel.cn.view.PhoneListPopwindow;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the two child screens apart; both lead to
     * the same handling.
     */
    private static final int IS_INPUT_CODE = 1000;
    private static final int IS_BAND_PHONE = 1001;

    private EditText mEtPhone;
    private TextView mTvLogin;
    private ImageView mIvDelete;
    private TextView mTvPhone;
    /**
     * Stays null until the country-code label is first tapped; after that the same popup is
     * reused.
     */
    private PhoneListPopwindow phoneListPopwindow;
    private ImageView mIvFinish;
    private ImageView mIvCheck;
    private ImageView mIvWeixin;
    private TextView mTvAgree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Any stored login row is removed so the screen always starts logged out, and the session
        // id is cleared both in memory and in preferences.
        LoginInfo loginInfo1 = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (loginInfo1 != null) {
            DBHelper.getInstance().getUserInfoDao().deleteAll();
        }
        // Sends a local broadcast on the "music_action" channel with playState false to whatever
        // receiver listens for it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("music_action").putExtra("playState", false));
        ConstantUtils.isShowBottom = false;
        ConstantUtils.charterItem = null;
        ConstantUtils.SESSIONID = "";
        SPUtil.put(this, "hasSessionID", "");
    }

    @Override
    protected void setContentView() {
        mTvAgree = findViewById(R.id.tv_agree);
        mIvFinish = findViewById(R.id.iv_finish);
        mEtPhone = findViewById(R.id.et_input);
        mTvLogin = findViewById(R.id.tv_login);
        mIvDelete = findViewById(R.id.iv_delete);
        mTvPhone = findViewById(R.id.tv_phone_first);
        mIvCheck = findViewById(R.id.iv_check);
        mIvWeixin = findViewById(R.id.iv_weixin);
        // The isRegistered guard avoids a duplicate registration; onDestroy does the matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String userAgree = getString(R.string.login_user_agree);
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(userAgree);

        ClickableSpan clickableSpan01 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, WebviewActivity.class).putExtra("url", "https://oss.appvendor.example/UserAgreement.html").putExtra("type", 1));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan02 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, WebviewActivity.class).putExtra("url", "https://oss.appvendor.example/PrivacyAgreement.html").putExtra("type", 2));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };

        // The span offsets are fixed character positions in the localized string, so the string
        // must be at least 36 characters long and any change to its wording needs these offsets
        // updated; the second span always runs to the end of the string.
        spanableInfo.setSpan(clickableSpan01, 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置点击
        spanableInfo.setSpan(clickableSpan02, 36, userAgree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置点击
        mTvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgree.setText(spanableInfo);
        // A colour with alpha zero hides the pressed-link highlight.
        mTvAgree.setHighlightColor(Color.parseColor("#00000000"));
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                int length;
                length = text.toString().length();
                if (count == 0) {
                    if (length == 4) {
                        mEtPhone.setText(text.subSequence(0, 3));
                    }
                    if (length == 9) {
                        mEtPhone.setText(text.subSequence(0, 8));
                    }
                }
                if (count == 1) {
                    if (length == 4) {
                        String str_01 = text.subSequence(0, 3).toString();
                        String str_02 = text.subSequence(3, length).toString();
                        mEtPhone.setText(str_01 + " " + str_02);
                    }
                    if (length == 9) {
                        String str_01 = text.subSequence(0, 8).toString();
                        String str_02 = text.subSequence(8, length).toString();
                        mEtPhone.setText(str_01 + " " + str_02);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText puts the cursor back at the start, so it is moved to the end after every
                // change.
                mEtPhone.setSelection(mEtPhone.getText().toString().length());
                // The login button and the clear icon are enabled or shown only while the field is
                // non-empty.
                if (!s.toString().equals("")) {
                    mTvLogin.setEnabled(true);
                    if (mIvDelete.getVisibility() == View.GONE) {
                        mIvDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvLogin.setEnabled(false);
                    if (mIvDelete.getVisibility() == View.VISIBLE) {
                        mIvDelete.setVisibility(View.GONE);
                    }
                }
            }
        });

        mIvFinish.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
        mIvCheck.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mIvWeixin.setOnClickListener(this);
    }

    @Override
    protected void setHeader() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            // Tapping the agreement text also toggles the checkbox. Its selected state is the flag
            // that sendCode and the WeChat branch test before doing anything.
            case R.id.tv_agree:
                mIvCheck.setSelected(!mIvCheck.isSelected());
                if (mIvCheck.isSelected()) {
                    mIvCheck.setImageResource(R.mipmap.payment_checked);
                } else {
                    mIvCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
                }
                break;
            case R.id.tv_login:
                // Repeats part of the reset done in initData before the code request is sent.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("music_action").putExtra("playState", false));
                ConstantUtils.isShowBottom = false;
                ConstantUtils.charterItem = null;
                sendCode(mEtPhone.getText().toString());
                break;
            case R.id.iv_delete:
                mEtPhone.setText(null);
                break;
            case R.id.tv_phone_first:
                setPhoneCountry();
                break;
            case R.id.iv_finish:
                // Closing the screen clears the screens tracked by LoginActivityManager, wipes the
                // user row again and opens the main screen with type 0 as a guest.
                LoginActivityManager.getInstance().clearAll();
                DBHelper.getInstance().getUserInfoDao().deleteAll();
                startActivity(new Intent(this, MainActivity.class).putExtra("type", 0));
                finish();
                break;
            case R.id.iv_weixin:
                if (!mIvCheck.isSelected()) {
                    ToastUtils.showShort(this, R.string.please_choose_agree);
                    return;
                }
                // Accepting the agreement is stored under "hasPrivacy" and the application SDKs
                // are initialised only at this point, before the WeChat client is used.
                SPUtil.put(this, "hasPrivacy", true);
                MyApplication.getMyApplication().iniSdk();
                if (!MyApplication.mWXapi.isWXAppInstalled()) {
                    ToastUtils.showShort(this, R.string.no_wexin_app);
                    return;
                }
                // The auth request asks for the user-info scope. Its result is not handled here;
                // it arrives later through onWeChatSuccess.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "fenmerel";
                MyApplication.mWXapi.sendReq(req);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread. A result starting with "band" must have the form band,openId,
     * since split[1] is read as the open id and the phone-binding screen is opened. A result
     * starting with "main" goes straight to the main screen; any other non-empty string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatSuccess(String result) {
        if (TextUtils.isEmpty(result)) return;
        if (result.startsWith("band")) {
            String[] split = result.split(",");
            startActivityForResult(new Intent(this, WxBandPhoneActivity.class).putExtra("open_id", split[1]), IS_BAND_PHONE);
        } else if (result.startsWith("main")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    /**
     * Reads the phone from the input field and the country code from the label. For example "138
     * 1234 5678" with "+86" sends phone "13812345678" and code "86", plus an MD5 signature built
     * from the phone between a fixed prefix and suffix. A retcode of 0 opens the code-entry screen
     * with type 1, the code and the phone for result IS_INPUT_CODE. Any other retcode shows the
     * server message.
     */
    public void sendCode(String input) {
        if (!mIvCheck.isSelected()) {
            ToastUtils.showShort(this, R.string.please_choose_agree);
            // Closes the keyboard so the toast explaining the missing agreement can be seen.
            hideInputWindow();
            return;
        }
        SPUtil.put(this, "hasPrivacy", true);
        MyApplication.getMyApplication().iniSdk();
        String phone = mEtPhone.getText().toString().replaceAll(" ", "");
        String mcc = mTvPhone.getText().toString().replace("+", "");
        String sign = MD5Util.ObtainMD5String("yjyx_" + phone + "_smssign");
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(phone, "MLOGIN", sign, mTvPhone.getText().toString().replace("+", "")), new BaseObserver<ReponseInfo>(this) {
            @Override
            protected void onSuccees(ReponseInfo bean) throws Exception {
                if (bean.getRetcode() != 0) {
                    ToastUtils.showShort(LoginActivity.this, bean.getMsg());
                } else {
                    startActivityForResult(new Intent(LoginActivity.this, InputCodeActivity.class).putExtra("type", 1).putExtra("mcc", mcc).putExtra("phone", phone), IS_INPUT_CODE);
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

    /**
     * On first use the country list is parsed from the raw JSON resource and handed to a new
     * popup. Later taps only show the same popup again. The click callback holds on to the parsed
     * list and writes the chosen entry's tel value with a leading "+", which sendCode strips
     * again.
     */
    private void setPhoneCountry() {
        if (phoneListPopwindow != null) {
            phoneListPopwindow.showAtLocation(mTvPhone, Gravity.BOTTOM, 0, 0);
        } else {
            PhoneCountryInfo countryInfo;
            String json = StreamUtils.get(this, R.raw.phone);
            countryInfo = new Gson().fromJson(json, PhoneCountryInfo.class);
            phoneListPopwindow = new PhoneListPopwindow(this);
            phoneListPopwindow.setmData(countryInfo.getData());
            phoneListPopwindow.showAtLocation(mTvPhone, Gravity.BOTTOM, 0, 0);
            phoneListPopwindow.setClickTypeInterface(position ->
                    mTvPhone.setText("+" + countryInfo.getData().get(position).getTel()));
        }
    }

    private void hideInputWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS lets the toggle hide a keyboard that was shown implicitly.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering WeChat results to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the user on this screen. Success from either one
        // moves on to the main screen.
        if (resultCode == RESULT_OK && (requestCode == IS_INPUT_CODE || requestCode == IS_BAND_PHONE)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

}
