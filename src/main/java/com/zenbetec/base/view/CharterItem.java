/*
 * Chapter item with plain fields and getters and setters, passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order and with the same types. If they differ, every later field is read from the wrong bytes.
 * CREATOR rebuilds items from a Parcel. The no-argument constructor builds an empty item that the
 * setters then fill. toString prints most fields on one line.
 */
package com.zenbetec.base.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详情章节
 */
public class CharterItem implements Parcelable {
    private String name;
    /**
     * sort, id, duration and free_seconds are longs and pass through the Parcel as longs. sort has
     * setters taking both an int and a long.
     */
    private long sort;
    private long id;
    private long duration;
    private int view_num;
    private long free_seconds;
    private String created_at;
    private String short_description;
    private int types;
    private String url;
    private String thumb;
    private String render_desc;
    private String updated_at;
    private int is_show;
    private String published_at;
    private String desc;
    private String detail;
    private String tag;
    private int students;
    private int fav_nums;
    private int click_nums;
    /**
     * charge and original_charge are only stored and parcelled as ints; nothing in this class
     * compares them or computes with them.
     */
    private int charge;
    private int original_charge;
    private int category_id;
    /**
     * is_banner is the only boolean field, and it travels through the Parcel as a single byte.
     */
    private boolean is_banner;
    private int is_free;
    private int is_role;
    // 课程id 用于自己做处理
    private long mCourseId;
    private int comment_status;
    //2解题课
    private int isClassType;
    /**
     * current_duration is a String while duration is a long, so the two use different Parcel
     * calls.
     */
    private String current_duration;
    private int last_watch_seconds;

    /**
     * Reads the fields in the exact order writeToParcel writes them. comment_status comes before
     * mCourseId here to match that order, not the order of the field declarations.
     */
    protected CharterItem(Parcel in) {
        name = in.readString();
        sort = in.readLong();
        id = in.readLong();
        duration = in.readLong();
        view_num = in.readInt();
        free_seconds = in.readLong();
        created_at = in.readString();
        short_description = in.readString();
        types = in.readInt();
        url = in.readString();
        thumb = in.readString();
        render_desc = in.readString();
        updated_at = in.readString();
        is_show = in.readInt();
        published_at = in.readString();
        desc = in.readString();
        detail = in.readString();
        tag = in.readString();
        students = in.readInt();
        fav_nums = in.readInt();
        click_nums = in.readInt();
        charge = in.readInt();
        original_charge = in.readInt();
        category_id = in.readInt();
        // Any non-zero byte reads back as true, so the 1 or 0 written in writeToParcel
        // round-trips.
        is_banner = in.readByte() != 0;
        is_free = in.readInt();
        is_role = in.readInt();
        comment_status = in.readInt();
        mCourseId = in.readLong();
        isClassType = in.readInt();
        // readString returns null for a string that was written as null, so null text fields
        // survive the round trip.
        current_duration = in.readString();
        last_watch_seconds = in.readInt();
    }

