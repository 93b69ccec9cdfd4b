/*
 * Holds one invitation record as three read-only Strings; any key the reply omits leaves its field
 * null, including created_at.
 */
package edu.fenmerel.cn.info;

/**
 * One invited user: nick name, avatar and time.
 */
public class InviteHistoryInfo {

    private String nick_name;
    private String avatar;
    private String created_at;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }
}
