/*
 * Adds count to the hasnext and retlist page of live goods; count is read as sent and need not
 * equal the size of retlist.
 */
package edu.fenmerel.cn.info;

/**
 * One page of goods added to a live session, with their count.
 */
public class LiveGoodsInfo extends ReponseListInfo<LiveGoodsInfo.LiveGoodsItem> {

    private int count;

    public int getCount() {
        return count;
    }

    /**
     * One goods of a live session.
     */
    public static class LiveGoodsItem {

        /**
         * goods_id is an int while the other ids in these classes are long; charge is a double,
         * and stock is 0 when absent.
         */
        private int goods_id;
        private String goods__name;
        private String goods__thumb;
        private double charge;
        private int stock;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods__name() {
            return goods__name;
        }

        public String getGoods__thumb() {
            return goods__thumb;
        }

        public double getCharge() {
            return charge;
        }

        public int getStock() {
            return stock;
        }
    }
}
