/*
 * Read-only reply holder with no setters; retcode and message describe the call itself, while data
 * and status give the certification state.
 */
package edu.fenmerel.cn.info;

/**
 * Response of the identity check status; data and status are both 0 before certification.
 */
public class AuthenticationDataInfo {

    private int retcode;
    private String message;
    private int data;
    private int status;

    public int getRetcode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
