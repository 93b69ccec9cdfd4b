/*
 * Holds one search suggestion; name is null if the entry lacks it.
 */
package edu.fenmerel.cn.info;

/**
 * One hot search word.
 */
public class HotWordsInfo {

    private String name;

    public String getName() {
        return name;
    }
}
