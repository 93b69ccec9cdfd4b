/*
 * Carries the total_customer reply; the count sits one level down, so getData() returns null when
 * data is absent and getData().getTotal() then throws.
 */
package edu.fenmerel.cn.info;

/**
 * Response of total_customer: the customer count in data.
 */
public class CustomTotalInfo {

    private int retcode;
    private String msg;
    private CustomTotal data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public CustomTotal getData() {
        return data;
    }

    /**
     * The customer count.
     */
    public static class CustomTotal {

        private int total;

        public int getTotal() {
            return total;
        }
    }
}
