/*
 * Carries earnshort's figures: today, month and total are doubles in cents, so 5000.0 reads as
 * 50.00, while balance is a plain int count.
 */
package edu.fenmerel.cn.info;

/**
 * Response of earnshort: today, month and total income in cents and the cards left.
 */
public class MineIncomeInfo {

    private int retcode;
    private String msg;
    private double today;
    private double month;
    private double total;
    private int balance;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public double getToday() {
        return today;
    }

    public double getMonth() {
        return month;
    }

    public double getTotal() {
        return total;
    }

    public int getBalance() {
        return balance;
    }
}