    /**
     * Android uses this to rebuild items from a Parcel, for example from an Intent extra. It must
     * stay public static final and be named CREATOR.
     */
    public static final Creator<CharterItem> CREATOR = new Creator<CharterItem>() {
        @Override
        public CharterItem createFromParcel(Parcel in) {
            return new CharterItem(in);
        }

        @Override
        public CharterItem[] newArray(int size) {
            // Returns a typed array of the requested size with every slot null, for Parcels that
            // hold arrays of items.
            return new CharterItem[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves every String null, every number 0 and is_banner false until the setters are called.
     */
    public CharterItem() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSort() {
        return sort;
    }

    /**
     * The int argument is widened to long and stored in the same field as the long overload.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public long getFree_seconds() {
        return free_seconds;
    }

    public void setFree_seconds(long free_seconds) {
        this.free_seconds = free_seconds;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    // 4 无加密视频
    //3 非加密视频
    //  2  定型文
    //  1  问答
    // 0 定型文
    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getRender_desc() {
        return render_desc;
    }

    public void setRender_desc(String render_desc) {
        this.render_desc = render_desc;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getPublished_at() {
        return published_at;
    }

    public void setPublished_at(String published_at) {
        this.published_at = published_at;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStudents() {
        return students;
    }

    public void setStudents(int students) {
        this.students = students;
    }

    public int getFav_nums() {
        return fav_nums;
    }

    public void setFav_nums(int fav_nums) {
        this.fav_nums = fav_nums;
    }

    public int getClick_nums() {
        return click_nums;
    }

    public void setClick_nums(int click_nums) {
        this.click_nums = click_nums;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getOriginal_charge() {
        return original_charge;
    }

    public void setOriginal_charge(int original_charge) {
        this.original_charge = original_charge;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public boolean isIs_banner() {
        return is_banner;
    }

    public void setIs_banner(boolean is_banner) {
        this.is_banner = is_banner;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_role() {
        return is_role;
    }

    public void setIs_role(int is_role) {
        this.is_role = is_role;
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    public long getmCourseId() {
        return mCourseId;
    }

    public void setmCourseId(long mCourseId) {
        this.mCourseId = mCourseId;
    }

    public int getIsClassType() {
        return isClassType;
    }

    public void setIsClassType(int isClassType) {
        this.isClassType = isClassType;
    }

    public String getCurrent_duration() {
        return current_duration;
    }

    public void setCurrent_duration(String current_duration) {
        this.current_duration = current_duration;
    }

    /**
     * Overload of setSort(int). A call with an int value picks the int version, and a call with a
     * long value picks this one.
     */
    public void setSort(long sort) {
        this.sort = sort;
    }

    public int getLast_watch_seconds() {
        return last_watch_seconds;
    }

    public void setLast_watch_seconds(int last_watch_seconds) {
        this.last_watch_seconds = last_watch_seconds;
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override

    public int describeContents() {
        return 0;
    }

    /**
     * flags is never read. Each field is written once in a fixed order that the Parcel constructor
     * reads back, so a new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(sort);
        dest.writeLong(id);
        dest.writeLong(duration);
        dest.writeInt(view_num);
        dest.writeLong(free_seconds);
        dest.writeString(created_at);
        dest.writeString(short_description);
        dest.writeInt(types);
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(render_desc);
        dest.writeString(updated_at);
        dest.writeInt(is_show);
        dest.writeString(published_at);
        dest.writeString(desc);
        dest.writeString(detail);
        dest.writeString(tag);
        dest.writeInt(students);
        dest.writeInt(fav_nums);
        dest.writeInt(click_nums);
        dest.writeInt(charge);
        dest.writeInt(original_charge);
        dest.writeInt(category_id);
        // Writes 1 for true and 0 for false.
        dest.writeByte((byte) (is_banner ? 1 : 0));
        dest.writeInt(is_free);
        dest.writeInt(is_role);
        dest.writeInt(comment_status);
        dest.writeLong(mCourseId);
        dest.writeInt(isClassType);
        dest.writeString(current_duration);
        dest.writeInt(last_watch_seconds);
    }

    @Override
    public String toString() {
        // Builds a brace-wrapped list of name=value pairs with string values in single quotes,
        // e.g. {name='Intro', sort=1, ...}. A null string prints as 'null', and render_desc is the
        // one field not printed.
        return "{" +
                "name='" + name + '\'' +
                ", sort=" + sort +
                ", id=" + id +
                ", duration=" + duration +
                ", view_num=" + view_num +
                ", free_seconds=" + free_seconds +
                ", created_at='" + created_at + '\'' +
                ", short_description='" + short_description + '\'' +
                ", types=" + types +
                ", url='" + url + '\'' +
                ", thumb='" + thumb + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", is_show=" + is_show +
                ", published_at='" + published_at + '\'' +
                ", desc='" + desc + '\'' +
                ", detail='" + detail + '\'' +
                ", tag='" + tag + '\'' +
                ", students=" + students +
                ", fav_nums=" + fav_nums +
                ", click_nums=" + click_nums +
                ", charge=" + charge +
                ", original_charge=" + original_charge +
                ", category_id=" + category_id +
                ", is_banner=" + is_banner +
                ", is_free=" + is_free +
                ", is_role=" + is_role +
                ", comment_status=" + comment_status +
                ", mCourseId=" + mCourseId +
                ", isClassType=" + isClassType +
                ", current_duration='" + current_duration + '\'' +
                ", last_watch_seconds=" + last_watch_seconds +
                '}';
    }
}
