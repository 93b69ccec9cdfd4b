/*
 * Pairs each presenter call with a view callback of the same name. Login and phone binding answer
 * with LoginInfo, while sending a code, checking a code and setting a phone answer with
 * ReponseInfo. sendCode and checkcode both carry a useType string alongside the phone.
 */
package edu.fenmerel.cn.contract;

import android.content.Context;

import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;

/**
 * Login by SMS code, code checks, phone change and phone binding.
 */
public interface LoginContract {

    interface LoginView extends IView {
        void getData(LoginInfo info);

        void sendCode(ReponseInfo info);

        void checkcode(ReponseInfo info);

        void setPhone(ReponseInfo info);

        void bandPhone(LoginInfo info);
    }

    interface LoginIPresenter extends IPresenter<LoginView> {
        void getData(Context context, String phone, String password);

        void sendCode(Context context, String phone, String accountState, String useType);

        void checkcode(Context context, String phone, String code, String useType);

        void setPhone(Context context, String phone);

        void bandPhone(Context context, String openid, String mobile, String code);
    }
}
