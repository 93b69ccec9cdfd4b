/*
 * Connects the first page's view to FirstPagerModel. Each method asks the model for one data set
 * and, on success, hands the result to the view method of the same name held in mViewRef. The
 * constructor creates the model in iModule, and every method relies on it. The view must still be
 * held when a response arrives, because mViewRef.get() is used without a check.
 */
package edu.fenmerel.cn.presenter;

import android.content.Context;

import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BasePresenter;
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.contract.FirstPagerContract;
import edu.fenmerel.cn.info.BannerInfo;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.model.FirstPagerModel;

public class FirstPagerPresenter extends BasePresenter<FirstPagerContract.FirstPagerView,FirstPagerModel> implements FirstPagerContract.FirstPagerIPresenter {

    public FirstPagerPresenter() {
        iModule = new FirstPagerModel();
    }

    @Override
    public void getsliders(Context context) {
        iModule.getsliders(context, new BaseCallback<BannerInfo>() {
            @Override
            public void onSuccess(BannerInfo data) {
                // Runs only on the model's success path, so the view gets no call when the sliders
                // request fails.
                mViewRef.get().getsliders(data);
            }
        });
    }

    @Override
    public void getcategories(Context context) {
        iModule.getcategories(context, new BaseCallback<ResponseListInfo<CourseTypeInfo>>() {
            @Override
            public void onSuccess(ResponseListInfo<CourseTypeInfo> info) {
                mViewRef.get().getcategories(info);
            }
        });
    }

    @Override
    public void getrecommend(Context context) {
        iModule.getrecommend(context, new BaseCallback<ResponseListInfo<CourseTypeInfo>>() {
            @Override
            public void onSuccess(ResponseListInfo<CourseTypeInfo> info) {
                mViewRef.get().getrecommend(info);
            }
        });
    }

    @Override
    public void getexperience(Context context) {
        iModule.getexperience(context, new BaseCallback<ResponseListInfo<CharterItem>>() {
            @Override
            public void onSuccess(ResponseListInfo<CharterItem> info) {
                mViewRef.get().getexperience(info);
            }
        });
    }

    @Override
    public void getreadhistory(Context context) {
        iModule.getreadhistory(context, new BaseCallback<ResponseListInfo<CourseTypeInfo>>() {
            @Override
            public void onSuccess(ResponseListInfo<CourseTypeInfo> info) {
                // Reading history arrives as CourseTypeInfo items, the same type as categories and
                // recommendations, because the model reads all three through one API method.
                mViewRef.get().getreadhistory(info);
            }
        });
    }
}
