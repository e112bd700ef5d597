/*
 * Holds one donation type's id, name and image, along with its list of pay options.
 */
package com.zendavex.salangpur.model;

import java.util.ArrayList;

/**
 * A donation type with its pay options; payOption stays empty when the server sends none.
 */
public class DonationType {
    private String id, name, image;
    /**
     * getPayOption returns this list itself, not a copy, and setPayOption stores the list it is
     * given. Changes made through either reference show here.
     */
    private ArrayList<String> payOption = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public ArrayList<String> getPayOption() {
        return payOption;
    }

    public void setPayOption(ArrayList<String> payOption) {
        this.payOption = payOption;
    }
}
