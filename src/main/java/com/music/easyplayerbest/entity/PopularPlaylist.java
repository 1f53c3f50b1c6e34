/*
 * Mutable holder for a playlist listed by the remote service, with an id, name, image, author,
 * published date as text and a total video count. VideoFetcher.getPopularPlaylists fills every
 * field from one JSON object.
 */
package com.music.easyplayerbest.entity;

public class PopularPlaylist {
    private int id;
    private String name;
    private String image;
    private String author;
    private String publishedDate;

    /**
     * This is the count the server reports; nothing checks it against the number of videos fetched
     * later.
     */
    private int totalVideos;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.totalVideos = totalVideos;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }
}
