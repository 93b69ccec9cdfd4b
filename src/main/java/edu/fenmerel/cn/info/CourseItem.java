/*
 * Represents a course entry with charge, original charge, stock, description, thumbnail, card name
 * and a choose flag, and passes it between components as a Parcelable. Equality compares id alone,
 * so two entries with the same id count as equal whatever their other values.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class CourseItem implements Parcelable {

    private int id;
    private String name;
    private int sort;
    private int stock;
    private double charge;
    private double original_charge;
    private String desc;
    private String thumb;
    private String card_name;
    /**
     * choose is parcelled along with the other fields, so its value survives being sent through a
     * Parcel.
     */
    private boolean choose;

    /**
     * Needed because the Parcel constructor is also declared; without it Java generates no default
     * constructor and new CourseItem() would not compile.
     */
    public CourseItem() {
    }

    /**
     * The field order must mirror writeToParcel: int, String, two ints, two doubles, three
     * Strings, then the choose byte.
     */
    protected CourseItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sort = in.readInt();
        stock = in.readInt();
        charge = in.readDouble();
        original_charge = in.readDouble();
        desc = in.readString();
        thumb = in.readString();
        card_name = in.readString();
        choose = in.readByte() != 0;
    }

    public static final Creator<CourseItem> CREATOR = new Creator<CourseItem>() {
        @Override
        public CourseItem createFromParcel(Parcel in) {
            return new CourseItem(in);
        }

        @Override
        public CourseItem[] newArray(int size) {
            return new CourseItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public double getOriginal_charge() {
        return original_charge;
    }

    public void setOriginal_charge(double original_charge) {
        this.original_charge = original_charge;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Items with the same id are equal even when name, charge or choose differ, so List.indexOf or
     * contains find an entry by id alone; a null argument returns false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        CourseItem item = (CourseItem) obj;
        return id == item.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(stock);
        dest.writeDouble(charge);
        dest.writeDouble(original_charge);
        dest.writeString(desc);
        dest.writeString(thumb);
        dest.writeString(card_name);
        // choose is written last as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (choose ? 1 : 0));
    }
}
