/*
 * Holds mutable static values shared app-wide; the response converter resets isShowBottom.
 */
package com.zenbetec.base.Common;

public class ConstantUtils {

    public static String SESSIONID;

    public static int mVideoShape = 0;//默认为0 -

    public static boolean isShowBottom = false;//是否显示mainacitivty底部控件 默认false

    public static String charterItem;
}
