/*
 * Read-only reply holder; data keeps the phone number as a String, so leading zeros and separators
 * stay as sent.
 */
package edu.fenmerel.cn.info;

/**
 * Response holding the phone number to call for card replacement in data.
 */
public class BukaInfo {

    private int retcode;
    private String message;
    private String data;

    public int getRetcode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
