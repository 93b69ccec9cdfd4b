/*
 * Read-only reply holder; data is a CharterItem, and the text comes in message rather than msg,
 * unlike the list replies.
 */
package edu.fenmerel.cn.info;

import com.zenbetec.base.view.CharterItem;

/**
 * Response of getchapter: one chapter in data.
 */
public class CatalogueDetailInfo {

    private int retcode;
    private String message;
    private CharterItem data;

    public int getRetcode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public CharterItem getData() {
        return data;
    }
}
