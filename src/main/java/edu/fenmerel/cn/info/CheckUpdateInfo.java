/*
 * Carries the upgrade check reply as read-only fields; with no setters, any key the reply omits
 * leaves its field at the Java default.
 */
package edu.fenmerel.cn.info;

/**
 * Response of checkupgrade: the newest version, its notes, download url and whether it is forced.
 */
public class CheckUpdateInfo {

    private int retcode;
    private String msg;
    private String version;
    private String desc;
    private String url;
    private boolean force;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A missing force key leaves this false.
     */
    public boolean isForce() {
        return force;
    }
}
