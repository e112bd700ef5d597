package com.zendavex.salangpur.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendavex.salangpur.R;

/**
 * Both fields are static so that backWebView can be called without a fragment instance. They hold
 * whatever the most recent onCreateView assigned, until that view is destroyed.
 */
public class CommonWebFragment extends Fragment {

    public static Activity activity;
    View view;
    public static WebView webView;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_common_web, container, false);

        activity = requireActivity();


        webView = view.findViewById(R.id.webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.loadUrl("https://temple-store.example/");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer instance may already have put its own view in the fields.
        if (webView == view.findViewById(R.id.webView)) {
            activity = null;
            webView = null;
        }
    }

    /**
     * Walks back through the WebView history first, and passes Back to the activity only when
     * there is none. It does nothing until onCreateView has run. Any exception is printed and
     * swallowed.
     */
    public static void backWebView(){
        try{
            if(activity!=null){
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.onBackPressed();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
