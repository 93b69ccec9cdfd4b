/*
 * Keeps only resultStatus from Alipay's result map.
 */
package edu.fenmerel.cn.info;

import java.util.Map;

/**
 * Alipay's result map read for its resultStatus; status 9000 means paid.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map, or a map without the key, leaves resultStatus null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
