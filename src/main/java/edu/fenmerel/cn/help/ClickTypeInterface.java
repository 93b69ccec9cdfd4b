/*
 * Callback contract passing one int position to its implementer.
 */
package edu.fenmerel.cn.help;

public interface ClickTypeInterface {
    void setType(int position);
}
