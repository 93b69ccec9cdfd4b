/*
 * Fetches the first page's data from the server: banner sliders, course categories, recommended
 * courses, reading history and a short list of experience entries. Each public method builds one
 * request on RetrofitFactory's API and subscribes it through NetApi.toSubscribe with a
 * BaseObserver. A successful result goes straight to the caller's BaseCallback. The observers
 * leave onFailure and onDispose empty, so the callback only hears about success. The methods share
 * no state and can be called in any order, and their responses arrive independently.
 */
package edu.fenmerel.cn.model;

import android.content.Context;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseModel;
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BannerInfo;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.ResponseListInfo;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class FirstPagerModel  extends BaseModel {

    /**
     * Sends the fixed action name "getsliders" as the request argument and delivers the decoded
     * BannerInfo to baseCallback.
     */
    public void getsliders(Context context, final BaseCallback<BannerInfo> baseCallback) {//获取轮播图

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getsliders("getsliders"), new BaseObserver<BannerInfo>(context, false, false, false) {
            @Override
            protected void onSuccees(BannerInfo responseInfo) throws Exception {
                baseCallback.onSuccess(responseInfo);
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    public void getcategories(Context context, final BaseCallback<ResponseListInfo<CourseTypeInfo>> baseCallback) {//获取课程分类

        // The "action" key tells the server which list to return. getrecommend and getreadhistory
        // build the same one-entry map with a different value.
        Map<String,String> map = new HashMap<>();
        map.put("action","getcategories");

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcategories(map),
                new BaseObserver<ResponseListInfo<CourseTypeInfo>>(context, false, false, false) {
            @Override
            protected void onSuccees(ResponseListInfo<CourseTypeInfo> info) throws Exception {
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

    public void getrecommend(Context context, final BaseCallback<ResponseListInfo<CourseTypeInfo>> baseCallback) {//获取推荐课程

        Map<String,String> map = new HashMap<>();
        map.put("action","getrecommend");

        // Reuses the getcategories API method, so only the "getrecommend" action value sets this
        // request apart. The reply is read as the same ResponseListInfo<CourseTypeInfo> type.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcategories(map),
                new BaseObserver<ResponseListInfo<CourseTypeInfo>>(context, false, false, false) {
                    @Override
                    protected void onSuccees(ResponseListInfo<CourseTypeInfo> info) throws Exception {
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

    public void getreadhistory(Context context, final BaseCallback<ResponseListInfo<CourseTypeInfo>> baseCallback) {//获取阅读历史

        Map<String,String> map = new HashMap<>();
        map.put("action","getreadhistory");

        // Uses the same API method again, selected by the "getreadhistory" action, so
        // reading-history entries are decoded as CourseTypeInfo items.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcategories(map),
                new BaseObserver<ResponseListInfo<CourseTypeInfo>>(context, false, false, false) {
                    @Override
                    protected void onSuccees(ResponseListInfo<CourseTypeInfo> info) throws Exception {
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


    public void getexperience(Context context, final BaseCallback<ResponseListInfo<CharterItem>> baseCallback) {//获取更多‘心得’

        Map<String,String> map = new HashMap<>();
        map.put("action","getexperience");
        // Count and page are fixed strings, so this always asks for page 1 holding 3 entries. To
        // fetch more or later entries, these two values are the ones to change.
        map.put("count","3");
        map.put("page","1");

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getexperience(map),
                new BaseObserver<ResponseListInfo<CharterItem>>(context, false, false, false) {
                    @Override
                    protected void onSuccees(ResponseListInfo<CharterItem> info) throws Exception {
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

}
