/*
 * Pairs each home page request with a view callback of the same name. The presenter method taking
 * a Context starts the load, and the matching view method receives the result. Banners arrive as
 * BannerInfo, experience lessons as CharterItem lists and every other section as CourseTypeInfo
 * lists.
 */
package edu.fenmerel.cn.contract;

import android.content.Context;

import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.info.BannerInfo;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.ResponseListInfo;

/**
 * The home page contract: banners, categories, recommended courses, experience lessons and the
 * courses read lately, each loaded by the presenter and handed to the view.
 */
public interface FirstPagerContract {

    interface FirstPagerView extends IView {
        void getsliders(BannerInfo bannerInfo);

        void getcategories(ResponseListInfo<CourseTypeInfo> info);

        void getrecommend(ResponseListInfo<CourseTypeInfo> info);

        void getexperience(ResponseListInfo<CharterItem> info);

        void getreadhistory(ResponseListInfo<CourseTypeInfo> info);
    }

    interface FirstPagerIPresenter extends IPresenter<FirstPagerView> {
        void getsliders(Context context);

        void getcategories(Context context);

        void getrecommend(Context context);

        void getexperience(Context context);

        void getreadhistory(Context context);
    }
}
