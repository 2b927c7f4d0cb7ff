/*
 * Holds one video, its five strings set once in the constructor and only read back. The date is
 * text in dd-MM-yyyy order, so comparing two dates as strings compares the day first and does not
 * give calendar order.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One video of the school's channel; date is dd-MM-yyyy.
 */
public class YoutubeVideo {

    private String videoId;
    private String title;
    private String thumbnail;
    private String date;
    private String description;

    public YoutubeVideo(String videoId, String title, String thumbnail, String date, String description) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnail = thumbnail;
        this.date = date;
        this.description = description;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
