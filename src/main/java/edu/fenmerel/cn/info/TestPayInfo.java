/*
 * Read-only holder of the page's JSON payload: goods type and id for a payment, or a url; fields
 * the page leaves out stay null.
 */
package edu.fenmerel.cn.info;

/**
 * JSON handed over by the web page: the goods to pay for, or a bill image url.
 */
public class TestPayInfo {

    private String goods_type;
    private String goods_id;
    private String url;

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getUrl() {
        return url;
    }
}
