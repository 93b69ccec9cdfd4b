/*
 * Reads createLive's reply; live_types is a String here, while LiveListInfo.LiveItem holds the
 * same name as an int.
 */
package edu.fenmerel.cn.info;

/**
 * The live session created by createLive: its id and live type.
 */
public class CreateLiveInfo {

    private long id;
    private String live_types;

    public long getId() {
        return id;
    }

    public String getLive_types() {
        return live_types;
    }
}
