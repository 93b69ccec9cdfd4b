/*
 * Carries money figures for a bank card (total and after amounts, commission and percentage) and
 * passes them between Android components as a Parcelable. A Parcel stores no field names, so the
 * Parcel constructor and writeToParcel must handle the six fields in the same order.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

public class BankMoneyInfo implements Parcelable {

    private double after_money;
    private double total_money;
    private String card;
    private String card_name;
    private double commission;
    private double percentage;

    /**
     * This is the only declared constructor, so no public no-argument form exists, and code
     * outside the package gets instances through CREATOR or a subclass. The reads must match
     * writeToParcel: double, double, String, String, double, double.
     */
    protected BankMoneyInfo(Parcel in) {
        after_money = in.readDouble();
        total_money = in.readDouble();
        card = in.readString();
        card_name = in.readString();
        commission = in.readDouble();
        percentage = in.readDouble();
    }

    /**
     * The framework uses this to rebuild instances: createFromParcel hands the Parcel to the
     * constructor above, and newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<BankMoneyInfo> CREATOR = new Creator<BankMoneyInfo>() {
        @Override
        public BankMoneyInfo createFromParcel(Parcel in) {
            return new BankMoneyInfo(in);
        }

        @Override
        public BankMoneyInfo[] newArray(int size) {
            return new BankMoneyInfo[size];
        }
    };

    public double getAfter_money() {
        return after_money;
    }

    public void setAfter_money(double after_money) {
        this.after_money = after_money;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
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

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(after_money);
        dest.writeDouble(total_money);
        dest.writeString(card);
        dest.writeString(card_name);
        dest.writeDouble(commission);
        dest.writeDouble(percentage);
    }
}
