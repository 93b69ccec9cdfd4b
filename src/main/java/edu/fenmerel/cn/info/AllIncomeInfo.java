/*
 * Wraps the yearly income reply: retcode and msg give the call's status, and data holds the months
 * and the year's sums.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of getaddupearn: the months of a year with the total and frozen income in cents.
 */
public class AllIncomeInfo {

    private int retcode;
    private String msg;
    private AllIncomeData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public AllIncomeData getData() {
        return data;
    }

    /**
     * The months of the year with the total and frozen amounts in cents.
     */
    public static class AllIncomeData {

        /**
         * Holds one AllIncomeItem per month; total and frozen are sent in cents, so 12345 means
         * 123.45.
         */
        private List<AllIncomeItem> data;
        private double total;
        private double frozen;

        public List<AllIncomeItem> getData() {
            return data;
        }

        public double getTotal() {
            return total;
        }

        public double getFrozen() {
            return frozen;
        }
    }
}
