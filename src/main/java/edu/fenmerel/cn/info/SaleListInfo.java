/*
 * Plain holder of a goods-sales page response: a status code and message at the top, and a
 * SaleListData page whose items are SaleGoodsItem records read through getters only.
 */
package edu.fenmerel.cn.info;

/**
 * Response of getcmasterorders: one page of goods sales.
 */
public class SaleListInfo {

    private int retcode;
    private String message;
    private SaleListData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public SaleListData getData() {
        return data;
    }

    /**
     * One page of goods sales.
     */
    public static class SaleListData extends ReponseListInfo<SaleGoodsItem> {
    }

    /**
     * One sale: buyer, time and amount in cents.
     */
    public static class SaleGoodsItem {

        /**
         * The field names stand as they are so they line up with the response keys, double
         * underscore included; there are no setters, so only a reflective reader fills them.
         */
        private String user__nick_name;
        private String user__avatar;
        private String created_at;
        private double charge;

        public String getUser__nick_name() {
            return user__nick_name;
        }

        public String getUser__avatar() {
            return user__avatar;
        }

        public String getCreated_at() {
            return created_at;
        }

        public double getCharge() {
            return charge;
        }
    }
}
