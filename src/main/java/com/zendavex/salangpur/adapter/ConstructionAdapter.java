/*
 * Shows a list of ConstructionModel images in a RecyclerView where the type string given to the
 * constructor picks both the row layout and what a tap does. For "video" rows the picture is a
 * YouTube thumbnail built from the item's URL. A tap on a video pauses the shared FirstActivity.mp
 * player and opens VideoViewActivity. For "construction", "news" and "past" a tap opens
 * GalleryImagesViewPagerFragment over the current fragment, paging through the separate imageList.
 * The gallery path needs the context to be a FragmentActivity that has R.id.frgment_container.
 */
package com.zendavex.salangpur.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendavex.salangpur.FirstActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.VideoViewActivity;
import com.zendavex.salangpur.fragments.GalleryImagesViewPagerFragment;
import com.zendavex.salangpur.model.ConstructionModel;

import java.util.ArrayList;

public class ConstructionAdapter extends RecyclerView.Adapter<ConstructionAdapter.ViewHolder> {

    Context context;
    /**
     * Items bound to rows; its size is the item count, and each item's image URL feeds both the
     * picture and, for videos, the player intent.
     */
    ArrayList<ConstructionModel> list;
    String type;
    /**
     * Passed whole to the gallery fragment with the tapped row's position as the start index, so
     * its order is expected to line up with list.
     */
    ArrayList<String> imageList;

    public ConstructionAdapter(Context context, ArrayList<ConstructionModel> list, String type, ArrayList<String> imageList) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.imageList = imageList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        // type must be non-null because equals is called on it; any value other than the four
        // known ones falls back to the raw_construction layout.
        if (type.equals("construction"))
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_construction, parent, false);
        else if (type.equals("video"))
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_video, parent, false);
        else if (type.equals("news"))
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_news, parent, false);
        else if (type.equals("past"))
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_past, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_construction, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (type.equals("video")) {

            Log.e("List.get(position)", "=>" + list.get(position).getImage_url());
            String url = list.get(position).getImage_url();
            String thumbUrl = "https://img.youtube.com/vi/" + url.substring(url.lastIndexOf("/") + 1) + "/0.jpg";
            Glide.with(context).load(thumbUrl).centerCrop().into(holder.ivConstruction); //call youtube based image

        } else {

            Glide.with(context).load(list.get(position).getImage_url()).centerCrop().into(holder.ivConstruction);

        }

        // position is captured at bind time; with an unknown type the row shows an image, but no
        // case in the switch below matches, so a tap does nothing.
        holder.ivConstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (type) {
                    case "video":

                        // Pauses the app-wide player first so its audio does not play over the
                        // video.
                        FirstActivity.mp.pause();
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("video_url", list.get(position).getImage_url());
                        context.startActivity(intent);

                        break;
                    case "construction":
                    case "news":
                    case "past":
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);

                        bundle.putStringArrayList("imagearray", imageList);
                        Fragment fragment = new GalleryImagesViewPagerFragment();
                        fragment.setArguments(bundle);
                        // The cast throws ClassCastException if the adapter was built with a
                        // context that is not a FragmentActivity.
                        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.frgment_container, fragment);
                        // Hides the fragment already in the container so only the new gallery
                        // shows; add and hide share one back-stack entry, so Back removes the
                        // gallery and shows the earlier fragment again.
                        ft.hide(((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.frgment_container));
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView ivConstruction;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivConstruction = itemView.findViewById(R.id.ivConstruction);

        }
    }
}
