/*
 * Shows a screen for one donation project and runs its donation flow. onCreateView finds the
 * views, fills three static lists from string-array resources, then starts two network requests.
 * getScreenData's response fills the slider, the virtual-tour thumbnail and four horizontal
 * albums. getPaymentData's response builds the amount choices for the donation type matched by
 * name. Tapping Pay Now needs a chosen amount; it opens a details dialog, whose valid submit
 * stores the donor fields, calls PayNow, and loads the returned payment page into the embedded
 * WebView.
 */
package com.zendavex.salangpur.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayer;
import com.hbb20.CountryCodePicker;
import com.zendavex.salangpur.FirstActivity;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.VideoViewActivity;
import com.zendavex.salangpur.adapter.ConstructionAdapter;
import com.zendavex.salangpur.adapter.ImageSliderAdapter;
import com.zendavex.salangpur.model.ConstructionModel;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * The fragment keeps all screen state in instance fields. Both network callbacks and the click
 * listeners read and write these fields, so a field set by one response is seen by every later
 * click.
 */
public class BhojnalayFragment extends Fragment {

    /**
     * Root of fragment_bhojnalay. getIds and the add* methods look up children through it, so it
     * must be inflated before they run.
     */
    View view;
    TextView tvPayNow;
    WebView wbPay;
    ImageView ivDonationImage;
    ConstructionAdapter constructionAdapter;
    ViewPager sliderVP;
    /**
     * Image URLs from the response's "slider" array. Its size also sets how many indicator dots
     * setupPagerIndicatorDots creates.
     */
    ArrayList<String> sliderList = new ArrayList<>();
    private LinearLayout llPagerDots;
    /**
     * Holds one dot per slider image, indexed the same as the pager pages, so page n lights
     * ivArrayDotsPager[n].
     */
    private ImageView[] ivArrayDotsPager;
    AppCompatImageView ivBanner1,ivBanner2;

    ImageSliderAdapter imageSliderAdapter;
    private YouTubePlayer YPlayer;


    RecyclerView rvNewsAlbum, rvPastAlbum;
    ConstructionAdapter newsAdapter, pastAdapter;
    AppCompatImageView ypSiteTour;

    String key = "";
    LinearLayout parentSpeciality, parentEstimateData;
    LinearLayout parentHighlight;
    /**
     * The text after the last "/" of the tour link, used only to build the thumbnail URL.
     */
    String virtualSiteLink = "";
    /**
     * The full tour link as received. This is what the player activity gets, not the shortened id.
     */
    String originalVirtualSiteLink = "";

    RecyclerView rvConstructionAlbum, rvVideosAlbum;
    ArrayList<ConstructionModel> constructionModelArrayList = new ArrayList<>();
    ArrayList<String> constructionImagesArrayList = new ArrayList<>();

    AppCompatTextView tvConstructionViewAll, tvNewsViewAll, tvVideosViewAll, tvPastViewAll;
    /**
     * Set inside the parse loop on every entry, so after parsing they hold the last entry's
     * values. The View All listener sends these values.
     */
    String construction_album_id = "", construction_album_title = "", construction_album_date = "";

    ConstructionAdapter videoAdapter;
    ArrayList<ConstructionModel> videoModelArrayList = new ArrayList<>();
    /**
     * Passed to the video adapter as its image list. The videos parse loop adds to
     * videoModelArrayList only.
     */
    ArrayList<String> videoImagesArrayList = new ArrayList<>();

    String video_album_id = "";

    ArrayList<ConstructionModel> newsModelArrayList = new ArrayList<>();
    ArrayList<String> newsImagesArrayList = new ArrayList<>();

    String news_album_id = "", news_album_title = "", news_album_date = "";

    ArrayList<ConstructionModel> pastModelArrayList = new ArrayList<>();
    ArrayList<String> pastImagesArrayList = new ArrayList<>();

    String past_album_id = "", past_album_title = "", past_album_date = "";

    TextView tvDonationTitle;
    SingleSelectToggleGroup group_choices;

