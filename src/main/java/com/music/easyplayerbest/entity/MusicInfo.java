/*
 * Holds one music item's text fields (name, key, thumbnail, link, description, lyrics URL,
 * published date) and an integer count. Callers fill and read it through setter and getter pairs,
 * and nothing checks the values.
 */
package com.music.easyplayerbest.entity;

public class MusicInfo {
    private String name;
    private String key;
    private String thumbnail;
    private String link;
    private String description;
    private String lyricsUrl;
    /**
     * Kept as the text it was given; no date parsing or format check happens here.
     */
    private String publishedDate;
    /**
     * Stays 0 until setCount is called, because Java sets int fields to 0; no range is enforced.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
