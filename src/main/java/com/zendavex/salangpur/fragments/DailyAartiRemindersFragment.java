/*
 * Shows the aarti times and lets the user turn reminders on or off for each aarti and for Tuesday
 * and Saturday. init finds the views, reads the logged-in user's id and calls getAartiTime, which
 * fetches the times and the user's saved choices and fills the labels, toggles and poonam date
 * chips. Each toggle's click listener puts one setting into a JSONObject and passes it to
 * setAartiReminder. setAartiReminder adds the user id, stored registration id and device type,
 * then posts the object. Both requests show a non-cancelable dialog that their callbacks dismiss.
 * user_id must be set before either request body is built.
 */
package com.zendavex.salangpur.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Constants;
import util.SessionManager;
import util.Utils;

public class DailyAartiRemindersFragment extends Fragment {

    /**
     * Taken from getActivity in init and used to build the dialogs, toasts and date chips.
     */
    Activity activity;
    View root = null;
    SessionManager sessionManager;
    /**
     * Stays empty unless the session reports a logged-in user, and goes into every request body.
     */
    String user_id = "";
    String m_androidId = "";
    ToggleButton toggle_mangla, toggle_shangar, toggle_sandhya, toggle_poonam, toggle_saturday, toggle_tuesday;
    TextView tvManglaAartiTime, tvShangarAartiTime, tvSandhyaAartiTime, tvSaturdayAartiTime, tvTuesdayAartiTime;
    /**
     * getAartiTime adds one TextView to it for each poonam date.
     */
    MultiSelectToggleGroup layoutPoonamDates;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_daily_aarti_reminders, container, false);

        init();

        Utils.floatingStoreClickManage(root, (MainActivity) requireActivity());

        return root;
    }

    void init() {
        // Assigned first because the SessionManager below and every later dialog are built from
        // it.
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        m_androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        toggle_mangla = root.findViewById(R.id.toggle_mangla);
        toggle_shangar = root.findViewById(R.id.toggle_shangar);
        toggle_sandhya = root.findViewById(R.id.toggle_sandhya);
        toggle_saturday = root.findViewById(R.id.toggle_saturday);
        toggle_tuesday = root.findViewById(R.id.toggle_tuesday);
        toggle_poonam = root.findViewById(R.id.toggle_poonam);
        tvManglaAartiTime = root.findViewById(R.id.tvManglaAartiTime);
        tvShangarAartiTime = root.findViewById(R.id.tvShangarAartiTime);
        tvSandhyaAartiTime = root.findViewById(R.id.tvSandhyaAartiTime);
        tvSaturdayAartiTime = root.findViewById(R.id.tvSaturdayAartiTime);
        tvTuesdayAartiTime = root.findViewById(R.id.tvTuesdayAartiTime);
        layoutPoonamDates = root.findViewById(R.id.layoutPoonamDates);

        // Read before getAartiTime so that the first request already carries the user's id.
        if (sessionManager.isLoggedIn()) {
            user_id = sessionManager.getUserDetails().get("id");
        }

        // Runs before any listener is attached. getAartiTime restores the toggles with setChecked,
        // which does not fire OnClickListener, so loading the saved state sends no update back.
        getAartiTime();

        // Each reminder toggle sends "1" when checked and "0" when unchecked under its own key.
        // The state is read inside the click listener, after the click has already flipped the
        // toggle.
        toggle_mangla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String aarti_mangla = "";

                if (toggle_mangla.isChecked()) {
                    aarti_mangla = "1";
                } else {
                    aarti_mangla = "0";
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("mangla_aarti", aarti_mangla);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAartiReminder(params);
            }
        });

        toggle_shangar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aarti_shangar = "";

                if (toggle_shangar.isChecked()) {
                    aarti_shangar = "1";
                } else {
                    aarti_shangar = "0";
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("shangar_aarti", aarti_shangar);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAartiReminder(params);
            }
        });

        toggle_sandhya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aarti_sandhya = "";

                if (toggle_sandhya.isChecked()) {
                    aarti_sandhya = "1";
                } else {
                    aarti_sandhya = "0";
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("sandhya_aarti", aarti_sandhya);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAartiReminder(params);
            }
        });

        // Same on/off pattern under poonam_aarti. The dates shown in layoutPoonamDates are not
        // part of the request.
        toggle_poonam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aarti_poonam = "";

                if (toggle_poonam.isChecked()) {
                    aarti_poonam = "1";
                } else {
                    aarti_poonam = "0";
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("poonam_aarti", aarti_poonam);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAartiReminder(params);
            }
        });

        // daywise code: 1 = Tuesday only, 2 = Saturday only, 3 = both, 0 = none
        toggle_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both day toggles are read, so a tap on either one sends the combined state. With
                // Saturday on and Tuesday off it sends 2, and a following tap that turns Tuesday
                // on sends 3.
                String daywise_aarti = "";

                if (toggle_saturday.isChecked() && !toggle_tuesday.isChecked()) {
                    daywise_aarti = "2";
                } else if (toggle_tuesday.isChecked() && !toggle_saturday.isChecked()) {
                    daywise_aarti = "1";
                } else if (toggle_saturday.isChecked() && toggle_tuesday.isChecked()) {
                    daywise_aarti = "3";
                } else {
                    daywise_aarti = "0";
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("daywise_aarti", daywise_aarti);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAartiReminder(params);
            }
        });

        // Same as the Saturday listener, so the two taps always report the same code for the same
        // pair of states.
        toggle_tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String daywise_aarti = "";

                if (toggle_saturday.isChecked() && !toggle_tuesday.isChecked()) {
                    daywise_aarti = "2";
                } else if (toggle_tuesday.isChecked() && !toggle_saturday.isChecked()) {
                    daywise_aarti = "1";
                } else if (toggle_saturday.isChecked() && toggle_tuesday.isChecked()) {
                    daywise_aarti = "3";
                } else {
                    daywise_aarti = "0";
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("daywise_aarti", daywise_aarti);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setAartiReminder(params);
            }
        });

    }

    void getAartiTime() {

        // Shown before the request and dismissed in both callbacks. Because it cannot be
        // cancelled, the user cannot back out of it while the saved state loads.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        if (!dialog.isShowing()) {
            dialog.show();
        }

        JSONObject params = new JSONObject();

        try {
            // The registration id saved under regId in the salangpur preferences is sent as
            // device_id together with user_id.
            SharedPreferences prefs = getActivity().getSharedPreferences("salangpur", Context.MODE_PRIVATE);
            String regId = prefs.getString("regId", "");

            params.put("user_id", user_id);
            params.put("device_id", regId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(Constants.AARTI_TIME)
                .addJSONObjectBody(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String jsonStr) {

                        try {
                            // The dialog closes before parsing, so it goes away even when the JSON
                            // below throws and the exception is only printed.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Log.e("jsonStr", "" + jsonStr);
                            JSONObject jsonRootObject = new JSONObject(jsonStr);
                            // Any status other than "1", or a missing data object, leaves the
                            // labels and toggles as the layout set them.
                            if (jsonRootObject.optString("status").equals("1")) {
                                JSONObject data = jsonRootObject.optJSONObject("data");

                                if (data != null) {


                                    tvManglaAartiTime.setText(data.optString("mangla_aarti"));
                                    tvShangarAartiTime.setText(data.optString("shangar_aarti"));
                                    tvSandhyaAartiTime.setText(data.optString("sandhya_aarti"));

                                    // Both day labels use the aarti_time string resource, filled
                                    // with the three times in mangla, shangar, sandhya order.
                                    tvSaturdayAartiTime.setText(getString(R.string.aarti_time, data.optString("mangla_aarti"), data.optString("shangar_aarti"), data.optString("sandhya_aarti")));
                                    tvTuesdayAartiTime.setText(getString(R.string.aarti_time, data.optString("mangla_aarti"), data.optString("shangar_aarti"), data.optString("sandhya_aarti")));

                                    // A toggle is checked only when its u_ key is exactly "1". Any
                                    // other value, or a missing key, leaves it unchecked.
                                    toggle_mangla.setChecked(data.optString("u_mangla_aarti").equals("1"));
                                    toggle_shangar.setChecked(data.optString("u_shangar_aarti").equals("1"));
                                    toggle_sandhya.setChecked(data.optString("u_sandhya_aarti").equals("1"));
                                    toggle_poonam.setChecked(data.optString("u_poonam_aarti").equals("1"));

                                    // Uses the same 1/2/3 codes that the day listeners send, but
                                    // only ever turns toggles on. Any other value leaves both day
                                    // toggles as they were.
                                    if (data.optString("u_daywise_aarti").equals("1")) {
                                        toggle_tuesday.setChecked(true);
                                    } else if (data.optString("u_daywise_aarti").equals("2")) {
                                        toggle_saturday.setChecked(true);
                                    } else if (data.optString("u_daywise_aarti").equals("3")) {
                                        toggle_tuesday.setChecked(true);
                                        toggle_saturday.setChecked(true);
                                    }
                                    // Each date becomes a small grey chip, padded with two spaces
                                    // on each side, and is appended in array order.
                                    JSONArray poonamDates = data.optJSONArray("poonam_date");
                                    if (poonamDates != null) {
                                        for (int i = 0; i < poonamDates.length(); i++) {
                                            TextView tv = new TextView(activity);
                                            tv.setTextSize(13);
                                            tv.setPadding(2, 2, 2, 2);
                                            tv.setBackgroundColor(Color.parseColor("#f3f1f2"));
                                            tv.setTextColor(Color.parseColor("#787677"));
                                            tv.setText("  " + poonamDates.get(i).toString() + "  ");
                                            layoutPoonamDates.addView(tv);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed load keeps the layout's defaults and only shows the generic
                        // message.
                        Toast.makeText(activity, "Somethings went wrong! Please try again later...", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Adds user_id, device_id and device_type to the caller's object itself, then posts that
     * object.
     */
    void setAartiReminder(JSONObject params) {

        // A new dialog is created for each change and is dismissed in either callback.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        if (!dialog.isShowing()) {
            dialog.show();
        }

        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("salangpur", Context.MODE_PRIVATE);
            String regId = prefs.getString("regId", "");

            params.put("user_id", user_id);
            params.put("device_id", regId);
            params.put("device_type", "1");

            Log.e("SetReminder", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(Constants.SET_AARTI_REMINDER)
                .addJSONObjectBody(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String jsonStr) {

                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Log.e("jsonStr", "" + jsonStr);
                            JSONObject jsonRootObject = new JSONObject(jsonStr);

                            // Status "1" shows the server's msg text. Any other status shows the
                            // generic failure and, as in onError, leaves the toggle in the state
                            // the user set.
                            if (jsonRootObject.optString("status").equals("1")) {
                                Toast.makeText(activity, ""+jsonRootObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Somethings went wrong! Please try again later...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON is only printed. The dialog has already
                            // closed, and no toast appears.
                            e.printStackTrace();
                        }
                    }

                    // A network error closes the dialog and shows the same failure message as a
                    // refused change. The toggle keeps its new state.
                    @Override
                    public void onError(ANError error) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(activity, "Somethings went wrong! Please try again later...", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
