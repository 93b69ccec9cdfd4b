/*
 * Handles the callbacks the WeChat SDK delivers through the shared MyApplication.mWXapi. Every
 * intent, whether from onCreate or onNewIntent, goes through handleIntent, which makes the SDK
 * call onReq or onResp on this activity. Only a successful SendAuth answer leads on to
 * getAppLogin. Its observer reports the outcome through EventBus or a toast. Every other path
 * finishes the activity at once, and the login path finishes it on every server answer or failure,
 * so the activity is open only while that request is in flight.
 */
package edu.fenmerel.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.SPUtil;

import org.greenrobot.eventbus.EventBus;

import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;

import io.reactivex.disposables.Disposable;

/**
 * 微信回调: the WeChat app answers the login request (SendAuth) and shares here. A login code is
 * exchanged with the server (wechat/auth/): an account with a phone is stored as the code screen
 * stores a login and "main" is posted; an account without a phone yet (no mobile, the WeChat
 * unionid in msg) posts "band,&lt;unionid&gt;" so that LoginActivity asks for a phone to bind.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this callback rather than
        // the one that first created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The process may have been restarted while WeChat was in front: the SDK was started
        // before the request was sent, so it is started again here.
        if (MyApplication.mWXapi == null) {
            MyApplication.getMyApplication().iniSdk();
        }
        // When the SDK does not handle the intent, no onReq or onResp follows to close the
        // activity, so it is closed here.
        if (!MyApplication.mWXapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat sends to the app are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast depends on the type check above, since only a SendAuth answer carries the
            // code and state read next.
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            getAppLogin(resp.code, resp.state);
        } else {
            // cancelled, denied, or a share answer: nothing to do
            finish();
        }
    }

    private void getAppLogin(String code, String state) {
        // The code and state WeChat returned are passed on unchanged after the fixed "app_login"
        // argument. Each branch of the observer ends with finish().
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAppLogin("app_login", code, state),
                new BaseObserver<LoginInfo>(this, false, false, false) {
                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onSuccees(LoginInfo info) throws Exception {
                        // A nonzero retcode shows the server's msg as a toast, and nothing is
                        // stored or posted.
                        if (info.getRetcode() != 0) {
                            ToastUtils.showShort(WXEntryActivity.this, info.getMsg());
                        } else if (TextUtils.isEmpty(info.getMobile())) {
                            // For a msg of "u1" the event string is "band,u1". Nothing is written
                            // to the database or preferences on this path.
                            EventBus.getDefault().post("band," + info.getMsg());
                        } else {
                            // Clearing the table before the insert leaves exactly one user row,
                            // the account that just logged in.
                            DBHelper.getInstance().getUserInfoDao().deleteAll();
                            DBHelper.getInstance().getUserInfoDao().insert(info);
                            // The session goes into memory for later requests and also under the
                            // preference key "hasSessionID", the same key MineStart.start sets
                            // before launching SplashActivity as a returning user.
                            ConstantUtils.SESSIONID = info.getSessionid();
                            SPUtil.put(WXEntryActivity.this, "hasSessionID", info.getSessionid());
                            EventBus.getDefault().post("main");
                        }
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        // BaseObserver has already turned connection errors into readable messages
                        // by this point (see SessionRulesTest), so the throwable's message is
                        // shown directly.
                        ToastUtils.showShort(WXEntryActivity.this, e.getMessage());
                        finish();
                    }
                });
    }
}
