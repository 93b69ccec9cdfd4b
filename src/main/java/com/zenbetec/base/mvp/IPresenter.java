/*
 * Presenter contract: attachView binds a view, and dettachView unbinds it.
 */
package com.zenbetec.base.mvp;

/**
 * mvp的IPresenter 顶层接口
 */
public interface IPresenter<V extends IView> {

    void attachView(V mView);

    void dettachView();
}
