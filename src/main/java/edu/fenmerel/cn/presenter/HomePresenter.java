/*
 * Home-screen presenter linking HomeView to HomeModel. getData(Context) has an empty body, so it
 * neither calls the model nor updates the view.
 */
package edu.fenmerel.cn.presenter;

import android.content.Context;

import com.zenbetec.base.mvp.BasePresenter;

import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.model.HomeModel;

public class HomePresenter extends BasePresenter<HomeContract.HomeView,HomeModel> implements HomeContract.HomeIPresenter {

    @Override
    public void getData(Context context) {
    }
}
