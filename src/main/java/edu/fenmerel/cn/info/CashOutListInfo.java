/*
 * Wraps the withdrawal_list reply; data takes its paging and item list from ReponseListInfo, with
 * CashOutItem as the element type, and adds nothing of its own.
 */
package edu.fenmerel.cn.info;

/**
 * Response of withdrawal_list: one page of cash-out records.
 */
public class CashOutListInfo {

    private int retcode;
    private String msg;
    private CashOutData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public CashOutData getData() {
        return data;
    }

    /**
     * One page of cash-out records.
     */
    public static class CashOutData extends ReponseListInfo<CashOutItem> {
    }

    /**
     * One cash-out record: amount and fee in hundredths (as get_withdrawal_money sends them), the
     * card it went to, when it was asked for, and its status (1 waiting, 2 credited, 3 failed: the
     * withdrawal_list types after 0 = all).
     */
    public static class CashOutItem {

        /**
         * money and commission are hundredths held as doubles: money 10000 with commission 60
         * reads as 100.00 asked for and a 0.60 fee.
         */
        private double money;
        private double commission;
        /**
         * Holds 1, 2 or 3; 0 is a list filter value, not an item state.
         */
        private int status;
        private String card;
        private String card_name;
        private String created_at;

        public double getMoney() {
            return money;
        }

        public double getCommission() {
            return commission;
        }

        public int getStatus() {
            return status;
        }

        public String getCard() {
            return card;
        }

        public String getCard_name() {
            return card_name;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
