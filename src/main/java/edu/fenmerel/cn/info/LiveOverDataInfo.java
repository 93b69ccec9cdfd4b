/*
 * Holds two counters, pv and uv, both 0 when the reply omits them.
 */
package edu.fenmerel.cn.info;

/**
 * Page views and unique visitors of a finished live session.
 */
public class LiveOverDataInfo {

    private int pv;
    private int uv;

    public int getPv() {
        return pv;
    }

    public int getUv() {
        return uv;
    }
}
