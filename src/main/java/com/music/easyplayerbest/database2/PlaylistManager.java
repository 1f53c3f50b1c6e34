package com.music.easyplayerbest.database2;

import android.content.Context;

import com.music.easyplayerbest.database.DatabaseManager;
import com.music.easyplayerbest.database.PlaylistDao;
import com.music.easyplayerbest.database.PlaylistVideoDao;
import com.music.easyplayerbest.entity.Playlist;

import java.util.ArrayList;

/**
 * This is Playlist Manager
 * It is used for manage database playlist
 */
public class PlaylistManager {
    // Context
    private Context context;

    // Constructor
    public PlaylistManager(Context context) {
        // The context is kept for the manager's lifetime and passed to DatabaseManager on every
        // call.
        this.context = context;
    }

    // Insert a playlist
    public int insertPlaylist(Playlist playlist) {
        // The insert runs between beginTransaction and endTransaction; the returned id comes from
        // the DAO.
        PlaylistDao playlistDao = new PlaylistDao(DatabaseManager.getDatabase(context));
        DatabaseManager.beginTransaction();
        int id = playlistDao.insertPlaylist(playlist);
        DatabaseManager.endTransaction();
        return id;
    }

    // Delete a playlist
    public void deletePlaylist(Playlist playlist) {
        // Deletes the playlist row first, then its video links through PlaylistVideoDao.
        new PlaylistDao(DatabaseManager.getDatabase(context)).deletePlaylist(playlist);
        new PlaylistVideoDao(DatabaseManager.getDatabase(context)).deleteByPlaylist(playlist);
    }

    // Rename a playlist
    public void renamePlaylist(Playlist playlist, String newName) {
        PlaylistDao playlistDao = new PlaylistDao(DatabaseManager.getDatabase(context));
        // Changes the caller's object in memory before the DAO writes it back, so the caller sees
        // the new name.
        playlist.setName(newName);
        playlistDao.updatePlaylist(playlist);
    }

    /**
     * @return All playlists that exist in database
     */
    public ArrayList<Playlist> getPlaylists() {
        // Each query builds a fresh DAO on DatabaseManager.getDatabase(context); no DAO is cached
        // between calls.
        return new PlaylistDao(DatabaseManager.getDatabase(context)).getAllPlaylists();
    }

    /**
     * Search playlist by name
     * @param name name of playlist
     * @return A playlist
     */
    public Playlist getPlaylistByName(String name) {
        return new PlaylistDao(DatabaseManager.getDatabase(context)).getPlaylistByTitle(name);
    }

    /**
     * Search playlist by id
     * @param id id of playlist
     * @return A playlist
     */
    public Playlist getPlaylistById(int id) {
        return new PlaylistDao(DatabaseManager.getDatabase(context)).getPlaylistById(id);
    }
}
