/*
 * Holds both msg and message because replies differ; a caller should read both, since the unused
 * one stays null.
 */
package edu.fenmerel.cn.info;

/**
 * Plain response: a return code and a message, under either msg or message.
 */
public class ReponseInfo {

    private int retcode;
    private String msg;
    private String message;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }
}
