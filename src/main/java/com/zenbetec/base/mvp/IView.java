/*
 * Contract that every MVP view implements, offering a toast message.
 */
package com.zenbetec.base.mvp;

/**
 * mvp的IView 顶层接口
 */
public interface IView {
    void showToast(String message);

}
