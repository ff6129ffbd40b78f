/*
 * The SQLite store behind KeyProvider: one table, glshare, holding the key/value pairs that
 * DataSharingHelper shares between the maker's apps (one row per key, matched by "key=?").
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class KeyDatabaseHelper extends SQLiteOpenHelper {

    KeyDatabaseHelper(Context context) {
        super(context, "glshare.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE glshare (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS glshare");
        onCreate(db);
    }
}
