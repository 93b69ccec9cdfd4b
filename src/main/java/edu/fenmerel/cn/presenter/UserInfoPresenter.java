/*
 * Passes profile edits from UserInfoView to UserInfoModel and returns each successful ReponseInfo
 * to the matching view method. The constructor creates the model in iModule.
 */
package edu.fenmerel.cn.presenter;

import android.content.Context;

import com.contrarywind.view.AddressInfo;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BasePresenter;

import edu.fenmerel.cn.contract.UserInfoContract;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.model.UserInfoModel;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.UserInfoView,UserInfoModel> implements UserInfoContract.UserInfoIPresenter {

    public UserInfoPresenter() {
        iModule = new UserInfoModel();
    }

    @Override
    public void setBirth(Context context, String action,String value1,String value2) {
        // action, value1 and value2 pass through unchanged, so the model's choice of key by action
        // (birth, gender, avatar or modify) decides what is sent.
        iModule.setBirth(context, action, value1, value2, new BaseCallback<ReponseInfo>() {
            @Override
            public void onSuccess(ReponseInfo data) {
                mViewRef.get().setBirth(data);
            }
        });
    }

    @Override
    public void setAddress(Context context, AddressInfo.AddressItem province, AddressInfo.AddressItem city, AddressInfo.AddressItem district) {
        // province, city and district must all be non-null, since the model reads their ids and
        // names before sending.
        iModule.setAddress(context, province, city, district, new BaseCallback<ReponseInfo>() {
            @Override
            public void onSuccess(ReponseInfo data) {
                mViewRef.get().setAddress(data);
            }
        });
    }
}
