package com.zendavex.salangpur;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the YouTube video of the "video_url" extra (https://youtu.be/ID or
 * https://www.youtube.com/embed/ID) through its embed page.
 */
public class VideoViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        try {
            String url = getIntent().getStringExtra("video_url");
            // The video id is the text after the last "/".
            String id = url.substring(url.lastIndexOf("/") + 1);
            Log.e("VideoView", "=>" + id);
            webView.loadUrl("https://www.youtube.com/embed/" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
