/*
 * Shows video gallery cells in a RecyclerView, each with a date, a caption and a YouTube thumbnail
 * built from the item's embed URL. A tap on the thumbnail reports the row position to the
 * OnItemClickListener passed in, and that listener decides what to play. getCount and getItem
 * mirror the RecyclerView count for callers that expect list-adapter style methods.
 */
package com.zendavex.salangpur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendavex.salangpur.OnItemClickListener;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.model.VideoList;

import java.util.ArrayList;

import util.ImageLoader;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.MyViewHolder> {
    public ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, so the adapter shows the caller's own list object and
     * sees its later changes once notified.
     */
    ArrayList<VideoList> videoLists = new ArrayList<>();
    private String TAG = VideoGalleryAdapter.class.getName();
    Context context;
    OnItemClickListener onItemClickListener;


    public VideoGalleryAdapter(Context context, ArrayList<VideoList> videoLists, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.videoLists = videoLists;
        this.onItemClickListener = onItemClickListener;
    }

    public int getCount() {
        return videoLists.size();
    }

    public Object getItem(int position) {
        return videoLists.get(position);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_gallery_grid_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Any failure while binding, such as a null URL, is printed and the row is left as it was,
        // which for a recycled holder can mean the previous item's content.
        try {
            holder.date = videoLists.get(position).getDate();
            holder.title = videoLists.get(position).getVideoCaption();

            holder.tv_date.setText(holder.date);
            holder.tv_event.setText(holder.title);
            String url = videoLists.get(position).getVideoUrl();
            String replacedUrl = url.replace("https://www.youtube.com/embed/", "");
            String thumbUrl = "https://img.youtube.com/vi/" + replacedUrl + "/0.jpg";
            Glide.with(context).load(thumbUrl).centerCrop().into(holder.ivThumbnail);
            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at this bind.
                    onItemClickListener.onClick(position);

                    startDarshan();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return videoLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    void startDarshan() {
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        String id, title, date;
        LinearLayout ll;
        TextView tv_event, tv_date;
        ImageView ivThumbnail;


        public MyViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.ll);
            tv_event = view.findViewById(R.id.tv_event);
            tv_date = view.findViewById(R.id.tv_date);
            // The thumbnail view has the id web_view in the cell layout.
            ivThumbnail = view.findViewById(R.id.web_view);

        }
    }
}
