/*
 * Reuses its parent's paging, with each retlist entry one order.
 */
package edu.fenmerel.cn.info;

/**
 * One page of live goods orders.
 */
public class OrderListInfo extends ReponseListInfo<OrderListInfo.OrderListItem> {

    /**
     * One order; the goods thumb is a JSON string and charge is in cents.
     */
    public static class OrderListItem {

        private long id;
        private String created_at;
        private String sku__name;
        /**
         * The name follows the path sku, live goods, goods: the goods name reached through the
         * order's SKU.
         */
        private String sku__live_goods__goods__name;
        /**
         * Like OrderDetailInfo.thumb, this is JSON text to be parsed before use; charge below
         * holds cents, so 990.0 is 9.90.
         */
        private String sku__live_goods__goods__thumb;
        private double charge;

        public long getId() {
            return id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getSku__name() {
            return sku__name;
        }

        public String getSku__live_goods__goods__name() {
            return sku__live_goods__goods__name;
        }

        public String getSku__live_goods__goods__thumb() {
            return sku__live_goods__goods__thumb;
        }

        public double getCharge() {
            return charge;
        }
    }
}
