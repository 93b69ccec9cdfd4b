/*
 * Callback contract passing an int position together with an int type.
 */
package edu.fenmerel.cn.help;

public interface ClickDoubleTypeInterface {
    void setType(int position, int type);
}
