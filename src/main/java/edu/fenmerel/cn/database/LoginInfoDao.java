/*
 * Maps a LoginInfo to one row of LOGIN_INFO and back. createTable and dropTable manage the table.
 * bindValues writes the entity's 22 fields into statement slots 1 to 22, and readEntity reads them
 * from cursor columns offset to offset+21, both in Properties order. The greenDAO base class runs
 * its insert, update and query calls through these methods, and updateKeyAfterInsert stores the
 * new row id in the entity. Column order, Properties ordinals and the CREATE TABLE text must
 * agree, since positions are used, not names.
 */
package edu.fenmerel.cn.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import edu.fenmerel.cn.info.LoginInfo;

/**
 * DAO of table LOGIN_INFO (the stored user), written as greenDAO's generator writes one.
 */
public class LoginInfoDao extends AbstractDao<LoginInfo, Long> {

    /**
     * Same name as the one quoted in createTable and dropTable; all three must change together.
     */
    public static final String TABLENAME = "LOGIN_INFO";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal is the cursor column relative to offset and one less than the statement slot: Mobile
     * has ordinal 2, is read from offset + 2 and is bound to slot 3.
     */
    public static class Properties {
        /**
         * Only Id is the primary key, on column _id, which is SQLite's rowid alias because it is
         * declared INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Student_uid = new Property(1, long.class, "student_uid", false, "STUDENT_UID");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Mcc = new Property(3, String.class, "mcc", false, "MCC");
        public final static Property Nick_name = new Property(4, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(7, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Education = new Property(8, int.class, "education", false, "EDUCATION");
        public final static Property Marriage = new Property(9, int.class, "marriage", false, "MARRIAGE");
        public final static Property Occupation = new Property(10, int.class, "occupation", false, "OCCUPATION");
        public final static Property Provincename = new Property(11, String.class, "provincename", false, "PROVINCENAME");
        public final static Property Cityname = new Property(12, String.class, "cityname", false, "CITYNAME");
        public final static Property Districtname = new Property(13, String.class, "districtname", false, "DISTRICTNAME");
        public final static Property Level = new Property(14, int.class, "level", false, "LEVEL");
        public final static Property Is_live_permission = new Property(15, int.class, "is_live_permission", false, "IS_LIVE_PERMISSION");
        public final static Property Auth_view = new Property(16, int.class, "auth_view", false, "AUTH_VIEW");
        public final static Property Newuser = new Property(17, int.class, "newuser", false, "NEWUSER");
        public final static Property Role_expired_at = new Property(18, String.class, "role_expired_at", false, "ROLE_EXPIRED_AT");
        public final static Property Share_code = new Property(19, String.class, "share_code", false, "SHARE_CODE");
        public final static Property Created_at = new Property(20, String.class, "created_at", false, "CREATED_AT");
        public final static Property Sessionid = new Property(21, String.class, "sessionid", false, "SESSIONID");
    }

    /**
     * This constructor leaves the DAO without a session; DaoSession uses the two-argument one.
     */
    public LoginInfoDao(DaoConfig config) {
        super(config);
    }

