/*
 * Overrides the album grid's hooks. The header shows Common.SelectedDate, and the request goes to
 * the darshan endpoint with type "past" and a body carrying that date, so the grid lists one day's
 * photos.
 */
package com.zendavex.salangpur.fragments;

import com.zendavex.salangpur.Common;

import org.json.JSONObject;

import util.Constants;

/**
 * The darshan photos of Common.SelectedDate (yyyy-MM-dd) from Constants.TODAYS_DARSHAN, in the
 * same grid as an album.
 */
public class PreviousDarshanFragment extends GalleryEventImagesFragment {

    @Override
    void showHeader() {
        tvDate.setText(Common.SelectedDate);
    }

    @Override
    String getType() {
        return "past";
    }

    @Override
    String getUrl() {
        return Constants.TODAYS_DARSHAN;
    }

    @Override
    JSONObject getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", Common.SelectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the put fails, the object is still returned, without the date.
        return jsonObject;
    }
}
