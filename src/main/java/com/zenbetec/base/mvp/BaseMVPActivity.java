/*
 * Adds a presenter to BaseActivity's startup. It is created in afterInitData, after initData and
 * before the header and views, and it is detached from its view in onDestroy.
 */
package com.zenbetec.base.mvp;

/**
 * mvp的base activity: layout, data, presenter, header, then the views, in that order.
 */
public abstract class BaseMVPActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity {

    public P iPresenter;
    /** 是否显示底部播放控件; a screen that plays audio itself sets it false */
    protected boolean showBottomActivity;

    @Override
    protected void afterInitData() {
        iPresenter = createPresenter();
        // createPresenter may return null for a screen that has no presenter.
        if (iPresenter != null) {
            iPresenter.attachView(createView());
        }
    }

    protected abstract P createPresenter();

    protected abstract V createView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iPresenter != null) {
            iPresenter.dettachView();
        }
    }
}
