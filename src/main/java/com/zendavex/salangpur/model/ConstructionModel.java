package com.zendavex.salangpur.model;

/**
 * An album photo or video link; a video keeps its link in image_url.
 */
public class ConstructionModel {
    private String alb_id, image_url, date, title;

    public void setAlb_id(String alb_id) {
        this.alb_id = alb_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