    Spinner spTimer;
    /**
     * The radio button click sets price. The dialog sets name, phone, email and city just before
     * PayNow reads them into the request body. pay_name and pay_id come from the matched donation
     * type.
     */
    String name = "", phone = "", email = "", city = "", price = "", pay_name = "", pay_id = "";

    /**
     * The order of steps matters: views must be found before the add* methods fill them. The two
     * requests go last because their callbacks write into those views.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bhojnalay, container, false);
        // The cast needs the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        getIds();
        addHighlights();
        addSpeciality();
        // Type 0 fills the estimate table with the daily column before the spinner reports any
        // choice.
        addEstimateData(0);
        getScreenData();
        getPaymentData();
        return view;
    }


    /**
     * Binds every view field and wires the banner, spinner and View All listeners. The whole body
     * sits in one try, so a lookup that throws stops all later wiring without reporting to the
     * caller.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void getIds() {
        try {
            wbPay = view.findViewById(R.id.wbPayment);
            tvPayNow = view.findViewById(R.id.tvPayNow);
            parentHighlight = view.findViewById(R.id.parentHighlight);
            parentSpeciality = view.findViewById(R.id.parentSpeciality);
            parentEstimateData = view.findViewById(R.id.parentEstimateData);
            spTimer = view.findViewById(R.id.spTimer);

            tvDonationTitle = view.findViewById(R.id.tvDonationTitle);
            ivDonationImage = view.findViewById(R.id.ivDonationImage);
            group_choices = view.findViewById(R.id.group_choices);

            sliderVP = view.findViewById(R.id.sliderVP);
            llPagerDots = view.findViewById(R.id.pager_dots);
            ivBanner1 = view.findViewById(R.id.ivBanner1);
            ivBanner2 = view.findViewById(R.id.ivBanner2);

            // Each banner fires an ACTION_VIEW intent for a fixed PDF link. The system picks
            // whichever app handles it.
            ivBanner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://temple-site.example/templates/default_am/Broucher123.pdf"));
                    startActivity(intent);
                }
            });

            ivBanner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://temple-site.example/templates/default_am/FloorPlan.pdf"));
                    startActivity(intent);
                }
            });

            ypSiteTour = view.findViewById(R.id.ypSiteTour);

            rvConstructionAlbum = view.findViewById(R.id.rvConstructionAlbum);
            rvVideosAlbum = view.findViewById(R.id.rvVideosAlbum);
            rvNewsAlbum = view.findViewById(R.id.rvNewsAlbum);
            rvPastAlbum = view.findViewById(R.id.rvPastAlbum);

            tvConstructionViewAll = view.findViewById(R.id.tvConstructionViewAll);
            tvVideosViewAll = view.findViewById(R.id.tvVideosViewAll);
            tvNewsViewAll = view.findViewById(R.id.tvNewsViewAll);
            tvPastViewAll = view.findViewById(R.id.tvPastViewAll);


            // The spinner position is passed straight through as the estimate type: 0 daily, 1
            // monthly, 2 yearly. Any other position falls back to daily inside addEstimateData.
            spTimer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    addEstimateData(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // The album fields are read when the user clicks, not when the listener is set. So the
            // values come from the most recent getScreenData response, or stay "" if none has
            // arrived.
            tvConstructionViewAll.setOnClickListener(view -> {
                Fragment fragment = new GalleryEventImagesFragment();
                Bundle args = new Bundle();
                args.putString("event_id", construction_album_id);
                args.putString("event_date", construction_album_date);
                args.putString("event_title", construction_album_title);
                fragment.setArguments(args);
                // The new fragment is added over the current one, which is hidden rather than
                // replaced. The transaction goes on the back stack, so Back removes the album
                // fragment and shows this screen again with its state intact.
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frgment_container);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.frgment_container, fragment);
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            });
            // Videos differ from the other three sections: they open VideoGalleryFagment through
            // MainActivity's own method, and no album arguments are passed.
            tvVideosViewAll.setOnClickListener(view -> ((MainActivity) requireActivity()).startFragmentWithoutBackStackAdd(new VideoGalleryFagment()));
            // Same add-hide-back-stack pattern as the construction section, using the last news
            // entry's album fields.
            tvNewsViewAll.setOnClickListener(view -> {
                Fragment fragment = new GalleryEventImagesFragment();
                Bundle args = new Bundle();
                args.putString("event_id", news_album_id);
                args.putString("event_date", news_album_date);
                args.putString("event_title", news_album_title);
                fragment.setArguments(args);
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frgment_container);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.frgment_container, fragment);
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            });
            // Same pattern again, using the last past-event entry's album fields.
            tvPastViewAll.setOnClickListener(view -> {
                Fragment fragment = new GalleryEventImagesFragment();
                Bundle args = new Bundle();
                args.putString("event_id", past_album_id);
                args.putString("event_date", past_album_date);
                args.putString("event_title", past_album_title);
                fragment.setArguments(args);
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frgment_container);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.frgment_container, fragment);
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row per entry of the highlights string array. Each entry is rendered as HTML, so
     * tags in the resource show as styled text.
     */
    public void addHighlights() {
        try {
            // Clearing first makes the method safe to call again: repeated calls rebuild the list
            // instead of appending duplicates.
            parentHighlight.removeAllViews();
            for (int i = 0; i < getResources().getStringArray(R.array.highlights).length; i++) {
                // Inflated without a parent. addView then gives each row the container's default
                // layout params.
                View highlightView = getLayoutInflater().inflate(R.layout.raw_highlights, null);
                AppCompatTextView tvText = highlightView.findViewById(R.id.tvText);

                // FROM_HTML_MODE_COMPACT needs API 24 (N). Older devices use the single-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvText.setText(Html.fromHtml(getResources().getStringArray(R.array.highlights)[i], Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvText.setText(Html.fromHtml(getResources().getStringArray(R.array.highlights)[i]));
                }
                parentHighlight.addView(highlightView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same row layout as the highlights but recolours it white, tinting both the dot
     * image and the text.
     */
    public void addSpeciality() {
        try {
            parentSpeciality.removeAllViews();
            for (int i = 0; i < getResources().getStringArray(R.array.speciality).length; i++) {
                View highlightView = getLayoutInflater().inflate(R.layout.raw_highlights, null);
                AppCompatImageView ivDot = highlightView.findViewById(R.id.tvDot);
                // A colour filter tints the dot drawable, so the layout's own colour is overridden
                // for this list only.
                ivDot.setColorFilter(Color.parseColor("#ffffff"));
                AppCompatTextView tvText = highlightView.findViewById(R.id.tvText);

                tvText.setTextColor(Color.parseColor("#ffffff"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvText.setText(Html.fromHtml(getResources().getStringArray(R.array.speciality)[i], Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvText.setText(Html.fromHtml(getResources().getStringArray(R.array.speciality)[i]));
                }
                parentSpeciality.addView(highlightView);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the estimate table for the given type. Item names come from estimate_item, and the
     * matching amounts come from the daily, monthly or yearly array.
     */
    public void addEstimateData(int type) {
        try {
            parentEstimateData.removeAllViews();
            String[] consumptionValues;
            // This default covers any type other than 1 or 2. For example, type 5 shows the daily
            // values.
            consumptionValues = getResources().getStringArray(R.array.estimate_item_daily);
            if (type == 0) {
                consumptionValues = getResources().getStringArray(R.array.estimate_item_daily);
            } else if (type == 1) {
                consumptionValues = getResources().getStringArray(R.array.estimate_item_monthly);
            } else if (type == 2) {
                consumptionValues = getResources().getStringArray(R.array.estimate_item_yearly);
            }
            // The row count follows estimate_item. The chosen amounts array must have at least as
            // many entries; if it is shorter, indexing it throws, the catch stops the loop, and
            // only the rows built so far stay on screen.
            for (int i = 0; i < getResources().getStringArray(R.array.estimate_item).length; i++) {
                View estimateView = getLayoutInflater().inflate(R.layout.raw_estimate, null);
                AppCompatTextView tvItem = estimateView.findViewById(R.id.tvItem);
                AppCompatTextView tvConsumption = estimateView.findViewById(R.id.tvConsumption);

                tvItem.setText(getResources().getStringArray(R.array.estimate_item)[i]);
                // The amount at index i belongs to the item at index i, so the two arrays must
                // keep the same order.
                tvConsumption.setText(consumptionValues[i]);
                parentEstimateData.addView(estimateView);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the donation types and configures the payment section from those whose name contains
     * "nutan", ignoring case. It matches each type in turn, and each match clears and rebuilds the
     * choices, so with several matches the last one decides the title, image, pay_id and amounts.
     */
    public void getPaymentData() {
        try {
            AndroidNetworking.post(Constants.DONATION_TYPE)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String jsonStr) {
                            if (jsonStr != null) {
                                try {
                                    Log.e("jsonStr", "=>" + jsonStr);
                                    JSONObject jsonObj = new JSONObject(jsonStr);
                                    // A missing or non-array "donation_type" gives null, so
                                    // nothing on the screen changes and Pay Now keeps no listener.
                                    JSONArray donation_pay_data = jsonObj.optJSONArray("donation_type");
                                    if (donation_pay_data != null) {
                                        for (int i = 0; i < donation_pay_data.length(); i++) {
                                            // A null entry or a missing "pay_option" array throws
                                            // inside the loop. The catch below then drops that
                                            // entry and all entries after it.
                                            JSONObject paydata = donation_pay_data.optJSONObject(i);
                                            if (paydata.has("name")) {
                                                // Locale.ROOT keeps the lowercase comparison
                                                // independent of the device language.
                                                if (paydata.optString("name").toLowerCase(Locale.ROOT).contains("nutan")) {
                                                    tvDonationTitle.setText(paydata.optString("name"));
                                                    pay_name = paydata.optString("name");
                                                    pay_id = paydata.optString("id");
                                                    Glide.with(getContext()).asBitmap().load(paydata.optString("image")).into(ivDonationImage);
                                                    // Clears earlier choices so a later matching entry
                                                    // does not leave its options mixed with an earlier
                                                    // one's.
                                                    group_choices.removeAllViews();

                                                    // add payment data dynamic
                                                    for (int j = 0; j < paydata.getJSONArray("pay_option").length(); j++) {
                                                        // Only the exact string value "manual" is skipped.
                                                        // Every other option becomes a radio button whose
                                                        // text is the amount.
                                                        if (!paydata.getJSONArray("pay_option").get(j).equals("manual")) {
                                                            AppCompatRadioButton radioButton = new AppCompatRadioButton(requireActivity());
                                                            // The three trailing spaces only pad the label: the
                                                            // click handler below trims them when it reads
                                                            // price back from this text.
                                                            radioButton.setText(paydata.getJSONArray("pay_option").get(j) + "   ");
                                                            radioButton.setTextColor(Color.parseColor("#ffffff"));
                                                            radioButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Reads the amount back from the label. For example,
                                                                    // "1100   " becomes "1100", and that is what is
                                                                    // later sent as the amount.
                                                                    price = radioButton.getText().toString().trim();
                                                                }
                                                            });
                                                            // Tints the radio circle white to match the white
                                                            // label.
                                                            radioButton.setButtonTintList(ColorStateList.valueOf(requireActivity().getResources().getColor(R.color.white)));
                                                            group_choices.addView(radioButton);
                                                        }
                                                    }

                                                    // The Pay Now listener is attached only once a
                                                    // matching donation type has been seen. Before that,
                                                    // tapping the button does nothing.
                                                    tvPayNow.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // An empty price means no radio button was tapped
                                                            // yet, so the dialog is not opened.
                                                            if (!price.equals("")) {
                                                                openRecommendedDialog(requireActivity(), price, pay_name, pay_id);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Failures are only logged. The payment section keeps whatever it
                            // showed before.
                            Log.e("Error", "=>" + anError);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the page content in one request. Each response clears all section lists, refills them
     * from the JSON arrays, and rebuilds every section's adapter.
     */
    public void getScreenData() {
        try {
            AndroidNetworking.get(Constants.GET_NUTAN_BHOJANALAY)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("GET_NUTAN_BHOJANALAY", "=>" + response);


                                // Clearing happens before the status check. So a response that is
                                // null or has a status other than "1" still empties every list,
                                // and the set* calls below then show empty sections.
                                sliderList.clear();
                                constructionModelArrayList.clear();
                                videoModelArrayList.clear();
                                newsModelArrayList.clear();
                                pastModelArrayList.clear();
                                constructionImagesArrayList.clear();
                                videoImagesArrayList.clear();
                                newsImagesArrayList.clear();
                                pastImagesArrayList.clear();
                                if (response != null) {
                                    if (response.has("status")) {
                                        if (response.optString("status").equals("1")) {


                                            // A missing "slider" array makes optJSONArray return
                                            // null and the length call throw. The catch then skips
                                            // the rest of parsing and every set* call, so the
                                            // sections stay as they were.
                                            for (int i = 0; i < response.optJSONArray("slider").length(); i++) {
                                                sliderList.add(response.optJSONArray("slider").getJSONObject(i).getString("image_url"));
                                            }

                                            // the last path segment of the tour link is the YouTube video id
                                            if (response.getString("virtual_tour").contains("/")) {
                                                // For example, a link "a/b/XYZ" gives
                                                // virtualSiteLink "XYZ". If the link has no "/",
                                                // both tour fields keep their earlier values.
                                                virtualSiteLink = response.getString("virtual_tour").substring(response.getString("virtual_tour").lastIndexOf("/") + 1);
                                                originalVirtualSiteLink = response.getString("virtual_tour");
                                            }

                                            // Each photo becomes a model with album id, image,
                                            // date and title. Its image URL also goes into the
                                            // parallel list the adapter receives.
                                            for (int i = 0; i < response.optJSONArray("construction_site_photos").length(); i++) {
                                                ConstructionModel constructionModel = new ConstructionModel();
                                                constructionModel.setAlb_id(response.optJSONArray("construction_site_photos").optJSONObject(i).getString("alb_id"));
                                                constructionModel.setImage_url(response.optJSONArray("construction_site_photos").optJSONObject(i).getString("image_url"));
                                                constructionModel.setDate(response.optJSONArray("construction_site_photos").optJSONObject(i).getString("date"));
                                                constructionModel.setTitle(response.optJSONArray("construction_site_photos").optJSONObject(i).getString("title"));
                                                constructionModelArrayList.add(constructionModel);
                                                constructionImagesArrayList.add(response.optJSONArray("construction_site_photos").optJSONObject(i).getString("image_url"));
                                                // Overwritten on each pass. With three entries, the
                                                // View All button opens the third entry's album.
                                                construction_album_id = response.optJSONArray("construction_site_photos").optJSONObject(i).getString("alb_id");
                                                construction_album_title = response.optJSONArray("construction_site_photos").optJSONObject(i).getString("title");
                                                construction_album_date = response.optJSONArray("construction_site_photos").optJSONObject(i).getString("date");

                                            }
                                            // Only the video link is kept, stored in the model's
                                            // image URL slot. No album fields are tracked for
                                            // videos.
                                            for (int i = 0; i < response.optJSONArray("videos").length(); i++) {
                                                ConstructionModel constructionModel = new ConstructionModel();
                                                constructionModel.setImage_url(response.optJSONArray("videos").optJSONObject(i).getString("video_link"));
                                                videoModelArrayList.add(constructionModel);
                                            }
                                            // Built the same way as construction photos, tracking
                                            // the last entry's album fields for the news View All
                                            // button.
                                            for (int i = 0; i < response.optJSONArray("news").length(); i++) {
                                                ConstructionModel constructionModel = new ConstructionModel();
                                                constructionModel.setAlb_id(response.optJSONArray("news").optJSONObject(i).getString("alb_id"));
                                                constructionModel.setImage_url(response.optJSONArray("news").optJSONObject(i).getString("image_url"));
                                                constructionModel.setTitle(response.optJSONArray("news").optJSONObject(i).getString("title"));
                                                constructionModel.setDate(response.optJSONArray("news").optJSONObject(i).getString("date"));
                                                newsModelArrayList.add(constructionModel);
                                                newsImagesArrayList.add(response.optJSONArray("news").optJSONObject(i).getString("image_url"));
                                                news_album_id = response.optJSONArray("news").optJSONObject(i).getString("alb_id");
                                                news_album_title = response.optJSONArray("news").optJSONObject(i).getString("title");
                                                news_album_date = response.optJSONArray("news").optJSONObject(i).getString("date");

                                            }
                                            // Same again for past events, feeding the past View
                                            // All button.
                                            for (int i = 0; i < response.optJSONArray("past_events").length(); i++) {
                                                ConstructionModel constructionModel = new ConstructionModel();
                                                constructionModel.setAlb_id(response.optJSONArray("past_events").optJSONObject(i).getString("alb_id"));
                                                constructionModel.setImage_url(response.optJSONArray("past_events").optJSONObject(i).getString("image_url"));
                                                constructionModel.setTitle(response.optJSONArray("past_events").optJSONObject(i).getString("title"));
                                                constructionModel.setDate(response.optJSONArray("past_events").optJSONObject(i).getString("date"));
                                                pastModelArrayList.add(constructionModel);
                                                pastImagesArrayList.add(response.optJSONArray("past_events").optJSONObject(i).getString("image_url"));
                                                past_album_id = response.optJSONArray("past_events").optJSONObject(i).getString("alb_id");
                                                past_album_title = response.optJSONArray("past_events").optJSONObject(i).getString("title");
                                                past_album_date = response.optJSONArray("past_events").optJSONObject(i).getString("date");

                                            }

                                        }
                                    }
                                }
                                // All six setters run after a successful parse, whatever the
                                // status was, so each section is rebuilt from the current,
                                // possibly empty, lists.
                                setSliderData();
                                setVirtualTourData();
                                setConstructionData();
                                setVideoData();
                                setNewsData();
                                setPastData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network or parse error only a log entry is made, and the lists
                            // keep their previous content.
                            Log.e("Error", "=>" + anError);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a new slider adapter and its indicator dots, then syncs the dots with the selected
     * page.
     */
    public void setSliderData() {
        try {
            imageSliderAdapter = new ImageSliderAdapter(requireActivity(), sliderList);
            sliderVP.setAdapter(imageSliderAdapter);
            setupPagerIndicatorDots();
            // With an empty slider list there is no dot 0. The exception is caught and the page
            // listener below is never added.
            ivArrayDotsPager[0].setImageResource(R.drawable.page_indicator_selected);
            sliderVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Every dot is reset before one is lit, so exactly one dot shows as selected
                    // whichever page was previously active.
                    for (ImageView imageView: ivArrayDotsPager) {
                        imageView.setImageResource(R.drawable.page_indicator_unselected);
                    }

                    ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one unselected dot per slider image and appends it to llPagerDots. The container is
     * not cleared first.
     */
    private void setupPagerIndicatorDots() {

        ivArrayDotsPager = new ImageView[sliderList.size()];
        for (int i = 0; i < ivArrayDotsPager.length; i++) {

            ivArrayDotsPager[i] = new ImageView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are raw pixels, so the spacing varies with screen density.
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
            ivArrayDotsPager[i].setOnClickListener(v -> v.setAlpha(1));
            llPagerDots.addView(ivArrayDotsPager[i]);
            // Raises the dots container above its siblings so the dots draw over the pager.
            llPagerDots.bringToFront();
        }
    }

    /**
     * Loads a thumbnail of the tour video and makes it open the tour in VideoViewActivity.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setVirtualTourData() {
        try {
            // The thumbnail URL uses the video id cut from the link, at the standard YouTube
            // thumbnail path.
            String thumbUrl = "https://img.youtube.com/vi/" + virtualSiteLink + "/0.jpg";
            Glide.with(requireActivity()).load(thumbUrl).centerCrop().into(ypSiteTour);
            ypSiteTour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses FirstActivity's static mp before the video starts.
                    FirstActivity.mp.pause();
                    Intent intent = new Intent(requireActivity(), VideoViewActivity.class);
                    // The player receives the original full link, not the extracted id.
                    intent.putExtra("video_url", originalVirtualSiteLink);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each response makes a fresh adapter over the refilled lists. The list scrolls sideways, and
     * the PagerSnapHelper settles on one item at a time.
     */
    private void setConstructionData() {
        try {
            constructionAdapter = new ConstructionAdapter(requireActivity(), constructionModelArrayList, "construction", constructionImagesArrayList);
            rvConstructionAlbum.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvConstructionAlbum.setItemAnimator(new DefaultItemAnimator());
            // A new SnapHelper is attached on every rebuild of this RecyclerView.
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvConstructionAlbum);
            rvConstructionAlbum.setAdapter(constructionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same horizontal snapping list as the construction section, using the "video" tag and the
     * video lists.
     */
    private void setVideoData() {
        try {
            videoAdapter = new ConstructionAdapter(requireActivity(), videoModelArrayList, "video", videoImagesArrayList);
            rvVideosAlbum.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvVideosAlbum.setItemAnimator(new DefaultItemAnimator());
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvVideosAlbum);
            rvVideosAlbum.setAdapter(videoAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same horizontal snapping list for news, with the "news" tag.
     */
    private void setNewsData() {
        try {
            newsAdapter = new ConstructionAdapter(requireActivity(), newsModelArrayList, "news", newsImagesArrayList);
            rvNewsAlbum.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvNewsAlbum.setItemAnimator(new DefaultItemAnimator());

            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvNewsAlbum);
            rvNewsAlbum.setAdapter(newsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same horizontal snapping list for past events, with the "past" tag.
     */
    private void setPastData() {
        try {
            pastAdapter = new ConstructionAdapter(requireActivity(), pastModelArrayList, "past", pastImagesArrayList);
            rvPastAlbum.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvPastAlbum.setItemAnimator(new DefaultItemAnimator());

            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvPastAlbum);
            rvPastAlbum.setAdapter(pastAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the donor's details in a dialog before any payment request is sent. The title
     * states the chosen amount and donation name, and a valid submit passes the amount and
     * donation id on to PayNow.
     */
    public void openRecommendedDialog(Context activity, String vPrice, String vPayName, String vDonationId) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.donation_dialog, null, false);
        dialog.setContentView(dialogView);
        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Copies the window's current attributes, then widens the dialog to the full screen width
        // while keeping its height fitted to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        //title
        TextView tvTitle = dialog.findViewById(R.id.title1);
        // The donating_success string takes the amount and the donation name as its two format
        // arguments.
        tvTitle.setText(activity.getString(R.string.donating_success, vPrice, vPayName));

        EditText etName = dialogView.findViewById(R.id.etName);
        EditText etPhone = dialogView.findViewById(R.id.etPhone);
        EditText etEmail = dialogView.findViewById(R.id.etEmail);
        EditText etCity = dialogView.findViewById(R.id.etCity);
        CountryCodePicker countryPicker = dialogView.findViewById(R.id.countryPicker);
        // The country code picker is hidden, so the phone is sent exactly as typed, with no code
        // prefix.
        countryPicker.setVisibility(View.GONE);
        // This local tvPayNow belongs to the dialog and hides the fragment field of the same name.
        TextView tvPayNow = dialogView.findViewById(R.id.tvPayNow);
        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are written to fragment fields because PayNow reads them from there,
                // not from parameters.
                name = etName.getText().toString();
                phone = etPhone.getText().toString();
                email = etEmail.getText().toString();
                city = etCity.getText().toString();

                // Checks run in a fixed order and stop at the first failure, showing one toast at
                // a time: name, phone presence, phone length, email presence, email format, city.
                if (name.equals("")) {
                    Toast.makeText(activity, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (phone.equals("")) {
                    Toast.makeText(activity, "Please enter phone", Toast.LENGTH_SHORT).show();
                } else if (phone.trim().length() < 10) {
                    Toast.makeText(activity, "Please enter more than 9 digit", Toast.LENGTH_SHORT).show();
                } else if (email.equals("")) {
                    Toast.makeText(activity, "Please enter email", Toast.LENGTH_SHORT).show();
                } else if (!Constants.isValidEmail(email)) {
                    Toast.makeText(activity, "Email Address is not valid", Toast.LENGTH_SHORT).show();
                } else if (city.equals("")) {
                    Toast.makeText(activity, "Please enter city", Toast.LENGTH_SHORT).show();
                } else {
                    phone = etPhone.getText().toString();
                    // PayNow starts an asynchronous request, so the dialog closes at once; the
                    // progress dialog opened by PayNow takes over.
                    PayNow(vPrice, vDonationId);
                    dialog.dismiss();
                }
            }
        });
        // Showing the dialog can throw if the window is no longer valid. That failure is caught
        // and logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the donor fields, donation id and amount as a JSON body. While waiting it shows a
     * progress dialog that cannot be cancelled and is dismissed on both success and error.
     */
    public void PayNow(String vAmount, String vDonationId) {
        final ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // put only throws for invalid keys or values. If it does, the request still goes out with
        // whatever fields were added.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("phone", phone);
            jsonObject.put("city", city);
            jsonObject.put("donation_type", vDonationId);
            jsonObject.put("amount", vAmount);
            // The "device" value "app" goes with every request from this screen.
            jsonObject.put("device", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Constants.DONATION)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first so the spinner never outlives the request, whatever
                            // the response holds.
                            if (dialog != null)
                                dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("TAG", "onResponse:" + response);
                        if (response != null) {
                            try {
                                JSONObject payData = new JSONObject(response);
                                // The response must be a JSON object carrying the payment page
                                // under "url". A body that is not JSON is logged and no page is
                                // loaded; one without a "url" shows the server's msg.
                                String redirect_url = payData.optString("url");
                                Log.e("TAG", "onResponse:Error:" + response);
                                if (redirect_url.equals("")) {
                                    // The toast uses the progress dialog's context, which stays
                                    // usable after the dialog is dismissed.
                                    Toast.makeText(dialog.getContext(), payData.optString("msg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // A non-empty "url" is opened in the embedded WebView instead
                                    // of an external browser.
                                    loadUrl(redirect_url);
                                }

                            } catch (Exception e) {
                                Log.e("TAG", "onResponse:Error:" + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("TAG", "onResponse:Error:" + response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a failed request only a log entry is made and the progress dialog is
                        // dismissed. The user sees no message.
                        Log.e("anError ", "" + anError);
                        try {
                            if (dialog != null)
                                dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the WebView and configures it for the payment page: JavaScript and DOM storage on, no
     * caching, and navigation kept inside the view.
     */
    public void loadUrl(String url) {
        wbPay.setVisibility(View.VISIBLE);
        // JavaScript and DOM storage are enabled so a scripted payment page can run inside the
        // view.
        wbPay.getSettings().setJavaScriptEnabled(true);
        wbPay.setWebViewClient(new WebViewClient());
        // LOAD_NO_CACHE always fetches fresh pages, so a payment page is never served from an
        // older visit.
        wbPay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wbPay.getSettings().setDomStorageEnabled(true);
        wbPay.getSettings().setLoadsImagesAutomatically(true);
        wbPay.getSettings().setAllowFileAccess(true);
        wbPay.getSettings().setSupportMultipleWindows(false);
        wbPay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wbPay.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        wbPay.loadUrl(url);

        // Replaces the client set above. Both keep link navigation inside wbPay; this one also
        // logs each page URL as it starts loading.
        wbPay.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


                Log.e("url ", url + " == ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

    }


}
