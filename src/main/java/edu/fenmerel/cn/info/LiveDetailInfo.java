/*
 * Pairs one LiveInfoItem with a list of GoodsSkuItem; the goods_sku field is declared after its
 * accessors but works like any other field.
 */
package edu.fenmerel.cn.info;

import java.util.List;

public class LiveDetailInfo {
    private LiveInfoItem live_info;

    public LiveInfoItem getLive_info() {
        return live_info;
    }

    public void setLive_info(LiveInfoItem live_info) {
        this.live_info = live_info;
    }

    public List<GoodsSkuItem> getGoods_sku() {
        return goods_sku;
    }

    public void setGoods_sku(List<GoodsSkuItem> goods_sku) {
        this.goods_sku = goods_sku;
    }

    private List<GoodsSkuItem> goods_sku;


}
