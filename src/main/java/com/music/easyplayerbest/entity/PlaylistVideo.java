/*
 * Pairs a video id string with a playlist id; VideoManager builds one of these to link a video to
 * a playlist.
 */
package com.music.easyplayerbest.entity;

public class PlaylistVideo {
    private String videoId;
    private int playlistId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }
}
