/*
 * One entry of AllIncomeData's list, with no setters. For example, month 3 with total_num 2 and
 * total_money 9900 means 99.00 that month.
 */
package edu.fenmerel.cn.info;

/**
 * One month of the yearly income list: month, number of cards and money in cents.
 */
public class AllIncomeItem {

    private int month;
    private int total_num;
    private double total_money;

    public int getMonth() {
        return month;
    }

    public int getTotal_num() {
        return total_num;
    }

    public double getTotal_money() {
        return total_money;
    }
}
