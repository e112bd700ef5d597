/*
 * Shows the schedule list through a ScheduleAdapter bound to timeList, then posts an anonymous
 * request for the aarti times. A successful answer appends the three times to that same list and
 * notifies the adapter, so the rows change without building a new adapter. A failed request only
 * shows a toast. The context saved in onAttach serves both the adapter and the toast.
 */
package com.zendavex.salangpur.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.adapter.ScheduleAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * The day's schedule. The three aarti times come from Constants.AARTI_TIME; until they arrive, or
 * when the request fails, ScheduleAdapter shows its static times.
 */
public class ScheduleFragment extends Fragment {

    Context context;
    ScheduleAdapter adapter;
    /**
     * The adapter gets this list object itself. It holds nothing until an answer with status "1"
     * adds three entries.
     */
    ArrayList<String> timeList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        ListView listView = view.findViewById(R.id.list_schedule);
        // The adapter must exist before getAartiTime starts, because the answer's callback calls
        // notifyDataSetChanged on it.
        adapter = new ScheduleAdapter(context, timeList);
        listView.setAdapter(adapter);
        getAartiTime();
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void getAartiTime() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Asked as an anonymous user: only the times are read from the answer.
            jsonObject.put("user_id", "");
            jsonObject.put("device_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Constants.AARTI_TIME).addJSONObjectBody(jsonObject).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    Log.e("jsonStr", "" + jsonStr);
                    // Malformed JSON throws here and is only logged, which leaves the list empty.
                    JSONObject jObj = new JSONObject(jsonStr);
                    JSONObject data = jObj.optJSONObject("data");
                    // The answer needs both a "status" of "1" and a "data" object. A missing time
                    // key still adds "" because optString returns an empty string, so this branch
                    // always grows the list by exactly three: mangla first, then shangar, then
                    // sandhya.
                    if (jObj.optString("status").equals("1") && data != null) {
                        timeList.add(data.optString("mangla_aarti"));
                        timeList.add(data.optString("shangar_aarti"));
                        timeList.add(data.optString("sandhya_aarti"));
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Toast.makeText(context, "" + anError, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
