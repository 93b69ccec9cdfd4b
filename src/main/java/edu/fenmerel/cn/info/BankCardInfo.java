/*
 * Pairs a bank's string-resource id with its image-resource id and can also carry a card number
 * and card name; getImageList supplies a fixed catalogue of 15 entries.
 */
package edu.fenmerel.cn.info;

import edu.fenmerel.cn.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardInfo {

    private String card_name;
    private String card;
    /**
     * name and image are Android resource ids from R.string and R.mipmap, not text or bitmaps, so
     * they must be resolved through a Context before display.
     */
    private int name;
    private int image;

    /**
     * Sets only the two resource ids, so card and card_name stay null until their setters run.
     */
    public BankCardInfo(int name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    /**
     * Builds a new list on each call, so changes a caller makes never reach later calls; entries
     * run bank1 to bank15 in order, so index 0 holds bank1 and index 14 holds bank15.
     */
    public static List<BankCardInfo> getImageList() {
        List<BankCardInfo> list = new ArrayList<>();
        list.add(new BankCardInfo(R.string.bank1, R.mipmap.ic_bank1));
        list.add(new BankCardInfo(R.string.bank2, R.mipmap.ic_bank2));
        list.add(new BankCardInfo(R.string.bank3, R.mipmap.ic_bank3));
        list.add(new BankCardInfo(R.string.bank4, R.mipmap.ic_bank4));
        list.add(new BankCardInfo(R.string.bank5, R.mipmap.ic_bank5));
        list.add(new BankCardInfo(R.string.bank6, R.mipmap.ic_bank6));
        list.add(new BankCardInfo(R.string.bank7, R.mipmap.ic_bank7));
        list.add(new BankCardInfo(R.string.bank8, R.mipmap.ic_bank8));
        list.add(new BankCardInfo(R.string.bank9, R.mipmap.ic_bank9));
        list.add(new BankCardInfo(R.string.bank10, R.mipmap.ic_bank10));
        list.add(new BankCardInfo(R.string.bank11, R.mipmap.ic_bank11));
        list.add(new BankCardInfo(R.string.bank12, R.mipmap.ic_bank12));
        list.add(new BankCardInfo(R.string.bank13, R.mipmap.ic_bank13));
        list.add(new BankCardInfo(R.string.bank14, R.mipmap.ic_bank14));
        list.add(new BankCardInfo(R.string.bank15, R.mipmap.ic_bank15));
        return list;
    }
}
