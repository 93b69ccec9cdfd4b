/*
 * Account and security screen. initData reads the stored user row, and setContentView wires the
 * tappable rows and shows the phone number when one was loaded. Changing the phone opens
 * BandPhoneActivity for a result and reloads the row when it returns OK. Changing the password
 * first asks the server for an SMS code and only then opens InputCodeActivity. Logging out opens
 * LoginActivity, wipes the stored user and the cache folder, broadcasts a stopped play state and
 * closes this screen.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.LoginActivityManager;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.utils.MD5Util;
import edu.fenmerel.cn.utils.PhoneUtils;

import io.reactivex.disposables.Disposable;

/**
 * 账户与安全
 */
public class AccountSafeActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {
    private RelativeLayout mPhoneLayout;
    private RelativeLayout mPasswordLayout;
    private RelativeLayout mBankLayout;
    private TextView mTvBandWeXin;
    private TextView mTvPhone;
    private TextView mTvExit;
    /**
     * The stored user row, null when none is saved. The phone row checks it, and the password row
     * is visible only when it is non-null.
     */
    private LoginInfo unique;
    /**
     * The raw number, shown through PhoneUtils.dotPhoneNumber and passed to BandPhoneActivity. It
     * stays null when there is no stored user.
     */
    private String mPhone;
    private static final int IS_CHANGE_PHONE = 1001;//修改手机号
    private static final int IS_CHANGE_PASSWORD = 1002;//修改密码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void setHeader() {
    }

    @Override
    protected void initData() {
        // unique() gives null when the user table is empty. That leaves mPhone null and the number
        // text unset.
        unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (unique != null) {
            mPhone = unique.getMobile();
        }
    }

    @Override
    protected void setContentView() {
        mPhoneLayout = findViewById(R.id.rl_phone);
        mPasswordLayout = findViewById(R.id.rl_bank_password);
        mBankLayout = findViewById(R.id.rl_bank_manager);
        mTvBandWeXin = findViewById(R.id.tv_band_wexin);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvExit = findViewById(R.id.tv_exit);
        mTvExit.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mPasswordLayout.setOnClickListener(this);
        mBankLayout.setOnClickListener(this);
        // Levels 1 to 6 show bank management and password change; for example, level 2 shows both.
        // Level 0, level 7 or no user hides them with GONE, so they take no space. This check is
        // what keeps sendCode from running without a stored user.
        if(unique!=null&&unique.getLevel()>=1&&unique.getLevel()<=6){
            mBankLayout.setVisibility(View.VISIBLE);
            mPasswordLayout.setVisibility(View.VISIBLE);
        }else{
            mBankLayout.setVisibility(View.GONE);
            mPasswordLayout.setVisibility(View.GONE);
        }
        mTvBandWeXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Null or empty numbers are skipped, so the layout's default text stays.
        if (!TextUtils.isEmpty(mPhone)) {
            mTvPhone.setText(PhoneUtils.dotPhoneNumber(mPhone));
        }
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }



    private void wxLogin() {
        if (!MyApplication.mWXapi.isWXAppInstalled()) {
            ToastUtils.showShort(this, R.string.no_wexin_app);
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        MyApplication.mWXapi.sendReq(req);

    }

    /**
     * Requests an MPASSWDCHG code for the stored mobile and mcc. The request is signed with an MD5
     * of the mobile wrapped in a fixed prefix and suffix. It is reached only from the password
     * row, which is visible only for a non-null user.
     */
    public void sendCode(){
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(unique.getMobile(),"MPASSWDCHG", MD5Util.ObtainMD5String("yjyx_"+unique.getMobile()+"_smssign"),unique.getMcc()), new BaseObserver<ReponseInfo>(this) {
            @Override
            public void onDispose(Disposable d) {
            }
            @Override
            protected void onSuccees(ReponseInfo t) throws Exception {
                // Only retcode 0 moves on to InputCodeActivity, with type 5 and the password
                // request code. Any other retcode shows the server's message.
                if(t.getRetcode()==0){
                    startActivityForResult(new Intent(AccountSafeActivity.this, InputCodeActivity.class).putExtra("phone", unique.getMobile()).putExtra("type", 5), IS_CHANGE_PASSWORD);
                }else {
                    ToastUtils.showShort(AccountSafeActivity.this,t.getMsg());
                }
            }

            // Failures do nothing further in this callback.
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored. Of the request codes, only IS_CHANGE_PHONE has a
        // case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_CHANGE_PHONE:
                    // An OK result must carry an Intent; otherwise the number is not reloaded.
                    if (data == null) return;
                    // The field and mPhone are re-read from the database so the newly bound number
                    // appears, masked as at startup, and later taps use it.
                    unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                    mPhone = unique.getMobile();
                    mTvPhone.setText(PhoneUtils.dotPhoneNumber(mPhone));
                    break;
            }
        }
    }

    @Override
    public void getData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                // Without a stored user, the phone row goes to login instead, because the mcc and
                // number come from that row.
                if (unique == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The current number and mcc are sent along, and the result returns under
                // IS_CHANGE_PHONE.
                startActivityForResult(new Intent(this, BandPhoneActivity.class).putExtra("phone", mPhone).putExtra("mcc", unique.getMcc()), IS_CHANGE_PHONE);

                break;
            case R.id.rl_bank_password:
                sendCode();
                break;
            case R.id.rl_bank_manager:
                startActivity(new Intent(this, BankListActivity.class));
                break;
            case R.id.tv_exit:
                // LoginActivity is started before finish(), so the app still has a screen to show
                // once this one closes.
                startActivity(new Intent(this, LoginActivity.class));
                LoginActivityManager.getInstance().clearAll();
                // Every stored user row is removed, so later unique() reads return null until a
                // new login saves one.
                DBHelper.getInstance().getUserInfoDao().deleteAll();
                FileUtils.deleteFolderFile(FileUtils.rootCacheFolderPath, true);
                // The playState false on music_action is sent through LocalBroadcastManager, so
                // only receivers inside this app get it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("music_action").putExtra("playState", false));
                ConstantUtils.isShowBottom = false;
                finish();
                break;
        }
    }
}
