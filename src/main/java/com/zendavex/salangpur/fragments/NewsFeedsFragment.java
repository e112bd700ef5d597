/*
 * init builds the grid over list and calls getList. getList posts getBody to getUrl and turns each
 * entry of the reply's data array into a map with the keys id, title, date and img. The adapter is
 * given list itself, and notifyDataSetChanged after the loop redraws the grid with the new maps.
 * Subclasses change the request through getUrl and getBody, or extend init, and share this parsing
 * and layout.
 */
package com.zendavex.salangpur.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * A grid of news posts from Constants.NEWS_LIST. Blogs, stories and gallery albums come in the
 * same shape and are shown by the subclasses through getUrl and getBody.
 */
public class NewsFeedsFragment extends Fragment {

    Context context;
    GridView gridView;
    ProgressBar progressbar;
    GalleryAdapter adapter;
    /**
     * One map per post. The JSON key image is stored under img, and GalleryFagment reads id, date
     * and title from these maps by position.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach for the adapter and the toasts.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        init(view);
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void init(View view) {
        gridView = view.findViewById(R.id.gridview);
        progressbar = view.findViewById(R.id.progressbar);
        // Created before getList so the reply always finds an adapter to notify.
        adapter = new GalleryAdapter(context, list);
        gridView.setAdapter(adapter);
        getList();
    }

    String getUrl() {
        return Constants.NEWS_LIST;
    }

    JSONObject getBody() {
        // Empty body by default; subclasses add fields.
        return new JSONObject();
    }

    void getList() {
        AndroidNetworking.post(getUrl()).addJSONObjectBody(getBody()).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    // Hidden first, so a reply that fails to parse still removes the spinner.
                    progressbar.setVisibility(View.GONE);
                    Log.e("jsonStr", "" + jsonStr);
                    JSONArray jArr = new JSONObject(jsonStr).optJSONArray("data");
                    // A reply with no data array leaves the grid unchanged and skips the refresh.
                    if (jArr != null) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject object = jArr.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", object.optString("id"));
                            map.put("title", object.optString("title"));
                            map.put("date", object.optString("date"));
                            map.put("img", object.optString("image"));
                            list.add(map);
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
                    // The grid keeps whatever it already showed; only the spinner hides and the
                    // error is shown in a toast.
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(context, "" + anError, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
