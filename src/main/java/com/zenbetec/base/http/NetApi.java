/*
 * Places RxJava request chains on threads. toSubscribe runs the work on the io scheduler and
 * delivers to the observer on the main thread, while getObservableZip only moves delivery to the
 * main thread and leaves the subscribing thread unchanged.
 */
package com.zenbetec.base.http;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests off the main thread and delivers their results on it.
 */
public class NetApi {

    public static <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * One source of a zip: its result is delivered on the main thread, so the zip function may
     * touch views.
     */
    public static <T> Observable<T> getObservableZip(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread());
    }
}
