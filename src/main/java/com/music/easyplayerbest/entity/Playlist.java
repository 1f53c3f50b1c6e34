/*
 * Mutable playlist record with an id, a name and a video count; the count is whatever a caller
 * sets, not something counted from a list.
 */
package com.music.easyplayerbest.entity;

public class Playlist {
    private int id;
    private String name;
    private int videoCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
