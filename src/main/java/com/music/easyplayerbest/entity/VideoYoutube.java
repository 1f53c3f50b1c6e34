/*
 * Carries one video's metadata and lets it pass between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor move the same thirteen fields in the same
 * order, and CREATOR uses that constructor to rebuild instances. copyFrom overwrites every field
 * from another instance, and the rest are plain accessors. VideoManager.reinsertVideoAtPosition
 * also reads position as a queue slot.
 */
package com.music.easyplayerbest.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class VideoYoutube implements Parcelable {
    private String videoId;
    private String title;
    private int duration;
    private int viewCount;
    private String author;
    private String publishedDate;
    private String thumbnailUrl;



    private int rating;
    /**
     * VideoManager.reinsertVideoAtPosition passes this value straight to VideoDao.setHistory as
     * the slot to restore the video into.
     */
    private int position;
    private int likeCount;
    private int commentCount;
    private String description;
    private int favoriteCount;


    /**
     * Leaves the strings null and the ints 0; VideoFetcher starts from this and sets only the id,
     * title, author, view count and duration.
     */
    public VideoYoutube() {

    }

    /**
     * Copies field by field. Strings are shared references, which is harmless because String is
     * immutable; a null argument throws NullPointerException.
     */
    public void copyFrom(VideoYoutube video) {
        this.videoId = video.getVideoId();
        this.title = video.getTitle();
        this.duration = video.getDuration();
        this.viewCount = video.getViewCount();
        this.author = video.getAuthor();
        this.publishedDate = video.getPublishedDate();
        this.thumbnailUrl = video.getThumbnailUrl();
        this.rating = video.getRating();
        this.position = video.getPosition();
        this.likeCount = video.getLikeCount();
        this.commentCount = video.getCommentCount();
        this.favoriteCount = video.getFavoriteCount();
        this.description = video.getDescription();
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the parcel layout. The private Parcel constructor reads the same
        // types in the same sequence, so any field that is added, removed or moved must change in
        // both places, or every later field is read shifted.
        try {
            parcel.writeString(videoId);
            parcel.writeString(title);
            parcel.writeInt(duration);
            parcel.writeInt(viewCount);
            parcel.writeString(author);
            parcel.writeString(publishedDate);
            parcel.writeString(thumbnailUrl);
            parcel.writeInt(rating);
            parcel.writeInt(position);
            parcel.writeInt(likeCount);
            parcel.writeInt(commentCount);
            parcel.writeInt(favoriteCount);
            parcel.writeString(description);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("writeToParcel()", "DEV.XY------------>" + e.getMessage());
        }
    }

    /**
     * Reached through CREATOR.createFromParcel and reads the sequence written by writeToParcel. If
     * an exception occurs, the fields not yet read keep their defaults and the error is only
     * logged.
     */
    private VideoYoutube(Parcel parcel) {
        try {
            videoId = parcel.readString();
            title = parcel.readString();
            duration = parcel.readInt();
            viewCount = parcel.readInt();
            author = parcel.readString();
            publishedDate = parcel.readString();
            thumbnailUrl = parcel.readString();
            rating = parcel.readInt();
            position = parcel.readInt();
            likeCount = parcel.readInt();
            commentCount = parcel.readInt();
            favoriteCount = parcel.readInt();
            description = parcel.readString();
        } catch (Exception e) {
            Log.e("Video()", "DEV.XY------------>" + e.getMessage());
        }
    }

    /**
     * The Parcelable contract requires a static field named CREATOR. Android uses it to rebuild
     * instances and arrays, for example when a VideoYoutube is read back from an Intent extra.
     */
    public static final Creator<VideoYoutube> CREATOR = new Creator<VideoYoutube>() {
        @Override
        public VideoYoutube createFromParcel(Parcel parcel) {
            return new VideoYoutube(parcel);
        }

        @Override
        public VideoYoutube[] newArray(int i) {
            // Returns an array of i null slots for the framework to fill.
            return new VideoYoutube[i];
        }
    };


    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

}
