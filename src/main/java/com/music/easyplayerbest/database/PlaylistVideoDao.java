/*
 * Maintains the PlaylistAndVideo link table. Each row ties a playlist id to a video id, and
 * indexPlaylist, an autoincrementing key, records insertion order. Inserts skip a pair that is
 * already linked. Rows can be removed per playlist or per video, and a single link can be moved to
 * another playlist by its index.
 */
package com.music.easyplayerbest.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.PlaylistVideo;
import com.music.easyplayerbest.entity.VideoYoutube;

public class PlaylistVideoDao {
    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE PlaylistAndVideo(playlistLocalId INTEGER, indexPlaylist INTEGER PRIMARY KEY AUTOINCREMENT, youtubeIdVideo TEXT );");
    }

    public PlaylistVideoDao(SQLiteDatabase database) {
        this.database = database;
    }

    public void insertPlaylistVideo(PlaylistVideo playlistVideo) {
        String sql;
        ContentValues values = new ContentValues();
        values.put("youtubeIdVideo", playlistVideo.getVideoId());
        values.put("playlistLocalId", playlistVideo.getPlaylistId());

        // The same video id is bound to both placeholders: once as the inserted value and once in
        // the existence check. Adding a video twice to one playlist therefore leaves one row.
        sql = "INSERT INTO PlaylistAndVideo(playlistLocalId, youtubeIdVideo) " +
                "SELECT " + playlistVideo.getPlaylistId() + ",?" +
                " WHERE NOT EXISTS(SELECT * FROM PlaylistAndVideo" +
                " WHERE playlistLocalId = " + playlistVideo.getPlaylistId() + " AND youtubeIdVideo = ?);";

        String videoId = String.valueOf(playlistVideo.getVideoId());
        database.execSQL(sql, new Object[]{videoId, videoId});
    }

    public boolean isVideoInPlaylist(PlaylistVideo pv) {
        String sql = "SELECT * FROM PlaylistAndVideo WHERE youtubeIdVideo like ? AND "
                + "playlistLocalId = " + pv.getPlaylistId();

        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(pv.getVideoId())});
        // Returns true when at least one link row matches. LIKE without wildcards compares the id
        // ignoring ASCII case in SQLite.
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    public void deleteByPlaylist(Playlist playlist) {
        String sql = "playlistLocalId = " + playlist.getId();
        try {
            database.delete("PlaylistAndVideo", sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteVideoFromPlaylist(VideoYoutube video, Playlist playlist) {
        String sql = "playlistLocalId = " + playlist.getId() + " AND youtubeIdVideo like ?";
        try {
            database.delete("PlaylistAndVideo", sql, new String[]{String.valueOf(video.getVideoId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePlaylistVideo(VideoYoutube video, Playlist newPlaylist) {
        ContentValues values = new ContentValues();
        String where = "";
        values.put("youtubeIdVideo", video.getVideoId());
        values.put("playlistLocalId", newPlaylist.getId());
        where = "indexPlaylist = " + video.getFavoriteCount();
        try {
            // The link row is chosen by the indexPlaylist read from the video's favoriteCount.
            // VideoDao's join queries fill that field with the link index, so the video should
            // come from those queries.
            database.update("PlaylistAndVideo", values, where, null);
        } catch (Exception e) {
            Log.e("updateBookmark()", "APP.DB------------>" + e.getMessage());
        }
    }
}
