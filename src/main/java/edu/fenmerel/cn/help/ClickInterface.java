/*
 * Callback contract whose single hook, setOnClick, takes no arguments.
 */
package edu.fenmerel.cn.help;

public interface ClickInterface {
    void setOnClick();
}
