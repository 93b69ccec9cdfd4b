/*
 * Holds the login reply and also serves as the stored user record: the reply's retcode and msg sit
 * beside the user's profile, permission flags and sessionid in one flat object. Unlike the other
 * reply classes here, every field has a public setter, so a LoginInfo can be filled field by field
 * when it is rebuilt from the local table or edited after login, not only when a reply fills it.
 */
package edu.fenmerel.cn.info;

/**
 * The logged-in user as the login call answers it (retcode, msg and the user's fields side by side);
 * its user fields are the one row of the local LoginInfo table.
 */
public class LoginInfo {

    private int retcode;
    private String msg;
    /**
     * id and student_uid are separate longs, both 0 when unset; nothing here links one to the
     * other.
     */
    private long id;
    private long student_uid;
    private String mobile;
    private String mcc;
    private String nick_name;
    private String avatar;
    /**
     * gender, birthday, role_expired_at and created_at are kept as Strings, so this class does no
     * date or value parsing and never checks their format.
     */
    private String gender;
    private String birthday;
    /**
     * education, marriage, occupation, level, is_live_permission, auth_view and newuser are raw
     * ints that read 0 when unset; this class gives no meaning to any code.
     */
    private int education;
    private int marriage;
    private int occupation;
    private String provincename;
    private String cityname;
    private String districtname;
    private int level;
    private int is_live_permission;
    private int auth_view;
    private int newuser;
    private String role_expired_at;
    private String share_code;
    private String created_at;
    /**
     * sessionid is stored as received; setSessionid replaces it with no check, and null is
     * accepted.
     */
    private String sessionid;

    /**
     * Explicit, so the no-argument form stays if another constructor is added; code that builds an
     * empty instance and then calls setters depends on it.
     */
    public LoginInfo() {
    }

    public int getRetcode() {
        return retcode;
    }

    /**
     * retcode and msg describe the last call, not the user; a copy saved as the local row keeps
     * whichever values were last set unless they are cleared.
     */
    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStudent_uid() {
        return student_uid;
    }

    public void setStudent_uid(long student_uid) {
        this.student_uid = student_uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_live_permission() {
        return is_live_permission;
    }

    public void setIs_live_permission(int is_live_permission) {
        this.is_live_permission = is_live_permission;
    }

    public int getAuth_view() {
        return auth_view;
    }

    public void setAuth_view(int auth_view) {
        this.auth_view = auth_view;
    }

    public int getNewuser() {
        return newuser;
    }

    public void setNewuser(int newuser) {
        this.newuser = newuser;
    }

    public String getRole_expired_at() {
        return role_expired_at;
    }

    public void setRole_expired_at(String role_expired_at) {
        this.role_expired_at = role_expired_at;
    }

    public String getShare_code() {
        return share_code;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
