/*
 * Reuses NewsFeedsFragment's grid and parsing and changes only the request: it posts to
 * Constants.CATEGORY_LIST with a type field taken from getType.
 */
package com.zendavex.salangpur.fragments;

import org.json.JSONObject;

import util.Constants;

/**
 * The posts of one category from Constants.CATEGORY_LIST, shown like the news.
 */
public class BlogsFragment extends NewsFeedsFragment {

    int getType() {
        return Constants.BLOG;
    }

    @Override
    String getUrl() {
        return Constants.CATEGORY_LIST;
    }

    @Override
    JSONObject getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenating with "" sends the number as JSON text, not as a JSON number.
            jsonObject.put("type", "" + getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
