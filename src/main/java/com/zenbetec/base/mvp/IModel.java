package com.zenbetec.base.mvp;

/**
 * mvp的Model 顶层接口
 */
public interface IModel {
}
