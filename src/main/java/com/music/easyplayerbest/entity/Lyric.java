package com.music.easyplayerbest.entity;

/**
 * One lyric search result, filled by Gson from the lyric service's JSON array.
 */
public class Lyric {
    private String songName;
    private String singer;
    private String album;
    private String snippet;
    private String thumbnailUrl;

    public String getSongName() {
        return songName;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
