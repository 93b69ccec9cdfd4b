/*
 * Subscribes a caller's observable and passes each emitted value to a BaseCallback. An error only
 * dismisses the shared loading dialog, so the callback never hears of a failure. No scheduler is
 * chosen here, so the callback runs on whatever thread the observable emits on.
 */
package com.zenbetec.base.http;

import com.zenbetec.base.mvp.BaseCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a zip of requests; the zip function does the screen's work, a failure only closes
 * the loading dialog.
 */
public class BaseHttpZipRxObserver {

    private static BaseHttpZipRxObserver instance;

    /**
     * Synchronized so that concurrent first calls still share one instance, which has no state of
     * its own.
     */
    public static synchronized BaseHttpZipRxObserver getInstance() {
        if (instance == null) {
            instance = new BaseHttpZipRxObserver();
        }
        return instance;
    }

    public <T> void httpZipObserver(Observable<T> observable, final BaseCallback<T> callback) {
        observable.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
                callback.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                // No callback runs on failure, so a screen must not wait for a result after an
                // error.
                ProgressLoadingDialog.getInstance().dismiss();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
