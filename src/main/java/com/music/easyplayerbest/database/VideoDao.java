/*
 * Persists video records in the video table and reads them back for the history and playlist
 * screens. Several columns hold a field other than the one they are named for, and the insert and
 * every reader map them the same way. The description column holds the published date, rating
 * holds the thumbnail URL, favorite holds the rating, download holds the like count used as the
 * download flag, and playlistLocalId holds the description. Playback history is a positive number
 * in the history column, cleared by setting it to 0. Join queries add the PlaylistAndVideo link
 * index, kept in favoriteCount.
 */
package com.music.easyplayerbest.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;

import java.util.ArrayList;
import java.util.List;

public class VideoDao {
    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE video(id INTEGER PRIMARY KEY AUTOINCREMENT, youtubeId TEXT, title TEXT, duration INTEGER, viewCount INTEGER, author TEXT, description TEXT, rating TEXT, favorite INTEGER, history INTEGER, download INTEGER, playlistLocalId TEXT );");
    }

    public VideoDao(SQLiteDatabase database) {
        this.database = database;
    }

    public long insertVideo(VideoYoutube video) {
        ContentValues values = new ContentValues();
        values.put("youtubeId", video.getVideoId());
        values.put("title", video.getTitle());
        values.put("duration", video.getDuration());
        values.put("viewCount", video.getViewCount());
        values.put("author", video.getAuthor());
        values.put("description", video.getPublishedDate());
        values.put("rating", video.getThumbnailUrl());
        values.put("favorite", video.getRating());
        values.put("download", video.getLikeCount());
        values.put("playlistLocalId", video.getDescription());

        // Returns the new row id, or -1 when the insert is ignored because of a conflict. id is
        // left out so that SQLite assigns it.
        return database.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes the download flag that readers load into likeCount. Every row whose youtubeId matches
     * the given id, ignoring ASCII case, is updated.
     */
    public void setDownloaded(VideoYoutube item, int status) {
        ContentValues values = new ContentValues();
        values.put("download", status);
        String where = "";
        where = "youtubeId like ?";
        try {
            database.update("video", values, where, new String[]{String.valueOf(item.getVideoId())});
        } catch (Exception e) {
            Log.e("updateBookmark()", "APP.DB------------>" + e.getMessage());
        }
    }

    /**
     * Stores position in the history column. getHistoryVideos lists only rows where it is above 0,
     * highest first, so a larger value puts the video nearer the top and 0 hides it.
     */
    public void setHistory(VideoYoutube item, int position) {
        ContentValues values = new ContentValues();
        values.put("history", position);
        String where = "youtubeId like ?";
        try {
            database.update("video", values, where, new String[]{String.valueOf(item.getVideoId())});
        } catch (Exception e) {
            Log.e("updateBookmark()", "APP.DB------------>" + e.getMessage());
        }
    }

    public VideoYoutube getVideoByYoutubeId(String videoId) {
        VideoYoutube video = null;
        String sql = "SELECT * FROM video WHERE youtubeId like ?";
        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(videoId)});
        // When several rows share the id, the loop keeps the last one. Null is returned when none
        // match.
        if (c.moveToFirst()) {
            do {
                video = new VideoYoutube();
                video.setVideoId(c.getString(c.getColumnIndex("youtubeId")));
                video.setTitle(c.getString(c.getColumnIndex("title")));
                video.setDuration(c.getInt(c.getColumnIndex("duration")));
                video.setViewCount(c.getInt(c.getColumnIndex("viewCount")));
                video.setAuthor(c.getString(c.getColumnIndex("author")));
                video.setPublishedDate(c.getString(c.getColumnIndex("description")));
                video.setThumbnailUrl(c.getString(c.getColumnIndex("rating")));
                video.setRating(c.getInt(c.getColumnIndex("favorite")));
                video.setPosition(c.getInt(c.getColumnIndex("history")));
                video.setLikeCount(c.getInt(c.getColumnIndex("download")));

                video.setCommentCount(c.getInt(c.getColumnIndex("id")));

                video.setDescription(c.getString(c.getColumnIndex("playlistLocalId")));

            } while (c.moveToNext());
        }
        c.close();
        return video;
    }

    public List<VideoYoutube> getVideosInAnyPlaylist() {
        List<VideoYoutube> videos = new ArrayList<VideoYoutube>();
        // A left join returns every video row, linked or not. A video linked to several playlists
        // appears once per link, because each link has its own indexPlaylist.
        String sql = QueryBuilder.buildLeftJoinQuery("video", "PlaylistAndVideo", "youtubeId", "youtubeIdVideo");
        Cursor c = database.rawQuery(sql, null);

        // An empty result gives null rather than an empty list, so callers must check for null;
        // the other list queries here do the same.
        if (c.moveToFirst()) {
            do {
                VideoYoutube video = new VideoYoutube();
                video.setVideoId(c.getString(c.getColumnIndex("youtubeId")));
                video.setTitle(c.getString(c.getColumnIndex("title")));
                video.setDuration(c.getInt(c.getColumnIndex("duration")));
                video.setViewCount(c.getInt(c.getColumnIndex("viewCount")));
                video.setAuthor(c.getString(c.getColumnIndex("author")));
                video.setPublishedDate(c.getString(c.getColumnIndex("description")));
                video.setThumbnailUrl(c.getString(c.getColumnIndex("rating")));
                video.setRating(c.getInt(c.getColumnIndex("favorite")));
                video.setPosition(c.getInt(c.getColumnIndex("history")));
                video.setLikeCount(c.getInt(c.getColumnIndex("download")));
                video.setCommentCount(c.getInt(c.getColumnIndex("id")));

                // favoriteCount receives the link index, which updatePlaylistVideo later uses to
                // find this link row.
                video.setFavoriteCount(c.getInt(c.getColumnIndex("indexPlaylist")));
                video.setDescription(c.getString(c.getColumnIndex("playlistLocalId")));
                videos.add(video);
            } while (c.moveToNext());
        } else videos = null;
        c.close();

        return videos;
    }


    public ArrayList<VideoYoutube> getVideosInPlaylist(Playlist playlist) {
        ArrayList<VideoYoutube> videos = new ArrayList<>();
        // The where value carries the playlist id plus an ORDER BY. For playlist 5 the query ends
        // "where t2.playlistLocalId = 5 ORDER BY t2.indexPlaylist DESC", so the most recently
        // added videos come first.
        String sql = QueryBuilder.buildInnerJoinQuery("video", "PlaylistAndVideo", "youtubeId", "youtubeIdVideo", "playlistLocalId", playlist.getId() + " ORDER BY t2.indexPlaylist DESC");
        Cursor c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                VideoYoutube video = new VideoYoutube();
                video.setVideoId(c.getString(c.getColumnIndex("youtubeId")));
                video.setTitle(c.getString(c.getColumnIndex("title")));
                video.setDuration(c.getInt(c.getColumnIndex("duration")));
                video.setViewCount(c.getInt(c.getColumnIndex("viewCount")));
                video.setAuthor(c.getString(c.getColumnIndex("author")));
                video.setPublishedDate(c.getString(c.getColumnIndex("description")));
                video.setThumbnailUrl(c.getString(c.getColumnIndex("rating")));
                video.setRating(c.getInt(c.getColumnIndex("favorite")));
                video.setPosition(c.getInt(c.getColumnIndex("history")));
                video.setLikeCount(c.getInt(c.getColumnIndex("download")));
                video.setCommentCount(c.getInt(c.getColumnIndex("id")));

                video.setFavoriteCount(c.getInt(c.getColumnIndex("indexPlaylist")));
                // playlistLocalId here is the video table's own column, which holds the
                // description, since the join selects only t1.* and the link index.
                video.setDescription(c.getString(c.getColumnIndex("playlistLocalId")));
                videos.add(video);
            } while (c.moveToNext());
        } else videos = null;
        c.close();

        return videos;
    }

    public ArrayList<VideoYoutube> getHistoryVideos() {
        ArrayList<VideoYoutube> videos = null;
        videos = new ArrayList<VideoYoutube>();
        // Only videos with a positive history value are listed, highest first. For stored values
        // 7, 0 and 3, the result is 7 then 3.
        String sql = "SELECT * FROM video WHERE history > 0 "
                + " ORDER BY history DESC";

        Cursor c = database.rawQuery(sql, null);
        Log.i("getVideoFavorite()", "PlayTube------------>" + c.getCount());
        if (c.moveToFirst()) {
            do {
                VideoYoutube item = new VideoYoutube();
                item.setVideoId(c.getString(c.getColumnIndex("youtubeId")));
                item.setTitle(c.getString(c.getColumnIndex("title")));
                item.setDuration(c.getInt(c.getColumnIndex("duration")));
                item.setViewCount(c.getInt(c.getColumnIndex("viewCount")));
                item.setAuthor(c.getString(c.getColumnIndex("author")));
                item.setPublishedDate(c.getString(c.getColumnIndex("description")));
                item.setThumbnailUrl(c.getString(c.getColumnIndex("rating")));
                item.setRating(c.getInt(c.getColumnIndex("favorite")));
                item.setPosition(c.getInt(c.getColumnIndex("history")));
                item.setLikeCount(c.getInt(c.getColumnIndex("download")));
                item.setCommentCount(c.getInt(c.getColumnIndex("id")));

                item.setDescription(c.getString(c.getColumnIndex("playlistLocalId")));
                videos.add(item);
            } while (c.moveToNext());
        } else videos = null;
        c.close();

        return videos;
    }

    public void clearHistory() {
        ContentValues values = new ContentValues();
        values.put("history", 0);

        try {
            // A null where clause updates every row. All videos then drop out of getHistoryVideos,
            // while their other data stays.
            database.update("video", values, null, null);
        } catch (Exception e) {
            Log.e("updateBookmark()", "APP.DB------------>" + e.getMessage());
        }
    }
}
