package edu.fenmerel.cn.help;

/**
 * One-button dialog callback.
 */
public interface NegativeButtonCallBack {
    void onPositive();

}
