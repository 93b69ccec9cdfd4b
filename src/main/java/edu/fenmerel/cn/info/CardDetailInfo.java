/*
 * Holds a card's details as received; only id and card_name have setters, so callers can change
 * those two while the rest stay as parsed.
 */
package edu.fenmerel.cn.info;

/**
 * Details of a VIP card; thumb and detail hold JSON strings, charges are in cents.
 */
public class CardDetailInfo {

    private int id;
    private String name;
    private String card_name;
    private String desc;
    private double charge;
    /**
     * Both charges are cents held as doubles: charge 1990 and original_charge 2990 mean 19.90
     * against 29.90.
     */
    private double original_charge;
    private String thumb;
    private String detail;
    private String poster;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getDesc() {
        return desc;
    }

    public double getCharge() {
        return charge;
    }

    public double getOriginal_charge() {
        return original_charge;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDetail() {
        return detail;
    }

    public String getPoster() {
        return poster;
    }
}
