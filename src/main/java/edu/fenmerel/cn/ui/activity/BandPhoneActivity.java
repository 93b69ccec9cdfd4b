/*
 * Shows the bound phone number in masked form. Tapping change sends an SMS code to that number,
 * and on success InputCodeActivity opens for a result with type 2 and the phone. An OK result from
 * that screen is passed unchanged back to this activity's caller, and this screen then closes.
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

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.MD5Util;
import edu.fenmerel.cn.utils.PhoneUtils;

import io.reactivex.disposables.Disposable;

public class BandPhoneActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    /**
     * Request code that matches the InputCodeActivity result in onActivityResult.
     */
    private static final int IS_CHANGE_PHONE = 1001;
    private TextView mTvPhone, mTvChange;
    private String mPhone, mMcc;
    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_band_phone;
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
    public void showToast(String str) {

    }

    @Override
    public void getData(String str) {

    }

    @Override
    protected void initData() {
        mPhone = getIntent().getStringExtra("phone");
        mMcc = getIntent().getStringExtra("mcc");
    }

    @Override
    protected void setContentView() {
        mTvChange = findViewById(R.id.tv_change);
        mTvPhone = findViewById(R.id.tv_phone);
        // With no phone extra, the number view keeps its layout text.
        if (!TextUtils.isEmpty(mPhone)) {
            mTvPhone.setText(PhoneUtils.dotPhoneNumber(mPhone));
        }
        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    /**
     * Uses the phone and mcc taken from the Intent, with the code type MLOGIN. The sign is the MD5
     * of the phone wrapped in a fixed prefix and suffix.
     */
    public void sendCode() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(mPhone, "MLOGIN", MD5Util.ObtainMD5String("yjyx_" + mPhone + "_smssign"), mMcc), new BaseObserver<ReponseInfo>(this) {
            @Override
            protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                // A nonzero retcode only shows the message; the code entry screen opens only on
                // success.
                if (reponseInfo.getRetcode()!= 0) {
                    ToastUtils.showShort(BandPhoneActivity.this, reponseInfo.getMsg());
                } else {
                    startActivityForResult(new Intent(BandPhoneActivity.this, InputCodeActivity.class).putExtra("type", 2).putExtra("phone", mPhone), IS_CHANGE_PHONE);
                }
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request is passed on. The same data Intent is returned so the
        // caller gets the extras that InputCodeActivity set.
        if (resultCode == RESULT_OK && requestCode == IS_CHANGE_PHONE) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
