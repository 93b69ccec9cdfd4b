/*
 * Models a response made of a return code, a message and one course record. Only the nested
 * CourseItem is Parcelable, so after the envelope is unwrapped just the course can be handed to
 * another component. CourseItem writes and reads its nineteen fields in one fixed order and stores
 * its single boolean as a byte.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDetailInfo {

    /**
     * retcode and message are not interpreted here, so callers decide what a code means before
     * reading data, which stays null unless setData runs.
     */
    private int retcode;
    private String message;
    private CourseItem data;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CourseItem getData() {
        return data;
    }

    public void setData(CourseItem data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances need no enclosing CourseDetailInfo.
     */
    public static class CourseItem implements Parcelable {

        /**
         * This is a different type from edu.fenmerel.cn.info.CourseItem in the same package, which
         * has other fields such as sort, stock and choose and keeps its charges as doubles. Code
         * that uses both must name this one CourseDetailInfo.CourseItem.
         */
        private int id;
        private String name;
        private String desc;
        private String detail;
        private int students;
        private int fav_nums;
        private String thumb;
        private int click_nums;
        private String tag;
        /**
         * is_banner is the only boolean; is_show, is_free, is_role and comment_status are ints, so
         * their meaning rests on the numbers supplied rather than on true or false.
         */
        private boolean is_banner;
        private String created_at;
        private String updated_at;
        /**
         * charge and original_charge are ints here, while the standalone CourseItem keeps them as
         * doubles.
         */
        private int charge;
        private int original_charge;
        private int is_show;
        private int category_id;
        private int is_free;
        private int is_role;
        private int comment_status;

        /**
         * This is the only constructor, so no no-argument form exists. Each read follows
         * writeToParcel field for field. A new field needs its read and its write at the same
         * position in both methods, or every later value is taken from the wrong bytes.
         */
        protected CourseItem(Parcel in) {
            id = in.readInt();
            name = in.readString();
            desc = in.readString();
            detail = in.readString();
            students = in.readInt();
            fav_nums = in.readInt();
            thumb = in.readString();
            click_nums = in.readInt();
            tag = in.readString();
            // The flag travels as a byte: 1 written for true reads back as true, 0 reads as false,
            // and any other nonzero byte would also read as true.
            is_banner = in.readByte() != 0;
            created_at = in.readString();
            updated_at = in.readString();
            charge = in.readInt();
            original_charge = in.readInt();
            is_show = in.readInt();
            category_id = in.readInt();
            is_free = in.readInt();
            is_role = in.readInt();
            comment_status = in.readInt();
        }

        /**
         * Static field, as the framework requires, like the static CREATOR in the other classes.
         */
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getClick_nums() {
            return click_nums;
        }

        public void setClick_nums(int click_nums) {
            this.click_nums = click_nums;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isIs_banner() {
            return is_banner;
        }

        public void setIs_banner(boolean is_banner) {
            this.is_banner = is_banner;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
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

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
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

        /**
         * Returns 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in exactly the order the constructor reads: int id, three Strings, two ints, a
         * String, an int, a String, the is_banner byte, two Strings, then seven ints.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeString(detail);
            dest.writeInt(students);
            dest.writeInt(fav_nums);
            dest.writeString(thumb);
            dest.writeInt(click_nums);
            dest.writeString(tag);
            dest.writeByte((byte) (is_banner ? 1 : 0));
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeInt(charge);
            dest.writeInt(original_charge);
            dest.writeInt(is_show);
            dest.writeInt(category_id);
            dest.writeInt(is_free);
            dest.writeInt(is_role);
            dest.writeInt(comment_status);
        }
    }
}
