/*
 * Plain holder of five strings, each set and read through its own accessor. Nothing here checks
 * that is_video holds "0" or "1" or that the matching url is present.
 */
package com.zendavex.salangpur.model;

/**
 * One highlight: an image (is_video "0") or a video (is_video "1"), with its text and date.
 */
public class StatusModel {
    /**
     * Every field stays null until its setter runs.
     */
    private String is_video, text, date, img_url, video_url;

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
