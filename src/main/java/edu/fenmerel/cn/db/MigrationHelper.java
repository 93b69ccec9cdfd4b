/*
 * For each DAO class, reads the live table's columns. If none are found, it only creates the
 * table. Otherwise it renames the table to the _TEMP name, creates the new one through the DAO's
 * static createTable, copies the shared columns and drops the copy.
 */
package edu.fenmerel.cn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades tables to a new schema and keeps the rows: each table is copied aside, created anew,
 * and the columns both versions share are copied back.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqliteDb, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDb);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig gets the table name and the new column list from the DAO class alone,
            // without a session.
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            List<String> oldColumns = columns(db, table);
            // An empty list also covers a missing table, since columns returns empty when its
            // query fails.
            if (oldColumns.isEmpty()) {
                invoke(daoClass, "createTable", db, false);
                continue;
            }
            // Removes a copy left over from an earlier run, so the rename cannot collide with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            invoke(daoClass, "createTable", db, false);
            List<String> kept = new ArrayList<>();
            // Only names found in both lists are copied, in the new schema's order. With an old
            // table of _id,A,B and new columns _id,B,C, only _id and B are copied and A's data is
            // dropped.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    kept.add("\"" + column + "\"");
                }
            }
            if (!kept.isEmpty()) {
                String list = String.join(",", kept);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names; any error, such as a missing
        // table, gives an empty list.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static void invoke(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            // Finds a static method declared on the DAO class itself with exactly (Database,
            // boolean), as createTable is; the null receiver works because the method is static.
            Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
