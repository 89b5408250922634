/*
 * Opens the app's SQLite file and creates its two tables. SQLiteOpenHelper calls onCreate only
 * when the database has no schema yet, and calls onUpgrade when DB_VERSION exceeds the stored
 * version.
 */
package com.quarilia.mit_atrade.commons.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：消息通知表 notification(NotificationDao) 与预下单表 entypreorder(PreOrderDao)
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mit_atrade.db";

    /**
     * Raising this runs onUpgrade on existing installs, while onCreate runs only on new ones, so a
     * schema change needs matching statements in both.
     */
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT fills id, so inserts leave it out; all other columns are nullable.
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT, "
                + "status TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
        // price and num are TEXT, so they come back as strings and compare as text, where "10"
        // sorts before "9".
        db.execSQL("CREATE TABLE entypreorder (id INTEGER PRIMARY KEY AUTOINCREMENT, wareId TEXT, wareName TEXT, "
                + "price TEXT, num TEXT, buyOrSale TEXT, state TEXT, addTime TEXT)");
    }

    /**
     * 只有第 1 版，无需升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
