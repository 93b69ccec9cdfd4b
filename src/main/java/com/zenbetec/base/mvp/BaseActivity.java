/*
 * Drives a screen's startup through hooks that onCreate calls in a fixed order, so a subclass only
 * fills them in; afterInitData is the one optional hook. The layout is set before any hook runs,
 * so every hook can look up views.
 */
package com.zenbetec.base.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * base activity without a presenter: layout, data, header, then the views, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        afterInitData();
        setHeader();
        // This is the subclass's no-argument hook, not the platform's setContentView(int) called
        // above; the two differ only by their parameters.
        setContentView();
    }

    /** 设置布局id */
    protected abstract int getLayoutId();

    /** 初始化数据 */
    protected abstract void initData();

    /** Between initData and setHeader: BaseMVPActivity attaches its presenter here. */
    protected void afterInitData() {
    }

    /** 沉浸式 */
    protected abstract void setHeader();

    /** 这里面写一些界面的具体初始化 */
    protected abstract void setContentView();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions passes the result on to this activity's permission callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
