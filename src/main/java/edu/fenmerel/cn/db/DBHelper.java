/*
 * Keeps one DaoSession over the writable database file DB_NAME. init must run before getInstance,
 * which returns null until then, and each init call replaces the instance with a new session.
 */
package edu.fenmerel.cn.db;

import android.content.Context;

import edu.fenmerel.cn.database.DaoMaster;
import edu.fenmerel.cn.database.DaoSession;
import edu.fenmerel.cn.database.LoginInfoDao;

/**
 * The app's database, opened once by the application (init) and shared.
 */
public class DBHelper {

    private static final String DB_NAME = "fenmerel.db";
    private static DBHelper instance;

    private final DaoSession daoSession;

    private DBHelper(Context context) {
        DBDevOpenHelper helper = new DBDevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized void init(Context context) {
        // The application context keeps the open helper from being tied to one activity's
        // lifetime.
        instance = new DBHelper(context.getApplicationContext());
    }

    public static DBHelper getInstance() {
        return instance;
    }

    public LoginInfoDao getUserInfoDao() {
        return daoSession.getLoginInfoDao();
    }
}
