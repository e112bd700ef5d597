/*
 * Feeds a grid of gallery cells from a list of string maps, reading the keys "title", "date", "id"
 * and "img" from each entry. getView reuses recycled cells through a ViewHolder kept in the view's
 * tag. It passes each "img" value to the shared ImageLoader, which was created with the path
 * string "/KashtbhanjanDev/Gallery/", to show in the cell's image view.
 */
package com.zendavex.salangpur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavex.salangpur.R;

import java.util.ArrayList;
import java.util.HashMap;

import util.ImageLoader;

public class GalleryAdapter extends BaseAdapter {
    Context context;
    /**
     * Each map is one cell; a missing key makes get return null for that field.
     */
    ArrayList<HashMap<String, String>> itemList;
    LayoutInflater inflater;
    public ImageLoader imageLoader;

    public GalleryAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        this.itemList = itemList;
        imageLoader = new ImageLoader(context, "/KashtbhanjanDev/Gallery/");

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The inflater is fetched on first use and then kept for later calls.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Only a null convertView is inflated and given a new holder; a recycled view already
        // carries its holder as its tag, so findViewById runs once per cell view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_grid_cell, null);
            holder = new ViewHolder();
            holder.ll = convertView.findViewById(R.id.ll);
            holder.tv_event = convertView.findViewById(R.id.tv_event);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        HashMap<String, String> item = itemList.get(position);
        holder.tv_event.setText(item.get("title"));
        holder.tv_date.setText(item.get("date"));
        holder.id = item.get("id");
        holder.date = item.get("date");
        holder.title = item.get("title");
        // Skips image loading if the layout has no imageView, so a cell without one still shows
        // its text.
        if (holder.imageView != null) {
           imageLoader.DisplayImage(item.get("img"), holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {

        String id, title, date;
        LinearLayout ll;
        TextView tv_event, tv_date;
        ImageView imageView;
    }
}
