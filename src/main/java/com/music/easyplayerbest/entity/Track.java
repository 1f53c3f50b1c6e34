/*
 * Mutable description of one audio track: text fields for title, artist, album, path and URL, plus
 * an integer year and track number. No field is validated.
 */
package com.music.easyplayerbest.entity;

public class Track {
    private String title;
    private String artist;
    private String album;
    private String path;
    private String url;
    /**
     * A year of 0 means setYear was never called, since Java initialises int fields to 0;
     * trackNumber behaves the same way.
     */
    private int year;
    private int trackNumber;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }
}
