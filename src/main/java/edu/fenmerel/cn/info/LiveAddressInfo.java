/*
 * Wraps the obs list; a list shorter than two entries makes get(1) throw
 * IndexOutOfBoundsException.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * One push address entry of a live session; obs holds the address and then the password.
 */
public class LiveAddressInfo {

    private List<String> obs;

    public List<String> getObs() {
        return obs;
    }
}
