package com.zenbetec.base.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * mvp的base activity: layout, data, presenter, header, then the views, in that order.
 */
public abstract class BaseMVPActivity<V extends IView, P extends IPresenter<V>> extends AppCompatActivity {

    public P iPresenter;
    /** 是否显示底部播放控件; a screen that plays audio itself sets it false */
    protected boolean showBottomActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        iPresenter = createPresenter();
        if (iPresenter != null) {
            iPresenter.attachView(createView());
        }
        setHeader();
        setContentView();
    }

    /** 设置布局id */
    protected abstract int getLayoutId();

    /** 初始化数据 */
    protected abstract void initData();

    /** 沉浸式 */
    protected abstract void setHeader();

    /** 这里面写一些界面的具体初始化 */
    protected abstract void setContentView();

    protected abstract P createPresenter();

    protected abstract V createView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iPresenter != null) {
            iPresenter.dettachView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
