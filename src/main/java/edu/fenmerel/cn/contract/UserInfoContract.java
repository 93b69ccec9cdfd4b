/*
 * Profile updates go through two presenter calls, each answered by the view method of the same
 * name with a ReponseInfo. setBirth answers for every action its presenter method covers, and
 * setAddress takes the three picked address levels together.
 */
package edu.fenmerel.cn.contract;

import android.content.Context;

import com.contrarywind.view.AddressInfo;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.info.ReponseInfo;

/**
 * My profile: gender, birthday, avatar and the typed fields (student/setting), and the address.
 */
public interface UserInfoContract {

    interface UserInfoView extends IView {
        void setBirth(ReponseInfo info);

        void setAddress(ReponseInfo info);
    }

    interface UserInfoIPresenter extends IPresenter<UserInfoView> {
        /**
         * One student/setting action: setbirth/setgender/setavatar take value1, modify takes
         * value1 as the type and value2 as the value.
         */
        void setBirth(Context context, String action, String value1, String value2);

        void setAddress(Context context, AddressInfo.AddressItem province, AddressInfo.AddressItem city,
                        AddressInfo.AddressItem district);
    }
}
