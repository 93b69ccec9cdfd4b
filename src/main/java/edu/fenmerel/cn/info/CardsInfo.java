/*
 * Wraps the getcards reply. data extends ReponseListInfo, so it carries the paged list of
 * CardsItem from that base class plus a Summary of counts. Every class here has only getters, so
 * values are exactly as parsed.
 */
package edu.fenmerel.cn.info;

/**
 * Response of getcards: a page of card records with the card summary.
 */
public class CardsInfo {

    private int retcode;
    private String msg;
    private CardsData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public CardsData getData() {
        return data;
    }

    /**
     * One page of card records and the summary counts.
     */
    public static class CardsData extends ReponseListInfo<CardsItem> {

        private Summary summary;

        public Summary getSummary() {
            return summary;
        }
    }

    /**
     * Card counts: total, sold, exported and left.
     */
    public static class Summary {

        /**
         * Four independent counts taken from the reply; nothing here checks that sold, export and
         * balance add up to total.
         */
        private int total;
        private int sold;
        private int export;
        private int balance;

        public int getTotal() {
            return total;
        }

        public int getSold() {
            return sold;
        }

        public int getExport() {
            return export;
        }

        public int getBalance() {
            return balance;
        }
    }

    /**
     * One card record: count, time, channel and the buyer.
     */
    public static class CardsItem {

        private int nums;
        private String created_at;
        private int channel;
        /**
         * The double underscores match the response keys for the buyer's fields, so renaming these
         * fields would change which keys they read.
         */
        private String buyer_student__nick_name;
        private String buyer_student__avatar;

        public int getNums() {
            return nums;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getChannel() {
            return channel;
        }

        public String getBuyer_student__nick_name() {
            return buyer_student__nick_name;
        }

        public String getBuyer_student__avatar() {
            return buyer_student__avatar;
        }
    }
}
