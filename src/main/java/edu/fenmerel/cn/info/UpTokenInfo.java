/*
 * Read-only holder of the upload-token response: status code, message and the token string.
 */
package edu.fenmerel.cn.info;

/**
 * Response of getuploadtoken: the upload token.
 */
public class UpTokenInfo {

    private int retcode;
    private String msg;
    private String uptoken;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getUptoken() {
        return uptoken;
    }
}
