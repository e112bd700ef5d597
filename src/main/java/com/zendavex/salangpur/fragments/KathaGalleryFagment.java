/*
 * Lists videos in a two-column grid filled page by page from the KATHA_VIDEO endpoint, and opens a
 * tapped video in VideoViewActivity. Setup needs internet and the checked permissions: it builds
 * the adapter, asks for page 1 and adds a scroll listener, either at once or after a grant in
 * onRequestPermissionsResult. Scrolling down to the last fully visible item calls loadMore, which
 * shows a null placeholder for 2000 ms, moves page on and asks for it. Each response appends
 * entries from its "response" array to videoList, which the adapter shows. The shared
 * FirstActivity.mp is paused when a video opens and, on resume, follows Common.isplay.
 */
package com.zendavex.salangpur.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.youtube.player.YouTubePlayer;
import com.zendavex.salangpur.Common;
import com.zendavex.salangpur.FirstActivity;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.OnItemClickListener;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.VideoViewActivity;
import com.zendavex.salangpur.adapter.VideoGalleryAdapter;
import com.zendavex.salangpur.model.VideoList;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Constants;
import util.Utils;

public class KathaGalleryFagment extends Fragment implements OnItemClickListener, YouTubePlayer.OnFullscreenListener {

    /**
     * Stored in onAttach and used for the adapter, the internet check and toasts.
     */
    Context context;
    RecyclerView recyclerView;

    YouTubePlayer player;
    private int position;
    ProgressBar progressbar;
    private static final int REQUEST_PERMISSION = 9;
    private final String TAG = KathaGalleryFagment.class.getName();
    private final YouTubePlayer.OnFullscreenListener fullScreenListener = null;
    private final boolean mAutoRotation = false;
    private static final int PORTRAIT_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    private static final int LANDSCAPE_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    String strlivedarshan;
    /**
     * Static, so it is shared across instances; set on the first drag and never reset here. Scroll
     * loading waits until it is true.
     */
    public static boolean scroll_rv = false;

    /**
     * Handed to the adapter in initAdapter; this fragment changes it and then notifies the
     * adapter.
     */
    ArrayList<VideoList> videoList = new ArrayList<>();
    ArrayList<String> videoListId = new ArrayList<>();
    public VideoGalleryAdapter adapter;
    private String videoId;

    public KathaGalleryFagment() {

    }

    int totalVideos = 0;
    /**
     * Page number of the latest request; starts at 1 and is sent as page_no.
     */
    int page = 1;
    boolean isLoading = false;     // Keep track of whether the next page of videos is being loaded

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        init(view);
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void init(View view) {

        recyclerView = view.findViewById(R.id.recycler_video);
        progressbar = view.findViewById(R.id.progressbar);
        // Without internet only a toast is shown and the grid stays empty. If permissions must be
        // asked first, setup continues in onRequestPermissionsResult.
        if (Constants.isInternetAvailable(context)){
            if (isPermissionGranted()) {
                initAdapter();
                getVideos(page);
                initScrollListener();
            }
        }
        else {
            Toast.makeText(context, "No internet available!"+"Please connect your internet", Toast.LENGTH_SHORT).show();
        }

    }

    private void initAdapter() {
        adapter = new VideoGalleryAdapter(context, videoList, this);
        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag sets the flag, so scrolling the code starts cannot trigger
                // loading before the user has dragged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scroll_rv = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the list moved downward.
                if (scroll_rv && dy > 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        // Example: with 20 items, load when the last fully visible index is 19 (20
                        // - 1).
                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == videoList.size() - 1) {
                            //bottom of list!
                            loadMore();
                            // Set as soon as loadMore returns; loadMore only posts work, so the
                            // flag is up before the request goes out, and only the response or
                            // error clears it.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        progressbar.setVisibility(View.GONE);
        // A null entry is appended as a placeholder row and announced as an insertion.
        videoList.add(null);
        adapter.notifyItemInserted(videoList.size() - 1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The placeholder goes before the next page is asked for, so new items follow the
                // real ones. After removal, the size equals the removed index, which is what
                // notifyItemRemoved is given.
                videoList.remove(videoList.size() - 1);
                int scrollPosition = videoList.size();
                adapter.notifyItemRemoved(scrollPosition);
                page++;
                getVideos(page);
                adapter.notifyDataSetChanged();
            }
        }, 2000);

    }

    private void getVideos(int page) {
        JSONObject jsonObject = new JSONObject();
        Log.e("iAlpa ", page + "===");
        try {
            // The page number is sent as a string.
            jsonObject.put("page_no", "" + page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Constants.KATHA_VIDEO).addJSONObjectBody(jsonObject).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                // The flag clears when the page arrives, not when the request is sent.
                isLoading = false;
                try {
                    progressbar.setVisibility(View.GONE);
                    Log.e("jsonStr", "" + jsonStr);

                    JSONObject jObj = new JSONObject(jsonStr);
                    // With no "response" array, nothing is added and the adapter is not notified.
                    JSONArray jArr = jObj.optJSONArray("response");
                    if (jArr != null) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject object = jArr.optJSONObject(i);
                            VideoList video = new VideoList();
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
                // page goes back to the one before the failed page, so the next loadMore asks for
                // that page again.
                KathaGalleryFagment.this.page = page - 1;
                isLoading = false;
                try {
                    progressbar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns true or asks for permissions and returns false. On Android 13 and later the
     * four-permission request is made only when none of them is granted. Both checks ask only when
     * every permission listed is denied. Example: with only CAMERA granted, both checks pass and
     * setup runs.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_PERMISSION);
                return false;
            }
        }
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // The results may come in another order than asked, so CAMERA, which both requests
            // hold, is looked up by name. Setup continues only if it was granted.
            int camera = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            // A denied CAMERA, or an answer without CAMERA, shows a toast and leaves the grid
            // empty.
            if (camera >= 0 && grantResults[camera] == PackageManager.PERMISSION_GRANTED) {
                initAdapter();
                getVideos(page);
                initScrollListener();
            } else {
                Toast.makeText(context, "Permission not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(int position) {
        // Pauses the shared player before the video screen opens; onResume decides whether it
        // starts again.
        FirstActivity.mp.pause();
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
        // position comes from the adapter and indexes videoList directly.
        intent.putExtra("video_url", videoList.get(position).getVideoUrl());
        startActivity(intent);

        Log.e(TAG, "onClick:vid_url:" + videoList.get(position).getVideoUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Common.isplay decides whether the shared player plays or stays paused when this screen
        // returns.
        if (Common.isplay) {
            FirstActivity.mp.start();
        } else {
            FirstActivity.mp.pause();
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Fullscreen asks for landscape following the sensor; leaving it asks for portrait
        // following the sensor.
        if (isFullscreen) {
            getActivity().setRequestedOrientation(LANDSCAPE_ORIENTATION);
        } else {
            getActivity().setRequestedOrientation(PORTRAIT_ORIENTATION);
        }
    }
}
