/*
 * Wraps the earnings reply in two levels: retcode and msg on top, then IncomeData with the page
 * flag, the rows and the totals. A caller reaches the rows through getData().getData(), and either
 * call returns null if that level is absent.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of the earnings lists: one page of income rows with the totals in cents.
 */
public class IncomeInfo {

    private int retcode;
    private String msg;
    private IncomeData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public IncomeData getData() {
        return data;
    }

    /**
     * One page of income rows, the cards sold and the totals in cents.
     */
    public static class IncomeData {

        private boolean hasnext;
        private List<IncomeItem> data;
        private int sold_cards;
        /**
         * Cents are held as doubles, so 12345.0 stands for 123.45 in the main unit; whole cent
         * counts stay exact in a double up to 2^53.
         */
        private double query_total;
        private double sys_total;

        public boolean isHasnext() {
            return hasnext;
        }

        public List<IncomeItem> getData() {
            return data;
        }

        public int getSold_cards() {
            return sold_cards;
        }

        public double getQuery_total() {
            return query_total;
        }

        public double getSys_total() {
            return sys_total;
        }
    }

    /**
     * One income row: buyer, time, amount in cents and status (0 frozen, 1 credited, 2 expired).
     */
    public static class IncomeItem {

        private String buyer_student__nick_name;
        private String buyer_student__avatar;
        private String created_at;
        private double momey;
        /**
         * An absent status reads as 0, which the class comment names frozen, so a row missing the
         * key looks frozen.
         */
        private int status;

        public String getBuyer_student__nick_name() {
            return buyer_student__nick_name;
        }

        public String getBuyer_student__avatar() {
            return buyer_student__avatar;
        }

        public String getCreated_at() {
            return created_at;
        }

        public double getMomey() {
            return momey;
        }

        public int getStatus() {
            return status;
        }
    }
}
