package com.zenbetec.base.mvp;

/**
 *  mvp的base model类
 */
public class BaseModel implements IModel{
}
