/*
 * Serves as the base for most page classes here; hasnext defaults to false and retlist to null
 * when absent.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * One page of a list: the items in retlist and whether another page follows.
 */
public class ReponseListInfo<T> {

    private boolean hasnext;
    private List<T> retlist;

    public boolean isHasnext() {
        return hasnext;
    }

    public List<T> getRetlist() {
        return retlist;
    }
}
