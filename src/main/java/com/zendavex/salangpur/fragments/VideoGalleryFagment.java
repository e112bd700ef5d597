/*
 * Sets up a two-column RecyclerView over videoList and posts an empty JSON body to the video list
 * endpoint. Each element of the answer's "response" array becomes a VideoList appended to that
 * list. The adapter shares the list object, so one notify after the loop shows every new row, and
 * onClick reads the tapped video from it by position. The static FirstActivity.mp player is paused
 * before a video opens, then started or paused according to Common.isplay on each resume.
 */
package com.zendavex.salangpur.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.Common;
import com.zendavex.salangpur.FirstActivity;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.OnItemClickListener;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.VideoViewActivity;
import com.zendavex.salangpur.adapter.VideoGalleryAdapter;
import com.zendavex.salangpur.model.VideoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * A two-column grid of all videos from Constants.VIDEO_GALLERY_LIST. Tapping one opens
 * VideoViewActivity.
 */
public class VideoGalleryFagment extends Fragment implements OnItemClickListener {

    /**
     * Set in onAttach and used for the adapter, the layout manager and the error toast.
     */
    Context context;
    RecyclerView recyclerView;
    ProgressBar progressbar;
    VideoGalleryAdapter adapter;
    ArrayList<VideoList> videoList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        init(view);
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void init(View view) {
        recyclerView = view.findViewById(R.id.recycler_video);
        progressbar = view.findViewById(R.id.progressbar);
        adapter = new VideoGalleryAdapter(context, videoList, this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, because the answer's callback
        // notifies it.
        getVideos();
    }

    private void getVideos() {
        AndroidNetworking.post(Constants.VIDEO_GALLERY_LIST).addJSONObjectBody(new JSONObject()).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    // The bar is hidden before parsing, so it goes away even when the body is not
                    // valid JSON.
                    progressbar.setVisibility(View.GONE);
                    Log.e("jsonStr", "" + jsonStr);
                    // A missing or non-array "response" gives null, which leaves the grid empty
                    // and skips the notify.
                    JSONArray jArr = new JSONObject(jsonStr).optJSONArray("response");
                    if (jArr != null) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject object = jArr.optJSONObject(i);
                            VideoList video = new VideoList();
                            // Absent keys become empty strings through optString.
                            video.setVideoCaption(object.optString("video_caption"));
                            video.setVideoUrl(object.optString("video_url"));
                            video.setDate(object.optString("date"));
                            video.setId(object.optString("id"));
                            videoList.add(video);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Errors while hiding the bar or showing the toast are only logged.
                try {
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(context, "" + anError, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(int position) {
        // Pausing the shared tone here keeps it from playing under the video. onResume decides
        // whether it comes back.
        FirstActivity.mp.pause();
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
        // position indexes videoList, the same list the adapter shows.
        intent.putExtra("video_url", videoList.get(position).getVideoUrl());
        startActivity(intent);
    }

    /**
     * Back from a video, the tone follows Common.isplay again, as on Katha.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This also runs when the fragment first appears, not only on return from a video.
        if (Common.isplay) {
            FirstActivity.mp.start();
        } else {
            FirstActivity.mp.pause();
        }
    }
}
