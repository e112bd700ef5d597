/*
 * Reuses NewsFeedsFragment's grid and parsing with another URL, and adds a tap handler that opens
 * GalleryEventImagesFragment for the tapped album.
 */
package com.zendavex.salangpur.fragments;

import android.os.Bundle;
import android.view.View;

import com.zendavex.salangpur.MainActivity;

import util.Constants;

/**
 * The albums from Constants.ALBUM_LIST. Tapping one opens its photos over this screen, and back
 * shows the albums again.
 */
public class GalleryFagment extends NewsFeedsFragment {

    @Override
    String getUrl() {
        return Constants.ALBUM_LIST;
    }

    @Override
    void init(View view) {
        // super.init runs first because it assigns gridView, which the listener is set on.
        super.init(view);
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            GalleryEventImagesFragment fragment = new GalleryEventImagesFragment();
            Bundle args = new Bundle();
            // position indexes the parsed list. Its id, date and title become the event_id,
            // event_date and event_title arguments that the photo screen reads.
            args.putString("event_id", list.get(position).get("id"));
            args.putString("event_date", list.get(position).get("date"));
            args.putString("event_title", list.get(position).get("title"));
            fragment.setArguments(args);
            ((MainActivity) requireActivity()).startFragmentWithoutBackStackAdd(fragment);
        });
    }
}
