/*
 * Two-outcome callback, positive or negative, each reporting the int position involved.
 */
package edu.fenmerel.cn.help;

public interface DoubleButtonCallBack {
    void onPositive(int position);
    void onNegative(int position);

}
