/*
 * Requests the stream address from Constants.LIVE_DARSHAN with an empty JSON body and loads the
 * reply's data.video_url into the WebView. The WebView is configured before the request, so it is
 * ready whenever the reply arrives. If the reply has no data object nothing is loaded, and a
 * network error is only shown in a toast.
 */
package com.zendavex.salangpur.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;

import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * Plays the live stream whose address Constants.LIVE_DARSHAN gives in a WebView.
 */
public class LiveDarshanFragment extends Fragment {

    Context context;
    WebView webView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_darshan, container, false);
        webView = view.findViewById(R.id.webview_live);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load followed links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        // Called after webView is assigned, which the reply callback depends on.
        getLiveDarshan();
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void getLiveDarshan() {
        AndroidNetworking.post(Constants.LIVE_DARSHAN).addJSONObjectBody(new JSONObject()).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    Log.e("jsonStr", "" + jsonStr);
                    // optJSONObject returns null when data is missing or is not an object, and the
                    // check below turns that case into a no-op.
                    JSONObject data = new JSONObject(jsonStr).optJSONObject("data");
                    if (data != null) {
                        webView.loadUrl(data.optString("video_url"));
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
