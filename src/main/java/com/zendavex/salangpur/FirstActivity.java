/*
 * Shows a splash image, starts the shared looping tone unless Common.isplay is off, and posts to
 * Constants.STATUS_LIST. The reply's data array is parsed into the static statusList, which other
 * screens can read after this one closes. A success, a parse failure and a network error all end
 * in openMain, so the app moves on whatever the server does.
 */
package com.zendavex.salangpur;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.zendavex.salangpur.model.StatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import util.Constants;

/**
 * The splash screen. It starts the looping tone, loads the highlights into statusList and opens
 * MainActivity once that answer (or its error) arrives.
 */
public class FirstActivity extends AppCompatActivity {

    /**
     * Static so it outlives this screen, and a later onCreate reuses it instead of creating a
     * second player.
     */
    public static MediaPlayer mp;
    /**
     * Filled by getStatusList and shared by all screens. After a network error it keeps its
     * previous entries, or stays empty if no reply has arrived yet.
     */
    public static ArrayList<StatusModel> statusList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        ImageView ivSplash = findViewById(R.id.ivSplash);
        Glide.with(this).load(Constants.SPLASH_IMAGE).placeholder(R.color.image_bg).into(ivSplash);

        try {
            // One player for the whole app; the screens pause and start it.
            if (mp == null) {
                mp = MediaPlayer.create(this, R.raw.tone);
                mp.setLooping(true);
            }
            if (Common.isplay) {
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getStatusList();
    }

    public void getStatusList() {
        AndroidNetworking.post(Constants.STATUS_LIST)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String jsonStr) {
                        try {
                            Log.e("jsonStr", "" + jsonStr);
                            // Cleared before parsing so a repeated call replaces the old entries
                            // instead of adding to them. If parsing fails partway, the items read
                            // before the failure stay in the list.
                            statusList.clear();
                            JSONArray jArr = new JSONObject(jsonStr).optJSONArray("data");
                            if (jArr != null) {
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject object = jArr.optJSONObject(i);
                                    StatusModel model = new StatusModel();
                                    // A missing key does not throw here, because optString returns
                                    // a default value instead.
                                    model.setIs_video(object.optString("is_video"));
                                    model.setText(object.optString("text"));
                                    model.setDate(object.optString("date"));
                                    model.setImg_url(object.optString("img_url"));
                                    model.setVideo_url(object.optString("video_url"));
                                    statusList.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        openMain();
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("StatusList", "=>" + error);
                        openMain();
                    }
                });
    }

    private void openMain() {
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        startActivity(new Intent(FirstActivity.this, MainActivity.class));
        finish();
    }
}
