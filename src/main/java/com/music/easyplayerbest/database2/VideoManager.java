package com.music.easyplayerbest.database2;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.music.easyplayerbest.database.DatabaseManager;
import com.music.easyplayerbest.database.PlaylistVideoDao;
import com.music.easyplayerbest.database.VideoDao;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.PlaylistVideo;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * This is Video Manager
 */
public class VideoManager {

    private Context context;

    public VideoManager(Context context) {
        this.context = context;
    }

    // Insert a video into database
    public void insertVideo(VideoYoutube video) {
        // Wraps the insert in the same begin and end transaction calls that
        // PlaylistManager.insertPlaylist uses.
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        DatabaseManager.beginTransaction();
        videoDao.insertVideo(video);
        DatabaseManager.endTransaction();
    }

    // Link video to playlist
    public void linkVideoToPlaylist(VideoYoutube video, Playlist playlist) {
        new PlaylistVideoDao(DatabaseManager.getDatabase(context)).updatePlaylistVideo(video, playlist);
    }

    // Add video to playlist
    public void addVideoToPlaylist(VideoYoutube video, Playlist playlist) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        // If video don't exist in database then insert this video into database
        if (videoDao.getVideoByYoutubeId(video.getVideoId()) == null) {
            insertVideo(video);
        }
        // Link video to playlist
        PlaylistVideoDao playlistVideoDao = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
        PlaylistVideo playlistVideo = new PlaylistVideo();
        playlistVideo.setPlaylistId(playlist.getId());
        playlistVideo.setVideoId(video.getVideoId());
        // If not exist -> insert
        if (!playlistVideoDao.isVideoInPlaylist(playlistVideo)) {
            playlistVideoDao.insertPlaylistVideo(playlistVideo);
            // Notify changes done
            Toast.makeText(context, "This video added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
            // The refresh broadcast, the counter increment and the count broadcast run only when a
            // new link is written.
            context.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
            // The new-playlist counter goes up by one for each video added through this method.
            SessionPrefs.setCountNewPlaylist(context, SessionPrefs.getCountNewPlaylist(context) + 1);
            context.sendBroadcast(new Intent("us.music.player.action.UPDATE_TEXT_COUNT"));
        } else {
            Toast.makeText(context, "This video is exist in " + playlist.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    // Add videos to playlist
    public void addVideosToPlaylist(List<VideoYoutube> myList, Playlist playlist) {
        // Unlike addVideoToPlaylist, this loop has no isLinked check: insertPlaylistVideo is
        // called for every item, and the DAO handles duplicates. It shows no toast and sends no
        // refresh broadcast.
        for (int i = 0; i < myList.size(); i++) {
            VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
            // If video don't exist in database then insert this video into database
            if (videoDao.getVideoByYoutubeId(myList.get(i).getVideoId()) == null) {
                insertVideo(myList.get(i));
            }
            // Link video to playlist
            PlaylistVideoDao playlistVideoDao = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
            PlaylistVideo playlistVideo = new PlaylistVideo();
            playlistVideo.setPlaylistId(playlist.getId());
            playlistVideo.setVideoId(myList.get(i).getVideoId());
            playlistVideoDao.insertPlaylistVideo(playlistVideo);
        }
        // Notify changes done
        SessionPrefs.setCountNewPlaylist(context, SessionPrefs.getCountNewPlaylist(context) + 1);
        context.sendBroadcast(new Intent("us.music.player.action.UPDATE_TEXT_COUNT"));
    }

    // Get all videos existing in database
    public List<VideoYoutube> getAllVideos() {
        return new VideoDao(DatabaseManager.getDatabase(context)).getVideosInAnyPlaylist();
    }

    // Get video by ID
    public VideoYoutube getVideoById(String video_youtube_id) {
        return new VideoDao(DatabaseManager.getDatabase(context)).getVideoByYoutubeId(video_youtube_id);
    }

    // Append video at the end ot playing list
    public void appendVideo(VideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        // The history counter holds the next free position: read it, then increment it. Example: a
        // stored 5 puts the video at 5 and leaves the counter at 6.
        int at = SessionPrefs.getHistory(context);
        SessionPrefs.setHistory(context, at + 1);
        videoDao.setHistory(video, at);
    }

    // Prepend the beginning of playing list
    public void prependVideo(VideoYoutube video) {
        // Position 0 comes before every appended video, because clearVideos restarts the counter
        // at 1.
        new VideoDao(DatabaseManager.getDatabase(context)).setHistory(video, 0);
    }

    // Re-insert video into position
    public void reinsertVideoAtPosition(VideoYoutube video) {
        // Uses the position the video already carries, so it must have been set before this call.
        new VideoDao(DatabaseManager.getDatabase(context)).setHistory(video, video.getPosition());
    }

    public void setDownloaded(VideoYoutube video, int status) {
        new VideoDao(DatabaseManager.getDatabase(context)).setDownloaded(video, status);
    }

    // Get all videos in a specific playlist
    public ArrayList<VideoYoutube> getPlaylistVideos(Playlist playlist) {
        return new VideoDao(DatabaseManager.getDatabase(context)).getVideosInPlaylist(playlist);
    }

    // Get all videos existing in playing list
    public ArrayList<VideoYoutube> getVideoQueue() {
        return new VideoDao(DatabaseManager.getDatabase(context)).getHistoryVideos();
    }

    // Clear video in playing list
    public void clearVideos() {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        // The counter restarts at 1, which leaves position 0 for prependVideo.
        SessionPrefs.setHistory(context, 1);
        videoDao.clearHistory();
    }

    // Remove video from a specific playlist
    public void removeVideoFromPlaylist(VideoYoutube video, Playlist selectedPlaylist) {
        // Removes only the link between video and playlist through PlaylistVideoDao.
        new PlaylistVideoDao(DatabaseManager.getDatabase(context)).deleteVideoFromPlaylist(video, selectedPlaylist);
    }
}
