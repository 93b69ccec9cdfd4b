/*
 * Home-screen model; getData(Context) has an empty body and sends nothing.
 */
package edu.fenmerel.cn.model;

import android.content.Context;

import com.zenbetec.base.mvp.BaseModel;

public class HomeModel  extends BaseModel {

    public void getData(Context context) {
    }
}
