package edu.fenmerel.cn.info;

import java.util.List;

/**
 * One page of goods added to a live session, with their count.
 */
public class LiveGoodsInfo {

    private boolean hasnext;
    private int count;
    private List<LiveGoodsItem> retlist;

    public boolean isHasnext() {
        return hasnext;
    }

    public int getCount() {
        return count;
    }

    public List<LiveGoodsItem> getRetlist() {
        return retlist;
    }

    /**
     * One goods of a live session.
     */
    public static class LiveGoodsItem {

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
