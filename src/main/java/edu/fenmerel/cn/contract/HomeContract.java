/*
 * A single request and reply: the presenter's getData(Context) starts a load, and the view's
 * getData receives the result as a String.
 */
package edu.fenmerel.cn.contract;

import android.content.Context;

import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

/**
 * The plain screen contract that most screens use: a view and a presenter with one data call.
 */
public interface HomeContract {

    interface HomeView extends IView {
        void getData(String data);
    }

    interface HomeIPresenter extends IPresenter<HomeView> {
        void getData(Context context);
    }
}
