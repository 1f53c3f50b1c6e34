/*
 * Stores named playlists in the PlaylistLocal table and reads them back, together with their video
 * counts. On every write and every title lookup, apostrophes in titles are turned into spaces, and
 * names are compared ignoring case, so both insert and rename skip a title that already exists.
 * Video counts come from the PlaylistAndVideo link table, which PlaylistVideoDao maintains.
 */
package com.music.easyplayerbest.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.music.easyplayerbest.entity.Playlist;

import java.util.ArrayList;

public class PlaylistDao {
    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE PlaylistLocal(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT );");
    }

    public PlaylistDao(SQLiteDatabase database) {
        this.database = database;
    }

    public int insertPlaylist(Playlist item) {
        int id = 0;

        ContentValues values = new ContentValues();
        values.put("title", item.getName().replaceAll("'", " "));

        // The insert runs only when no title matches ignoring case. For example, with "Rock s"
        // already stored, inserting "ROCK'S" normalizes to "ROCK S", adds nothing, and the lookup
        // below returns the existing row's id.
        String sql = "INSERT INTO PlaylistLocal(title) " +
                "SELECT '" + item.getName().replaceAll("'", " ") + "' WHERE NOT EXISTS(SELECT * FROM PlaylistLocal" +
                " WHERE title = '" + item.getName().replaceAll("'", " ") + "' COLLATE NOCASE);";


        database.execSQL(sql);

        sql = "SELECT * FROM PlaylistLocal WHERE title = '"
                + item.getName().replaceAll("'", " ") + "' COLLATE NOCASE";

        Cursor c = database.rawQuery(sql, null);
        // The id of the last matching row is kept; 0 remains only if the lookup finds no row.
        if (c.moveToFirst()) {
            do {
                id = c.getInt(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        return id;
    }

    public void deletePlaylist(Playlist item) {
        try {
            // Removes only the playlist row. Its link rows in PlaylistAndVideo stay until
            // PlaylistVideoDao.deleteByPlaylist runs.
            database.delete("PlaylistLocal", "id = " + item.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePlaylist(Playlist item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getName().replaceAll("'", " "));
        // The rename applies only when no playlist, including this one, already has the new title
        // ignoring case. So changing only the letter case of a title leaves it unchanged. Errors
        // are logged, not thrown.
        String where = "";
        where = "id = " + item.getId() + " AND NOT EXISTS(SELECT * FROM PlaylistLocal" +
                " WHERE title = '" + item.getName().replaceAll("'", " ") + "' COLLATE NOCASE)";
        try {
            database.update("PlaylistLocal", values, where, null);
        } catch (Exception e) {
            Log.e("updateBookmark()", "APP.DB------------>" + e.getMessage());
        }
    }

    public ArrayList<Playlist> getAllPlaylists() {
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();

        // COUNT over the left-joined link column counts only matched rows, so a playlist with no
        // videos is listed with count 0. Newest playlists come first by id, and an empty table
        // gives an empty list rather than null.
        String sql = "SELECT COUNT(PlaylistAndVideo.playlistLocalId) as 'count', PlaylistLocal.id, PlaylistLocal.title " +
                "FROM PlaylistLocal " +
                "LEFT JOIN PlaylistAndVideo " +
                "ON PlaylistLocal.id = PlaylistAndVideo.playlistLocalId " +
                "GROUP BY PlaylistLocal.id " +
                "ORDER BY PlaylistLocal.id DESC";

        Cursor c = database.rawQuery(sql, null);
        Log.i("getAllPlaylistLocal()", "PlayTube------------>" + c.getCount());
        if (c.moveToFirst()) {
            do {
                Playlist item = new Playlist();
                item.setId(c.getInt(c.getColumnIndex("id")));
                item.setName(c.getString(c.getColumnIndex("title")));
                item.setVideoCount(c.getInt(c.getColumnIndex("count")));
                playlists.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return playlists;
    }

    public Playlist getPlaylistByTitle(String title) {
        Playlist e = null;

        // The search title gets the same apostrophe replacement as stored titles, so the two
        // compare equal. Null is returned when nothing matches.
        String sql = "SELECT * FROM PlaylistLocal WHERE title = '"
                + title.replaceAll("'", " ") + "' COLLATE NOCASE";

        Cursor c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                e = new Playlist();
                e.setId(c.getInt(c.getColumnIndex("id")));
                e.setName(c.getString(c.getColumnIndex("title")));
            } while (c.moveToNext());
        }

        c.close();

        return e;
    }

    public Playlist getPlaylistById(int id) {
        Playlist e = null;

        String sql = "SELECT * FROM PlaylistLocal WHERE id like '"
                + id + "'";

        Cursor c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                e = new Playlist();
                e.setId(c.getInt(c.getColumnIndex("id")));
                e.setName(c.getString(c.getColumnIndex("title")));
            } while (c.moveToNext());
        }

        c.close();

        return e;
    }
}
