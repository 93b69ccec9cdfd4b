/*
 * Base RxJava observer for network requests that ties the shared ProgressLoadingDialog and error
 * messages to the request lifecycle. On subscribe it checks connectivity through the held context:
 * when offline it disposes the request and shows a toast, and when online it hands the Disposable
 * to the subclass and may show the dialog. onNext and onError first dismiss that dialog according
 * to the flags, then call onSuccees or onFailure, with known network exceptions turned into
 * localized messages. The context is held weakly, so callbacks that need it do nothing or end
 * quietly once it has been collected.
 */
package com.zenbetec.base.http;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenbetec.base.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * All four flags default to true; the one-argument constructor keeps them all, and the
     * four-argument one leaves the toast flag at true.
     */
    private boolean isShowWhenRequest = true;//加载
    private boolean isDismissWhenSuccess = true;//成功
    private boolean isDismissWhenError = true;//失败
    private boolean isShowErrorToast = true;//是否显示失败提示toast
    
    

    /**
     * Held weakly, so this observer alone does not keep the Activity reachable; every use has to
     * check get() for null.
     */
    protected WeakReference<Context> mContext;

    public BaseObserver(Context context) {
        mContext = new WeakReference<>(context);
    }
    
    public BaseObserver(Context context,boolean isShowWhenRequest, boolean isDismissWhenSuccess,
                        boolean isDismissWhenError) {
        mContext = new WeakReference<>(context);
        this.isShowWhenRequest = isShowWhenRequest;
        this.isDismissWhenSuccess = isDismissWhenSuccess;
        this.isDismissWhenError = isDismissWhenError;
    }

    public BaseObserver(Context context, boolean isShowWhenRequest, boolean isDismissWhenSuccess,
                        boolean isDismissWhenError,boolean isShowErrorToast) {
        mContext = new WeakReference<>(context);
        this.isShowWhenRequest = isShowWhenRequest;
        this.isDismissWhenSuccess = isDismissWhenSuccess;
        this.isDismissWhenError = isDismissWhenError;
        this.isShowErrorToast = isShowErrorToast;
    }
    
    

    /**
     * Called from onRequestStart only when the context is still present and the network is
     * connected, so subclasses get the Disposable only for requests that actually proceed.
     */
    public abstract void onDispose(Disposable d);

    protected abstract void onSuccees(T t) throws Exception;

    protected abstract void onFailure(Throwable e) throws Exception;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSubscribe(Disposable d) {
        //判断是否有网络
        onRequestStart(d);
    }

    /**
     * Exceptions are matched in order; SocketTimeoutException is an IOException, not a
     * java.util.concurrent.TimeoutException, so it reaches its own branch. Any other throwable is
     * passed to onFailure unchanged.
     */
    @Override
    public void onError(Throwable e) {
        //关闭对话框
        onRequestErrorEnd();
        // If the context has been collected, get() returns null and the resulting exception, like
        // any thrown by onFailure, is printed and swallowed, so onFailure may then not run at all.
        try {
            if (e instanceof ConnectException) {
                //连接失败
                onFailure(new Throwable(mContext.get().getString(R.string.no_connect_service)));
            } else if (e instanceof TimeoutException) {
                //连接超时
                onFailure(new Throwable(mContext.get().getString(R.string.repay_out_time_re)));
            } else if (e instanceof UnknownHostException) {
                //未知错误
                onFailure(new Throwable(mContext.get().getString(R.string.un_know_error)));
            } else if (e instanceof SocketTimeoutException) {
                //连接超时
                onFailure(new Throwable(mContext.get().getString(R.string.connect_out_time_re)));
            } else {
                onFailure(e);
            }
            e.getMessage();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * The dialog is dismissed, if the flag allows, before onSuccees runs; an exception from
     * onSuccees is only printed and never reaches onError.
     */
    @Override
    public void onNext(T t) {
        try {
            //关闭对话框
            onRequestSuccessEnd();
            onSuccees(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启对话框回调
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRequestStart(Disposable d) {
        // With the context gone, the request is neither disposed nor handed to onDispose, and no
        // dialog appears.
        if (mContext.get() == null) {
            return;
        }
        // When offline the request is cancelled before it runs and onDispose is skipped, so the
        // subclass never sees this Disposable.
        if (!NetUtils.isNetConnected(mContext.get())) {
            d.dispose();
            ToastUtils.showShort(mContext.get(), R.string.no_wifi_please_check);
        } else {
            //处理dispose关闭联网监听
            onDispose(d);
            //dialog的使用
            if (mContext != null && mContext.get() != null && isShowWhenRequest) {
                //弹出对话框
                ProgressLoadingDialog.getInstance().show(mContext.get());
            }
        }
    }

    /**
     * 关闭对话框回调
     */
    public void onRequestSuccessEnd() {
        if (isDismissWhenSuccess) {
            //关闭对话框
            ProgressLoadingDialog.getInstance().dismiss();
        }
    }

    /**
     * 关闭对话框回调
     */
    public void onRequestErrorEnd() {
        if (isDismissWhenError) {
            //关闭对话框
            ProgressLoadingDialog.getInstance().dismiss();
        }
    }

    /** 隐藏dialog */
    public void setDismiss() {
        // Dismisses regardless of the flags, for callers that kept the dialog open by passing
        // isDismissWhenSuccess or isDismissWhenError as false.
        ProgressLoadingDialog.getInstance().dismiss();
    }
}
