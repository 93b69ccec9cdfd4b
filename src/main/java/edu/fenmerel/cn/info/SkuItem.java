/*
 * Carries one SKU's charge and moves it between components through a Parcel by writing and then
 * reading that single double.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SKU of a goods entry that can be passed through a Parcel.
 */
public class SkuItem implements Parcelable {

    private double charge;

    public SkuItem() {
    }

    /**
     * This constructor and writeToParcel must stay in step: a field added to one must be written
     * and read at the same position in the other, or every value after it is read wrong.
     */
    protected SkuItem(Parcel in) {
        charge = in.readDouble();
    }

    public static final Creator<SkuItem> CREATOR = new Creator<SkuItem>() {
        @Override
        public SkuItem createFromParcel(Parcel in) {
            return new SkuItem(in);
        }

        @Override
        public SkuItem[] newArray(int size) {
            return new SkuItem[size];
        }
    };

    public double getCharge() {
        return charge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(charge);
    }
}
