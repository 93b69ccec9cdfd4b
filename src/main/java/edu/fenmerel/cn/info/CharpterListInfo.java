/*
 * Wraps one chapter page under data, with its text in message rather than msg; a caller reaches
 * the items through data.getRetlist().
 */
package edu.fenmerel.cn.info;

import com.zenbetec.base.view.CharterItem;
import java.util.List;

/**
 * Response of a chapter list: one page of chapters in data.
 */
public class CharpterListInfo {

    private int retcode;
    private String message;
    private ReponseListInfo<CharterItem> data;

    public int getRetcode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public ReponseListInfo<CharterItem> getData() {
        return data;
    }
}
