/*
 * Ties the LOGIN_INFO table to greenDAO. The constructor registers LoginInfoDao's config under
 * SCHEMA_VERSION, newSession passes that config map to a DaoSession, and OpenHelper creates the
 * tables when the database file is first made. createAllTables and dropAllTables are the one list
 * of every table, so a new DAO must be added there and registered in the constructor.
 */
package edu.fenmerel.cn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's database (schema version, tables, sessions), written as greenDAO's generator
 * writes one.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the base master and to OpenHelper; raising it makes DatabaseOpenHelper take
     * its upgrade path for existing files.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        LoginInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LoginInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession reads this entry from daoConfigMap and clones it; without it the session
        // constructor would fail on a null config.
        registerDaoClass(LoginInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope caches loaded entities by key within one session, so repeated loads of
        // one id return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first use; upgrades are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Uses false because this path only runs for a new database, so a plain CREATE TABLE
            // is expected to succeed.
            createAllTables(db, false);
        }
    }
}
