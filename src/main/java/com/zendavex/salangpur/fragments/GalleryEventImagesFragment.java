/*
 * Reads the album's id, title and date from the fragment arguments, shows the title and date as a
 * header, then posts album_id to the gallery endpoint. Each entry of the reply's data array adds
 * one ConstructionModel to photoList and its URL to imageList, at the same index in both. The
 * two-column grid then redraws from them. getType, getUrl and getBody are hooks in the same style
 * as NewsFeedsFragment, so a subclass can point this screen at another source.
 */
package com.zendavex.salangpur.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.adapter.ConstructionAdapter;
import com.zendavex.salangpur.model.ConstructionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * The photos of one album (arguments event_id, event_date and event_title) from
 * Constants.GALLERY_LIST. A tap opens GalleryImagesViewPagerFragment through ConstructionAdapter.
 */
public class GalleryEventImagesFragment extends Fragment {

    Context context;
    TextView tvTitle, tvDate;
    RecyclerView recyclerView;
    ProgressBar progressbar;
    ConstructionAdapter adapter;
    /**
     * The two lists are kept the same length and order: entry i of each is the same photo.
     */
    ArrayList<ConstructionModel> photoList = new ArrayList<>();
    ArrayList<String> imageList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        init(view);
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void init(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvDate = view.findViewById(R.id.tv_date);
        recyclerView = view.findViewById(R.id.recycler_photos);
        progressbar = view.findViewById(R.id.progressbar);
        // The adapter casts its context to FragmentActivity when a photo is tapped.
        adapter = new ConstructionAdapter(requireActivity(), photoList, getType(), imageList);
        // Two columns per row; without a layout manager the RecyclerView lays out nothing.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        // Both run after the adapter exists, so the reply's notifyDataSetChanged always has an
        // adapter to call.
        showHeader();
        getPhotos();
    }

    void showHeader() {
        // requireArguments throws IllegalStateException when the fragment has no arguments.
        // GalleryFagment sets all three keys.
        tvTitle.setText(requireArguments().getString("event_title"));
        tvDate.setText(requireArguments().getString("event_date"));
    }

    String getType() {
        return "construction";
    }

    String getUrl() {
        return Constants.GALLERY_LIST;
    }

    JSONObject getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing event_id is sent as an empty album_id instead of failing.
            jsonObject.put("album_id", requireArguments().getString("event_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    void getPhotos() {
        AndroidNetworking.post(getUrl()).addJSONObjectBody(getBody()).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    // Hidden before parsing, so a reply that fails to parse still clears the
                    // spinner.
                    progressbar.setVisibility(View.GONE);
                    Log.e("jsonStr", "" + jsonStr);
                    JSONArray jArr = new JSONObject(jsonStr).optJSONArray("data");
                    // Without a data array nothing is added and the grid is not refreshed.
                    if (jArr != null) {
                        for (int i = 0; i < jArr.length(); i++) {
                            ConstructionModel model = new ConstructionModel();
                            model.setImage_url(jArr.optJSONObject(i).optString("image_url"));
                            photoList.add(model);
                            // Added right after its model so that index i in imageList matches
                            // grid position i.
                            imageList.add(model.getImage_url());
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                try {
                    // On failure the spinner hides and the error's string form is shown in a
                    // toast; the lists stay as they were.
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(context, "" + anError, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
