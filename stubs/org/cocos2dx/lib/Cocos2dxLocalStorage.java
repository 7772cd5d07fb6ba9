// Stand-in for the Cocos2d-x engine's local storage: a small key-value store in an SQLite table of
// the app's own database, as the engine keeps it.
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Cocos2dxLocalStorage {

    private static SQLiteDatabase database;
    private static String tableName;

    public static boolean init(String dbName, String table) {
        if (Cocos2dxActivity.getContext() == null) {
            return false;
        }
        database = Cocos2dxActivity.getContext().openOrCreateDatabase(dbName, 0, null);
        tableName = table;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static String getItem(String key) {
        try (Cursor cursor = database.query(tableName, new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
