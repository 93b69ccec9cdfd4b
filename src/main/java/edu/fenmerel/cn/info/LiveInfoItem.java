/*
 * Holds one live session's data and lets Android pass it between components as a Parcelable. Plain
 * getters and setters store and return each field with no checks. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The two lists must stay in step, because a Parcel carries no field names and
 * any mismatch shifts every later value.
 */
package edu.fenmerel.cn.info;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfoItem implements Parcelable {
    /**
     * id and student_id are the two longs written first to the parcel. The four int fields follow
     * them, and all remaining fields are strings.
     */
    private long id;
    private long student_id;
    private String theme;
    private String name;
    private int is_show;
    private int types;
    private int live_types;
    private int is_custom;
    private String desc;
    private String thumb;
    private String detail;
    private String start_time;
    private String room_id;
    private String poster;
    private String qr_code;
    private String playback_url;
    private String playback_pass;
    private String created_at;
    private String push_address;
    private String play_address;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStudent_id() {
        return student_id;
    }

    public void setStudent_id(long student_id) {
        this.student_id = student_id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public int getLive_types() {
        return live_types;
    }

    public void setLive_types(int live_types) {
        this.live_types = live_types;
    }

    public int getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(int is_custom) {
        this.is_custom = is_custom;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPlayback_url() {
        return playback_url;
    }

    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }

    public String getPlayback_pass() {
        return playback_pass;
    }

    public void setPlayback_pass(String playback_pass) {
        this.playback_pass = playback_pass;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getPush_address() {
        return push_address;
    }

    public void setPush_address(String push_address) {
        this.push_address = push_address;
    }

    public String getPlay_address() {
        return play_address;
    }

    public void setPlay_address(String play_address) {
        this.play_address = play_address;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: two longs, two strings, four
     * ints, then twelve strings. A new field has to go at the same position in both methods. For
     * example, one extra readString here would consume bytes meant for the next value and corrupt
     * everything after it.
     */
    protected LiveInfoItem(Parcel in) {
        id = in.readLong();
        student_id = in.readLong();
        // readString gives back null where writeString stored null, so unset text fields arrive as
        // null, not as empty strings.
        theme = in.readString();
        name = in.readString();
        is_show = in.readInt();
        types = in.readInt();
        live_types = in.readInt();
        is_custom = in.readInt();
        desc = in.readString();
        thumb = in.readString();
        detail = in.readString();
        start_time = in.readString();
        room_id = in.readString();
        poster = in.readString();
        qr_code = in.readString();
        playback_url = in.readString();
        playback_pass = in.readString();
        created_at = in.readString();
        push_address = in.readString();
        play_address = in.readString();
    }

    /**
     * The order of the calls here defines the parcel layout. The order of the getters in the class
     * plays no part in it.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(student_id);
        dest.writeString(theme);
        dest.writeString(name);
        dest.writeInt(is_show);
        dest.writeInt(types);
        dest.writeInt(live_types);
        dest.writeInt(is_custom);
        dest.writeString(desc);
        dest.writeString(thumb);
        dest.writeString(detail);
        dest.writeString(start_time);
        dest.writeString(room_id);
        dest.writeString(poster);
        dest.writeString(qr_code);
        dest.writeString(playback_url);
        dest.writeString(playback_pass);
        dest.writeString(created_at);
        dest.writeString(push_address);
        dest.writeString(play_address);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild objects from
     * a Parcel. Renaming or removing it makes unparcelling fail.
     */
    public static final Creator<LiveInfoItem> CREATOR = new Creator<LiveInfoItem>() {
        @Override
        public LiveInfoItem createFromParcel(android.os.Parcel in) {
            return new LiveInfoItem(in);
        }

        @Override
        public LiveInfoItem[] newArray(int size) {
            // Only allocates the array, so every slot starts as null.
            return new LiveInfoItem[size];
        }
    };
}
