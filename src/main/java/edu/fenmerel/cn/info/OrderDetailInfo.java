/*
 * Holds one order's details as read-only fields: order and goods data, a delivery address split
 * across five address__ fields, logistics, times and a wechat contact.
 */
package edu.fenmerel.cn.info;

/**
 * Details of a live goods order; thumb is a JSON string and charge is in cents.
 */
public class OrderDetailInfo {

    private String order_no;
    private String goods_name;
    /**
     * thumb must be parsed as JSON before any part of it is used as an image address.
     */
    private String thumb;
    private String sku__name;
    /**
     * Because charge is in cents, 1990.0 reads as 19.90 in the main unit.
     */
    private double charge;
    /**
     * Any of the five address__ parts is null when absent, so code that joins them into one line
     * must skip or replace nulls.
     */
    private String address__name;
    private String address__phone;
    private String address__provincename;
    private String address__cityname;
    private String address__districtname;
    private String address__address;
    /**
     * logistics_name and logistics_number are null when the reply omits them.
     */
    private String logistics_name;
    private String logistics_number;
    private String created_at;
    private String updated_at;
    private String wechat;

    public String getOrder_no() {
        return order_no;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSku__name() {
        return sku__name;
    }

    public double getCharge() {
        return charge;
    }

    public String getAddress__name() {
        return address__name;
    }

    public String getAddress__phone() {
        return address__phone;
    }

    public String getAddress__provincename() {
        return address__provincename;
    }

    public String getAddress__cityname() {
        return address__cityname;
    }

    public String getAddress__districtname() {
        return address__districtname;
    }

    public String getAddress__address() {
        return address__address;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getWechat() {
        return wechat;
    }
}
