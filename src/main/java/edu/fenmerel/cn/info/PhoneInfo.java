/*
 * Holds customer's reply, with the phone number as a plain String in data rather than a nested
 * object.
 */
package edu.fenmerel.cn.info;

/**
 * Response of customer: the service phone number in data.
 */
public class PhoneInfo {

    private int retcode;
    private String msg;
    private String data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
