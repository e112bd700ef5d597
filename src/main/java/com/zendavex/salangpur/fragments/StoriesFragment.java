/*
 * Reuses the blog list, reporting Constants.STORY as its type.
 */
package com.zendavex.salangpur.fragments;

import util.Constants;

public class StoriesFragment extends BlogsFragment {

    @Override
    int getType() {
        return Constants.STORY;
    }
}
