/*
 * Represents one goods SKU entry with charge, stock, two separate boolean flags and a nested list
 * of SkuItem, and passes it between components as a Parcelable. The Parcel constructor and
 * writeToParcel share a fixed field order that ends with the typed SkuItem list. toString prints
 * only the scalar fields.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsSkuItem implements Parcelable {

    private int id;
    private int goods_id;
    private String good_name;
    private String thumb;
    private double charge;
    private double original_charge;
    private int stock;
    /**
     * checked and isCheck are independent flags: isChecked and setChecked reach checked, while
     * isCheck and setCheck reach isCheck, so each pair must be kept to its own flag.
     */
    private boolean checked;
    private boolean isCheck;
    private List<SkuItem> sku;

    /**
     * Kept because the Parcel constructor is declared too; without it new GoodsSkuItem() would not
     * compile.
     */
    public GoodsSkuItem() {
    }

    protected GoodsSkuItem(Parcel in) {
        id = in.readInt();
        goods_id = in.readInt();
        good_name = in.readString();
        thumb = in.readString();
        charge = in.readDouble();
        original_charge = in.readDouble();
        stock = in.readInt();
        checked = in.readByte() != 0;
        isCheck = in.readByte() != 0;
        // createTypedArrayList rebuilds each element through SkuItem.CREATOR, so SkuItem must be
        // Parcelable; a null list written by writeTypedList comes back as null, not as an empty
        // list.
        sku = in.createTypedArrayList(SkuItem.CREATOR);
    }

    public static final Creator<GoodsSkuItem> CREATOR = new Creator<GoodsSkuItem>() {
        @Override
        public GoodsSkuItem createFromParcel(Parcel in) {
            return new GoodsSkuItem(in);
        }

        @Override
        public GoodsSkuItem[] newArray(int size) {
            return new GoodsSkuItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public double getOriginal_charge() {
        return original_charge;
    }

    public void setOriginal_charge(double original_charge) {
        this.original_charge = original_charge;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(goods_id);
        dest.writeString(good_name);
        dest.writeString(thumb);
        dest.writeDouble(charge);
        dest.writeDouble(original_charge);
        dest.writeInt(stock);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (isCheck ? 1 : 0));
        // Written last to line up with the final read in the Parcel constructor; writeTypedList
        // records the size, or -1 for a null list, and then each element.
        dest.writeTypedList(sku);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public List<SkuItem> getSku() {
        return sku;
    }

    public void setSku(List<SkuItem> sku) {
        this.sku = sku;
    }

    /**
     * Prints id, goods_id, good_name, thumb, charge, original_charge and stock, but not the two
     * flags or the sku list; for id 3 and stock 5 the text starts {id=3, and ends , stock=5}.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", goods_id=" + goods_id +
                ", good_name='" + good_name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", charge=" + charge +
                ", original_charge=" + original_charge +
                ", stock=" + stock +
                '}';
    }
}
