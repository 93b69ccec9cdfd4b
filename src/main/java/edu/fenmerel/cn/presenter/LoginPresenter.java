/*
 * Relays the login screen's requests to LoginModel and sends each successful reply back through
 * the LoginView method of the same name. The constructor sets iModule, which every method relies
 * on. Arguments go to the model unchanged and in the model's own parameter order.
 */
package edu.fenmerel.cn.presenter;

import android.content.Context;

import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BasePresenter;

import edu.fenmerel.cn.contract.LoginContract;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.model.LoginModel;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView,LoginModel> implements LoginContract.LoginIPresenter {

    public LoginPresenter() {
        iModule = new LoginModel();
    }

    @Override
    public void getData(Context context, String phone, String password) {

        iModule.getData(context,phone,password, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo data) {
                // A successful password login delivers the LoginInfo to the view; bandPhone
                // delivers the same type.
                mViewRef.get().getData(data);
            }
        });
    }

    @Override
    public void sendCode(Context context, String phone, String accountState, String useType) {
        iModule.sendCode(context, phone, accountState, useType, new BaseCallback<ReponseInfo>() {
            @Override
            public void onSuccess(ReponseInfo data) {
                mViewRef.get().sendCode(data);
            }
        });
    }

    @Override
    public void checkcode(Context context, String phone, String code, String useType) {
        iModule.checkcode(context, phone, code, useType, new BaseCallback<ReponseInfo>() {
            @Override
            public void onSuccess(ReponseInfo data) {
                mViewRef.get().checkcode(data);
            }
        });
    }

    @Override
    public void setPhone(Context context, String phone) {
        iModule.setPhone(context, phone, new BaseCallback<ReponseInfo>() {
            @Override
            public void onSuccess(ReponseInfo data) {
                mViewRef.get().setPhone(data);
            }
        });
    }

    @Override
    public void bandPhone(Context context, String openid, String mobile, String code) {
        // openid, mobile and code are passed in the model's order; LoginModel.bandPhone then
        // rearranges them for the API.
        iModule.bandPhone(context, openid,mobile,code, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo data) {
                mViewRef.get().bandPhone(data);
            }
        });
    }
}
