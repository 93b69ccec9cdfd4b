/*
 * Holds one college item and moves it between Android components as a Parcel: writeToParcel
 * flattens the eight fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back. resources and types have getters only, so apart from the Parcel path they get
 * values only from something that writes the fields directly.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One business college item (types 0 image, 1 video, 2 audio) that can be passed through a Parcel.
 */
public class CollegeDetailInfo implements Parcelable {

    private long id;
    private String title;
    private String img;
    private String content;
    private String created_at;
    private String resources;
    private long duration;
    private int types;

    public CollegeDetailInfo() {
    }

    /**
     * Reads must mirror writeToParcel exactly: id, then five strings, then duration and types.
     * Swapping two readString calls would silently exchange values such as title and img, while
     * moving a readLong past a readString would misread every later field.
     */
    protected CollegeDetailInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        img = in.readString();
        content = in.readString();
        created_at = in.readString();
        resources = in.readString();
        duration = in.readLong();
        types = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild the object; newArray only
     * sizes an empty array.
     */
    public static final Creator<CollegeDetailInfo> CREATOR = new Creator<CollegeDetailInfo>() {
        @Override
        public CollegeDetailInfo createFromParcel(Parcel in) {
            return new CollegeDetailInfo(in);
        }

        @Override
        public CollegeDetailInfo[] newArray(int size) {
            return new CollegeDetailInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getResources() {
        return resources;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTypes() {
        return types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(content);
        dest.writeString(created_at);
        dest.writeString(resources);
        dest.writeLong(duration);
        dest.writeInt(types);
    }
}