    public LoginInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the call does nothing when the table exists; with false it fails with
     * an SQL error. Primitive fields become INTEGER NOT NULL and String fields nullable TEXT.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," +
                "\"STUDENT_UID\" INTEGER NOT NULL," +
                "\"MOBILE\" TEXT," +
                "\"MCC\" TEXT," +
                "\"NICK_NAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"GENDER\" TEXT," +
                "\"BIRTHDAY\" TEXT," +
                "\"EDUCATION\" INTEGER NOT NULL," +
                "\"MARRIAGE\" INTEGER NOT NULL," +
                "\"OCCUPATION\" INTEGER NOT NULL," +
                "\"PROVINCENAME\" TEXT," +
                "\"CITYNAME\" TEXT," +
                "\"DISTRICTNAME\" TEXT," +
                "\"LEVEL\" INTEGER NOT NULL," +
                "\"IS_LIVE_PERMISSION\" INTEGER NOT NULL," +
                "\"AUTH_VIEW\" INTEGER NOT NULL," +
                "\"NEWUSER\" INTEGER NOT NULL," +
                "\"ROLE_EXPIRED_AT\" TEXT," +
                "\"SHARE_CODE\" TEXT," +
                "\"CREATED_AT\" TEXT," +
                "\"SESSIONID\" TEXT);");
    }

    /**
     * With ifExists false, dropping a table that is not there fails with an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginInfo entity) {
        // Clears values left from an earlier use of the cached statement; null Strings are skipped
        // below, so their slots are NULL only because of this call.
        stmt.clearBindings();
        // Id is a primitive and is always bound, so the row takes whatever id the entity holds,
        // and a plain insert of an id already stored conflicts on the primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getStudent_uid());
        // Pattern for every nullable column: read the getter once and bind only a non-null value.
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String mcc = entity.getMcc();
        if (mcc != null) {
            stmt.bindString(4, mcc);
        }
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(5, nick_name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(8, birthday);
        }
        // Int fields widen to long for bindLong; slots 9 to 11 are EDUCATION, MARRIAGE and
        // OCCUPATION.
        stmt.bindLong(9, entity.getEducation());
        stmt.bindLong(10, entity.getMarriage());
        stmt.bindLong(11, entity.getOccupation());
        String provincename = entity.getProvincename();
        if (provincename != null) {
            stmt.bindString(12, provincename);
        }
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(13, cityname);
        }
        String districtname = entity.getDistrictname();
        if (districtname != null) {
            stmt.bindString(14, districtname);
        }
        // Slots 15 to 18 hold LEVEL, IS_LIVE_PERMISSION, AUTH_VIEW and NEWUSER, all NOT NULL in
        // the schema.
        stmt.bindLong(15, entity.getLevel());
        stmt.bindLong(16, entity.getIs_live_permission());
        stmt.bindLong(17, entity.getAuth_view());
        stmt.bindLong(18, entity.getNewuser());
        String role_expired_at = entity.getRole_expired_at();
        if (role_expired_at != null) {
            stmt.bindString(19, role_expired_at);
        }
        String share_code = entity.getShare_code();
        if (share_code != null) {
            stmt.bindString(20, share_code);
        }
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(21, created_at);
        }
        String sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindString(22, sessionid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginInfo entity) {
        // Wraps the raw Android statement so both statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity; offset lets the base class read an entity
        // that sits inside a wider joined row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public LoginInfo readEntity(Cursor cursor, int offset) {
        LoginInfo entity = new LoginInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginInfo entity, int offset) {
        // Primitive columns are read without an isNull check and rely on their NOT NULL
        // declarations.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStudent_uid(cursor.getLong(offset + 1));
        // Nullable TEXT columns are checked with isNull first, so a stored NULL comes back as null
        // in the entity.
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMcc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Columns offset+8 to offset+10 are read as int to match the int setters.
        entity.setEducation(cursor.getInt(offset + 8));
        entity.setMarriage(cursor.getInt(offset + 9));
        entity.setOccupation(cursor.getInt(offset + 10));
        entity.setProvincename(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCityname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDistrictname(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLevel(cursor.getInt(offset + 14));
        entity.setIs_live_permission(cursor.getInt(offset + 15));
        entity.setAuth_view(cursor.getInt(offset + 16));
        entity.setNewuser(cursor.getInt(offset + 17));
        entity.setRole_expired_at(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setShare_code(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCreated_at(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSessionid(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(LoginInfo entity, long rowId) {
        // rowId is SQLite's id of the inserted row, which is _id because _id aliases the rowid; an
        // insert that lands as row 5 sets the entity's id to 5, so it matches its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoginInfo entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so a non-null
        // entity never has a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LoginInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls for this entity type.
        return true;
    }
}
