/*
 * Holds the getcert reply; because cert lacks a scheme, a caller must prepend one before using it
 * as a full image address.
 */
package edu.fenmerel.cn.info;

/**
 * Response of getcert: the certificate image address, without the scheme, in cert.
 */
public class CertInfo {

    private int retcode;
    private String msg;
    private String cert;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getCert() {
        return cert;
    }
}
