/*
 * Base fragment for the MVP pattern. Subclasses supply a layout id, a view and a presenter, and
 * the lifecycle connects them. onCreate retains the instance and runs initData and then
 * initCustomData. onCreateView inflates the layout once, attaches a new presenter to a new view,
 * then calls setHeader and the no-argument onCreateView hook. onDestroy detaches the presenter.
 * Permission results pass through EasyPermissions, and a permanent denial opens the app settings
 * dialog.
 */
package com.zenbetec.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbetec.base.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * mvp的base fragment
 */
public abstract class BaseMVPFragment<V extends IView,P extends IPresenter<V>> extends Fragment implements EasyPermissions.PermissionCallbacks{
    protected View mRootView;
    private V iView;
    public P iPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mRootView and the presenter fields across configuration
        // changes, which is why onCreateView checks mRootView before inflating.
        setRetainInstance(true);
        initData(getArguments());
        initCustomData(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call and reused afterwards, while initView below still runs
        // on every call and builds a fresh view and presenter.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        // Runs before the subclass hooks so that setHeader and onCreateView can already use
        // iPresenter.
        initView();
        setHeader();
        onCreateView();
        return mRootView;
    }

    private void initView(){
        iView = createView();
        iPresenter = createPresenter();
        if(iPresenter != null){
            iPresenter.attachView(iView);
        }
    }

    /**
     * 扩展子类需求
     */
    protected void initCustomData(Bundle savedInstanceState) {

    }

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle arguments);


    /**
     * 沉浸式
     */
    protected abstract void setHeader();

    /**
     * 这里面写一些界面的具体初始化
     */
    protected abstract void onCreateView();

    /**
     * 设置布局id
     */
    protected abstract int getLayoutId();

    protected abstract V createView();
    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a createPresenter that returned null, and detaching happens before
        // the field is cleared.
        if(iPresenter != null){
            iPresenter.dettachView();
            iPresenter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //注意这里  需要传参  this
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int i, List<String> perms) {
        // Joins the denied names one per line, e.g. [A, B] gives "A\nB\n", and the replace below
        // trims that to "A\nB" for the rationale text.
        StringBuffer sb = new StringBuffer();
        for (String str : perms) {
            sb.append(str).append("\n");
        }
        // 去掉末尾的换行
        sb.replace(sb.length() - 1, sb.length(), "");
        // The settings dialog is shown only when at least one permission is permanently denied;
        // other denials end here with no dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.permission_content, sb.toString()))
                    .setPositiveButton(getString(R.string.news_ok))
                    .setNegativeButton(getString(R.string.no_ok))
                    .build().show();
        }
    }
}
