/*
 * Differs from ReponseListInfo because the items are under data, not retlist, with retcode and msg
 * beside them; a missing hasnext reads false.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response wrapper: a return code, a message, a list of T in data and whether another page follows.
 */
public class ResponseListInfo<T> {

    private int retcode;
    private String msg;
    private boolean hasnext;
    private List<T> data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public List<T> getData() {
        return data;
    }
}
