/*
 * Forms a tree of categories in which each node's p_result holds child nodes of the same type.
 * writeToParcel and the Parcel constructor recurse through that list with writeTypedList and with
 * createTypedArrayList using CREATOR.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A college category with its sub-labels in p_result, passed through a Parcel.
 */
public class CollegeTypeInfo implements Parcelable {

    private long id;
    private String name;
    private List<CollegeTypeInfo> p_result;

    public CollegeTypeInfo() {
    }

    protected CollegeTypeInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // A null p_result comes back as null, and each child is rebuilt by this constructor in
        // turn; a node reachable from its own p_result would recurse without end.
        p_result = in.createTypedArrayList(CollegeTypeInfo.CREATOR);
    }

    public static final Creator<CollegeTypeInfo> CREATOR = new Creator<CollegeTypeInfo>() {
        @Override
        public CollegeTypeInfo createFromParcel(Parcel in) {
            return new CollegeTypeInfo(in);
        }

        @Override
        public CollegeTypeInfo[] newArray(int size) {
            return new CollegeTypeInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CollegeTypeInfo> getP_result() {
        return p_result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeTypedList(p_result);
    }
}
