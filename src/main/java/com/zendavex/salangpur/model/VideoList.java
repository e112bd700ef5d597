/*
 * Holds one video's id, caption, url and date as strings, filled from the list answer by
 * VideoGalleryFagment. The id can be set but has no getter here.
 */
package com.zendavex.salangpur.model;

public class VideoList {
    private String id, videoCaption, videoUrl, date;

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public void setVideoCaption(String videoCaption) {
        this.videoCaption = videoCaption;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
