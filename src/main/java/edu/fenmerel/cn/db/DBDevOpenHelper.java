/*
 * Supplies the greenDAO open helper for this database; when the schema version rises it first
 * passes the LoginInfoDao table to MigrationHelper, then runs the superclass upgrade.
 */
package edu.fenmerel.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import edu.fenmerel.cn.database.DaoMaster;
import edu.fenmerel.cn.database.LoginInfoDao;

/**
 * 描述： 数据库升级操作
 */
public class DBDevOpenHelper extends DaoMaster.OpenHelper{

    public DBDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DBDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a rising version migrates; an equal or lower oldVersion goes straight to the
        // superclass.
        if (oldVersion<newVersion){
            MigrationHelper.migrate(db, LoginInfoDao.class);
        }
        super.onUpgrade(db, oldVersion, newVersion);
    }

}
