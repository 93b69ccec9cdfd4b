/*
 * Collects one line of text and, depending on the "type" extra read in initData, either saves it
 * as the user's name or treats it as a new phone number. In name mode the confirm button sends a
 * modify request and, on a zero retcode, returns the text to the caller as the "name" extra. In
 * phone mode it first requests a verification code for the entered number, then opens
 * InputCodeActivity for result. Once that screen reports success, it forwards that result intent
 * back to its own caller. Both setHeader and setContentView branch on mType, so they rely on
 * initData having run first.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.MD5Util;
import edu.fenmerel.cn.view.MyTitleBar;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 姓名
 */

public class SetAppNameActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private ImageView mIvDelete;
    private EditText mEtContent;
    private TextView mTvConfirm, mTvHint;
    private int mType;//1设置昵称 2修改手机号码
    private String mcc;
    /**
     * Request code for InputCodeActivity, matched in onActivityResult to pass the verified result
     * through to this screen's caller.
     */
    private static final int IS_CHANGE_PHONE = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_app_name;
    }

    @Override
    protected void initData() {
        // Any value other than 1 or 2 makes a confirm tap do nothing, while the text watcher
        // treats it like phone mode.
        mType = getIntent().getIntExtra("type", 1);
        // Passed unchanged as the last argument of the send-code request; it is null when the
        // extra is absent.
        mcc = getIntent().getStringExtra("mcc");
    }

    @Override
    protected void setHeader() {
        if (mType == 2) {
            MyTitleBar mMytitlebar = findViewById(R.id.mytitlebar);
            mMytitlebar.setTitle(getString(R.string.change_phone));
        }
    }

    @Override
    protected void setContentView() {
        mIvDelete = findViewById(R.id.iv_delete);
        mEtContent = findViewById(R.id.et_input);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvHint = findViewById(R.id.tv_hint);

        // Phone mode swaps the hint, button label and warning text, while name mode keeps the
        // layout's own strings.
        if (mType == 2) {
            mEtContent.setHint(R.string.input_new_phone);
            mTvConfirm.setText(R.string.get_code);
            mTvHint.setText(R.string.input_eleven);
        }

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the text watcher, which disables the confirm button
                // again.
                mEtContent.setText(null);
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mType == 2) {
                    // An empty number only reveals the warning text and sends no request.
                    if (TextUtils.isEmpty(mEtContent.getText())) {
                        mTvHint.setVisibility(View.VISIBLE);
                    } else {
                        sendCode();
                    }
                } else if (mType == 1) {
                    setUserInfo();
                }
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Name mode allows at most 10 characters: 10 enables the button with the "over"
                // label and hides the warning, while 11 disables it, restores "confirm" and shows
                // the warning. Phone mode only needs non-empty text, and its length is not checked
                // here.
                if (!editable.toString().equals("")) {
                    if (mType == 1) {
                        if (editable.length() <= 10) {
                            mTvConfirm.setEnabled(true);
                            mTvConfirm.setText(R.string.over);
                            mTvHint.setVisibility(View.GONE);
                        } else {
                            mTvConfirm.setEnabled(false);
                            mTvConfirm.setText(R.string.confirm);
                            mTvHint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTvConfirm.setEnabled(true);
                        mTvHint.setVisibility(View.GONE);
                    }
                } else {
                    // Empty input always disables the button, but only name mode resets the label
                    // and hides the warning, so in phone mode a warning shown by an earlier tap
                    // stays visible.
                    mTvConfirm.setEnabled(false);
                    if (mType == 1) {
                        mTvConfirm.setText(R.string.confirm);
                        mTvHint.setVisibility(View.GONE);
                    }

                }
            }
        });
    }


    /**
     * Signs the request with an MD5 of the phone number placed between a fixed prefix and suffix,
     * and sends it with the operation name and mcc. On success the number is read again from the
     * field, so an edit made while the request is in flight changes what InputCodeActivity
     * receives.
     */
    public void sendCode() {
        String phone = mEtContent.getText().toString();
        String md5 = MD5Util.ObtainMD5String("yjyx_" + phone + "_smssign");

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(
                phone, "MCHANGEPHONE", md5, mcc
        ), new BaseObserver<ReponseInfo>(this) {
            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                // Retcode 0 means the code was sent, and the number goes to InputCodeActivity with
                // type 3; any other retcode shows the server's message and stays here.
                if (reponseInfo.getRetcode() == 0) {
                    startActivityForResult(new Intent(SetAppNameActivity.this, InputCodeActivity.class).putExtra("phone", mEtContent.getText().toString())
                            .putExtra("type", 3), IS_CHANGE_PHONE);
                } else {
                    ToastUtils.showShort(SetAppNameActivity.this, reponseInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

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
    public void showToast(String s) {

    }

    @Override
    public void getData(String s) {

    }

    /**
     * Sends the field text as the new name in a modify request; on success the caller receives the
     * same text under "name" and this screen closes.
     */
    public void setUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "modify");
        map.put("type", "name");
        map.put("value", mEtContent.getText().toString());
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().setUserInfo(map), new BaseObserver<ReponseInfo>(this) {
            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                if (reponseInfo.getRetcode() == 0) {
                    ToastUtils.showShort(SetAppNameActivity.this, R.string.set_success);
                    setResult(RESULT_OK, new Intent().putExtra("name", mEtContent.getText().toString()));
                    finish();
                } else {
                    ToastUtils.showShort(SetAppNameActivity.this, reponseInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful verification closes this screen, handing InputCodeActivity's result
        // intent unchanged to the caller; a cancel leaves the user here to try again.
        if (resultCode == RESULT_OK && requestCode == IS_CHANGE_PHONE) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
