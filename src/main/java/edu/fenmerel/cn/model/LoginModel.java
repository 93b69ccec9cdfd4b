/*
 * Wraps the account requests: password login, sending and checking a code for a phone number,
 * changing the stored phone, and binding a phone to an openid. Every method builds one call on
 * RetrofitFactory's API and subscribes it through NetApi.toSubscribe with a BaseObserver. Only a
 * successful response is forwarded to the caller's BaseCallback. No state is kept between calls,
 * so a flow such as sendCode, then checkcode, then setPhone is ordered by the caller.
 */
package edu.fenmerel.cn.model;

import android.content.Context;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseModel;

import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.MD5Util;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LoginModel  extends BaseModel {

    public void getData(Context context, String phone, String password, final BaseCallback<LoginInfo> baseCallback) {

        // Phone and password are passed as given, with a fixed 0 as the third login argument.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().login(phone, password,0), new BaseObserver<LoginInfo>(context, false, false, false) {
            @Override
            protected void onSuccees(LoginInfo info) throws Exception {
                baseCallback.onSuccess(info);
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }


    public void sendCode(Context context, String phone, String accountState, String useType,
                         final BaseCallback<ReponseInfo> baseCallback) {

        // Besides the phone, account state and use type, the request carries an MD5 digest from
        // MD5Util. It is computed on every call from the phone wrapped in fixed prefix and suffix
        // text, so it differs for each phone number.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().sendcode(phone, accountState,
                MD5Util.ObtainMD5String("yjyx_"+phone+"_smssign"),useType),
                new BaseObserver<ReponseInfo>(context, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseInfo info) throws Exception {
                        baseCallback.onSuccess(info);
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }


    public void checkcode(Context context, String phone, String code, String useType,final BaseCallback<ReponseInfo> baseCallback) {

        // Sends the phone, the entered code and useType unchanged. The reply is a plain
        // ReponseInfo rather than a LoginInfo.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().checkcode(phone, code, useType),
                new BaseObserver<ReponseInfo>(context, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseInfo info) throws Exception {
                        baseCallback.onSuccess(info);
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    public void setPhone(Context context, String phone, final BaseCallback<ReponseInfo> baseCallback) {

        // Builds the same action/type/value map that UserInfoModel.setBirth builds for its
        // "modify" action, with type fixed to "phone", and posts it through setUserInfo.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("action","modify");
        stringMap.put("type","phone");
        stringMap.put("value",phone);

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().setUserInfo(stringMap),
                new BaseObserver<ReponseInfo>(context) {
                    @Override
                    protected void onSuccees(ReponseInfo baseInfo) throws Exception {
                        baseCallback.onSuccess(baseInfo);
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    public void bandPhone(Context context, String wx_openid,String mobile,String sms_code, final BaseCallback<LoginInfo> baseCallback) {

        // The arguments are reordered for the API: mobile comes first and wx_openid fourth, with
        // the fixed numbers 1, 2 and 1 placed between and after them. The reply is a LoginInfo,
        // the same type as password login.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().bandPhone(mobile,1,sms_code,wx_openid,2,1),
                new BaseObserver<LoginInfo>(context) {
                    @Override
                    protected void onSuccees(LoginInfo baseInfo) throws Exception {
                        baseCallback.onSuccess(baseInfo);
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }


}
