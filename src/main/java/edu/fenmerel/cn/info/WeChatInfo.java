/*
 * Holds a single wechat string, which stays null until set.
 */
package edu.fenmerel.cn.info;

public class WeChatInfo {
    private String wechat;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
