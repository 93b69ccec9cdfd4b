/*
 * Sends profile changes to the server through a single setUserInfo call: birth date, gender,
 * avatar URL, a typed field, or a full province/city/district address. Both methods build a string
 * map of form fields keyed by an action value and subscribe it through NetApi.toSubscribe. Only a
 * successful ReponseInfo is passed on to the caller's BaseCallback.
 */
package edu.fenmerel.cn.model;

import android.content.Context;

import com.contrarywind.view.AddressInfo;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseModel;

import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseInfo;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class UserInfoModel extends BaseModel {

    /**
     * value1 is stored under a key chosen by action, and value2 is read only for "modify". For
     * example, action "setgender" with value1 "1" sends {action=setgender, gender=1}, while
     * "modify" with "phone" and a number matches LoginModel.setPhone. Any other action sends a map
     * holding only its action key.
     */
    public void setBirth(Context context, String action,String value1,String value2, final BaseCallback<ReponseInfo> baseCallback) {

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("action",action);
        if("setbirth".equals(action)){                 //  设置生日
            stringMap.put("birth",value1);
        }else if("setgender".equals(action)){         //  设置性别
            stringMap.put("gender",value1);
        }else if("setavatar".equals(action)){        //  设置头像
            stringMap.put("url",value1);
        }else if("modify".equals(action)){          //  按类型修改资料
            stringMap.put("type",value1);
            stringMap.put("value",value2);
        }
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

    public void setAddress(Context context, AddressInfo.AddressItem province, AddressInfo.AddressItem city,
                           AddressInfo.AddressItem district, final BaseCallback<ReponseInfo> baseCallback) {

        Map stringMap = new HashMap<>();
        stringMap.put("action","modify");
        stringMap.put("type","address");
        // Ids become strings by concatenating an empty string, so an id of 11 is sent as "11". All
        // three items must be non-null, because getId() and getName() are called on each of them
        // before any request is made.
        stringMap.put("provinceid",province.getId()+"");
        stringMap.put("provincename",province.getName());
        stringMap.put("cityid",city.getId()+"");
        stringMap.put("cityname",city.getName());
        stringMap.put("districtid",district.getId()+"");
        stringMap.put("districtname",district.getName());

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


}
