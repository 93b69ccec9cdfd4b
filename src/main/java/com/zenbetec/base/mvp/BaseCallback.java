/*
 * A one-method success callback with no failure method.
 */
package com.zenbetec.base.mvp;

/**
 * Result callback from a model to its presenter (or from a request to a screen).
 */
public interface BaseCallback<T> {

    void onSuccess(T t);
}
