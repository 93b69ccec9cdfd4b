/*
 * Read-only entry; the card_name shown in the popup pairs with the role id in id.
 */
package edu.fenmerel.cn.info;

/**
 * One card type of the card list popup: role id and card name.
 */
public class CardPopListInfo {

    private int id;
    private String card_name;

    public int getId() {
        return id;
    }

    public String getCard_name() {
        return card_name;
    }
}
