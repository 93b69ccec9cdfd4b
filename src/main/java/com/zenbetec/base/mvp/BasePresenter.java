/*
 * Holds the view only weakly, so a presenter that outlives its screen does not keep it alive.
 * mViewRef stays null until attachView, and after dettachView or garbage collection its get()
 * returns null, so every use must check both.
 */
package com.zenbetec.base.mvp;

import java.lang.ref.WeakReference;

/**
 * mvp的base presenter: holds its model and a weak reference to the attached view.
 */
public class BasePresenter<V extends IView, M extends IModel> implements IPresenter<V> {

    protected M iModule;
    protected WeakReference<V> mViewRef;

    @Override
    public void attachView(V mView) {
        mViewRef = new WeakReference<>(mView);
    }

    @Override
    public void dettachView() {
        if (mViewRef != null) {
            mViewRef.clear();
        }
    }
}
