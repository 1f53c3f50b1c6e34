/*
 * Keeps one shared writable SQLite database for the app, opening it lazily and reopening it if it
 * has been closed, and wraps transactions on that instance. The first open creates the video,
 * playlist and link tables through each DAO's createTable.
 */
package com.music.easyplayerbest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager {
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        // Synchronized so that concurrent first calls open only one connection. On failure the
        // error is logged and the previous value is returned, which is null if no open has ever
        // succeeded.
        if (database == null || !database.isOpen()) {
            try {
                helper = new DatabaseHelper(context);
                database = helper.getWritableDatabase();
                Log.i("open()", "APP.DB------------>Create db");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("open()", "APP.DB------------>" + e.getMessage());
            }
        }
        return database;
    }

    public static void beginTransaction() {
        if (database != null && database.isOpen()) {
            database.beginTransaction();
        }
    }

    /**
     * Always marks the transaction successful before ending it, so all work between
     * beginTransaction and this call is committed. Both methods do nothing when the database is
     * not open.
     */
    public static void endTransaction() {
        if (database != null && database.isOpen()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "PlayTubeDb", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            VideoDao.createTable(db);
            PlaylistDao.createTable(db);
            PlaylistVideoDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
