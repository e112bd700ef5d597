/*
 * Fetches donation types from a server into a list, lets the user pick or type an amount for one,
 * collects donor details in a dialog, posts them to a donation endpoint and opens the returned URL
 * in an embedded WebView. onCreateView calls init, which stores the activity, session and payment
 * views in static fields and starts GetDonationTypes to fill list for DonationReceptAdapter. Each
 * row keeps its chosen amount in the adapter's answerArray. Its pay button checks that amount and
 * calls openRecommendedDialog, which validates the form, writes the donor strings to static fields
 * and calls PayNow, which passes any returned url to loadUrl. The static methods read activity,
 * sessionManager and the views, so init must have run before any of them.
 */
package com.zendavex.salangpur.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.hbb20.CountryCodePicker;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.OnMenuItemClickListener;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.model.DonationType;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Constants;
import util.SessionManager;
import util.Utils;

public class DonationFragment extends Fragment {

    /**
     * Set in init. PayNow builds its progress dialog on it, and the type-list error toast uses it.
     */
    public static Activity activity;
    private static final String TAG = DonationFragment.class.getName();
    /**
     * Set in init and read by openRecommendedDialog to prefill the form when the user is logged
     * in.
     */
    static SessionManager sessionManager;
    /**
     * These views are static so the static PayNow and loadUrl can reach them; loadUrl hides
     * rlPayment and shows wbPay in its place.
     */
    static RelativeLayout rlPayment;
    static WebView wbPay;
    static ProgressBar progressbar;
    RecyclerView recyclerView;
    /**
     * Written by the dialog's pay click and read by PayNow to build the request body, so they
     * carry the last entered values from one dialog to the next.
     */
    public static String city = "", country_code = "", email = "", name = "", phone = "";
    /**
     * The adapter holds this same list object, so GetDonationTypes can clear and refill it and
     * then call notifyDataSetChanged to update the rows.
     */
    ArrayList<DonationType> list = new ArrayList<>();
    DonationReceptAdapter adapter;


    /**
     * The context parameter shadows the static activity field, so the toasts in this method use
     * the caller's context. price is the row's stored amount string and id is the donation type
     * id; both reach PayNow unchanged.
     */
    public static void openRecommendedDialog(Context activity, String price, String donationName, String id) {
        final Dialog dialog = new Dialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.donation_dialog, null, false);
        dialog.setContentView(dialogView);
        // A transparent window background leaves only the layout's own background visible, and the
        // dialog is stretched to full width.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        TextView title1 = dialog.findViewById(R.id.title1);
        title1.setText(activity.getString(R.string.donating_success, price, donationName));
        final EditText etName = dialogView.findViewById(R.id.etName);
        final EditText etPhone = dialogView.findViewById(R.id.etPhone);
        final EditText etEmail = dialogView.findViewById(R.id.etEmail);
        final EditText etCity = dialogView.findViewById(R.id.etCity);
        final CountryCodePicker countryPicker = dialogView.findViewById(R.id.countryPicker);
        countryPicker.setVisibility(View.VISIBLE);
        TextView tvPayNow = dialogView.findViewById(R.id.tvPayNow);


        // The try covers a null sessionManager or missing details; the fields are then left empty.
        try {
            if (sessionManager.isLoggedIn()) {
                etName.setText(sessionManager.getUserDetails().get("name"));
                etPhone.setText(sessionManager.getUserDetails().get("phone"));
                etEmail.setText(sessionManager.getUserDetails().get("email"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are copied into the statics before validation, so even a rejected
                // attempt overwrites the earlier values.
                name = etName.getText().toString();
                phone = etPhone.getText().toString();
                country_code = countryPicker.getSelectedCountryCodeWithPlus();
                email = etEmail.getText().toString();
                city = etCity.getText().toString();

                // The checks run in this order, and the first that fails shows a toast and leaves
                // the dialog open. Phone length is counted after trim, so inner spaces count:
                // "98765 4321" has 10 characters and passes, while "123456789" fails.
                if (name.equals("")) {
                    Toast.makeText(activity, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (DonationFragment.phone.equals("")) {
                    Toast.makeText(activity, "Please enter phone", Toast.LENGTH_SHORT).show();
                } else if (DonationFragment.phone.trim().length() < 10) {
                    Toast.makeText(activity, "Please enter more than 9 digit", Toast.LENGTH_SHORT).show();

                } else if (DonationFragment.email.equals("")) {
                    Toast.makeText(activity, "Please enter email", Toast.LENGTH_SHORT).show();

                } else if (!Constants.isValidEmail(DonationFragment.email)) {
                    Toast.makeText(activity, "Email Address is not valid", Toast.LENGTH_SHORT).show();
                } else if (DonationFragment.city.equals("")) {
                    Toast.makeText(activity, "Please enter city", Toast.LENGTH_SHORT).show();
                } else {
                    phone = etPhone.getText().toString();

                    // PayNow reads the statics set above. Dismissing this dialog afterwards is
                    // possible because the progress dialog is built on activity, not on this
                    // dialog.
                    PayNow(price, id);


                    dialog.dismiss();
                }
            }
        });

        // An exception from show is only logged, and no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the donor fields, the type id and the amount as a JSON body to Constants.DONATION
     * while a non-cancelable progress dialog is shown. The amount is sent exactly as given, so
     * "$150" from a radio option goes out as "$150". Both callbacks dismiss the progress dialog.
     */
    public static void PayNow(String price, String type) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");

        if (!dialog.isShowing()) {
            dialog.show();
        }


        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            params.put("email", email);
            params.put("phone", phone);
            params.put("country_code", country_code);
            params.put("city", city);
            params.put("donation_type", type);
            params.put("amount", price);
            params.put("device", "app");

            Log.e(TAG, "onResponse:" + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getAsString is asynchronous: PayNow returns at once, and the reply is handled in the
        // listener.
        AndroidNetworking.post(Constants.DONATION).addJSONObjectBody(params).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onResponse:" + response);

                // A reply that is not valid JSON is only logged. The user then sees nothing,
                // because the progress dialog is already gone.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Without a "url" the list stays and the server's msg is shown.
                        String url = jsonObject.optString("url");

                        Log.e(TAG, "onResponse:Error:" + response);
                        // The progress bar is hidden before branching, whether or not a url came
                        // back.
                        progressbar.setVisibility(View.GONE);
                        if (url.equals("")) {
                            Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            loadUrl(url);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "onResponse:Error:" + e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    Log.e(TAG, "onResponse:Error:" + response);
                }

            }

            @Override
            public void onError(ANError anError) {
                // On a network error only the progress dialog is dismissed. No message is shown,
                // and the donation dialog is already closed.
                Log.e("anError ", "" + anError);
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Hides the list area and opens the payment url in the WebView, with JavaScript and DOM
     * storage enabled. The client set after loadUrl replaces the first one and only logs page
     * starts and finishes. Because a WebViewClient is set, pages the user navigates to load in
     * this WebView and not in an external browser.
     */
    private static void loadUrl(String url) {
        rlPayment.setVisibility(View.GONE);
        wbPay.setVisibility(View.VISIBLE);

        wbPay.getSettings().setJavaScriptEnabled(true);
        wbPay.setWebViewClient(new WebViewClient());
        // The payment page is always fetched from the network.
        wbPay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        wbPay.getSettings().setDomStorageEnabled(true);
        wbPay.getSettings().setLoadsImagesAutomatically(true);
        wbPay.getSettings().setAllowFileAccess(true);
        wbPay.getSettings().setSupportMultipleWindows(false);
        wbPay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wbPay.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wbPay.loadUrl(url);
        wbPay.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("url==>", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("Finished", url);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_donation, container, false);
        init(v);

        Utils.floatingStoreClickManage(v, (MainActivity) requireActivity());
        return v;
    }

    /**
     * The statics are assigned before the adapter is built and the fetch starts, because both
     * later read them. Without a network only a toast is shown: the list stays empty and nothing
     * retries.
     */
    void init(View v) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);


        rlPayment = v.findViewById(R.id.rlPayment);
        wbPay = v.findViewById(R.id.wbPayment);
        progressbar = v.findViewById(R.id.progressbar);
        recyclerView = v.findViewById(R.id.rvDonationRecept);
        adapter = new DonationReceptAdapter(activity, list, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (Utils.isNetworkAvailable(getActivity())) {
            new GetDonationTypes().execute();
        } else {
            Toast.makeText(getActivity(), "No internet", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows one row per DonationType. answerArray holds each row's chosen amount as a string,
     * indexed by adapter position, and the row's pay button reads it.
     */
    public class DonationReceptAdapter extends RecyclerView.Adapter<DonationReceptAdapter.MyViewHolder> {
        private final String TAG = DonationReceptAdapter.class.getName();
        ArrayList<DonationType> groupList;
        private OnMenuItemClickListener onMenuItemClickListener;
        Context context;
        ArrayList<String> answerArray = new ArrayList<String>();
        Handler handler = new Handler();

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvDonationTitle, tvPrice1, tvPrice2, tvPrice3, tvPayNow;
            EditText etWritePrice;
            ImageView ivDonationImage, ivPrice1, ivPrice2, ivPrice3, ivPrice4;
            LinearLayout tvExtraDonation, llPrice1, llPrice2, llPrice3;
            SingleSelectToggleGroup group_choices;
            /**
             * The watcher is kept on the holder so a rebind can remove it before adding a new one.
             */
            TextWatcher priceWatcher;

            public MyViewHolder(View view) {
                super(view);
                tvDonationTitle = view.findViewById(R.id.tvDonationTitle);
                tvPrice1 = view.findViewById(R.id.tvPrice1);
                tvPrice2 = view.findViewById(R.id.tvPrice2);
                tvPrice3 = view.findViewById(R.id.tvPrice3);
                tvPayNow = view.findViewById(R.id.tvPayNow);
                etWritePrice = view.findViewById(R.id.etWritePrice);
                ivDonationImage = view.findViewById(R.id.ivDonationImage);
                ivPrice1 = view.findViewById(R.id.ivPrice1);
                ivPrice2 = view.findViewById(R.id.ivPrice2);
                ivPrice3 = view.findViewById(R.id.ivPrice3);
                ivPrice4 = view.findViewById(R.id.ivPrice4);
                tvExtraDonation = view.findViewById(R.id.tvExtraDonation);
                llPrice1 = view.findViewById(R.id.llPrice1);
                llPrice2 = view.findViewById(R.id.llPrice2);
                llPrice3 = view.findViewById(R.id.llPrice3);
                group_choices = view.findViewById(R.id.group_choices);
            }
        }

        public DonationReceptAdapter(Context context, ArrayList<DonationType> list, DonationFragment fragment) {
            this.context = context;
            this.groupList = list;

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_payment_recept, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.tvDonationTitle.setText(groupList.get(position).getName());
            Glide.with(DonationFragment.this.getContext()).asBitmap().load(groupList.get(position).getImage()).into(holder.ivDonationImage);
            // The group is emptied first so a rebound or recycled row does not pile up buttons.
            holder.group_choices.removeAllViews();

            // Each pay option other than "manual" becomes a radio button. A "manual" option
            // instead shows tvExtraDonation below.
            for (int i = 0; i < groupList.get(position).getPayOption().size(); i++) {
                if (!groupList.get(position).getPayOption().get(i).equals("manual")) {
                    final AppCompatRadioButton radioButton = new AppCompatRadioButton(context);

                    // The trailing spaces only pad the label; the click handler trims them off
                    // before storing.
                    radioButton.setText(groupList.get(position).getPayOption().get(i) + "   ");

                    // Both states get the same color, so the button tint does not change when it
                    // is checked.
                    int[][] states = new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked

                    };

                    int[] colors = new int[]{
                            Color.parseColor("#f17e00"),
                            Color.parseColor("#f17e00")
                    };

                    ColorStateList tintList = new ColorStateList(states, colors);

                    radioButton.setSupportButtonTintList(tintList);


                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.ivPrice4.setImageDrawable(getResources().getDrawable(R.drawable.unchacked_radio_button));
                            // Stores the trimmed label, so "$251   " becomes "$251". It also
                            // resets ivPrice4 to its unchecked image.
                            answerArray.set(position, radioButton.getText().toString().trim());
                        }
                    });


                    holder.group_choices.addView(radioButton);
                }
            }

            if (groupList.get(position).getPayOption().contains("manual")) {
                holder.tvExtraDonation.setVisibility(View.VISIBLE);

            } else {
                holder.tvExtraDonation.setVisibility(View.GONE);
            }

            holder.tvPayNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (answerArray.size() > 0) {
                            // "$" is stripped and the rest parsed as an int. "$150" gives 150 and
                            // opens the dialog. The default "0", "$50" and an empty field show the
                            // minimum toast. Text such as "abc" or "12.5" throws, and the catch
                            // below shows nothing.
                            if (!(answerArray.get(position).equals("")) && answerArray.get(position) != null && Integer.parseInt(answerArray.get(position).replace("$","")) >= 100) {
                                DonationFragment.openRecommendedDialog(getContext(), answerArray.get(position), groupList.get(position).getName(), groupList.get(position).getId());
                            } else {
                                Toast.makeText(getActivity(), "Minimum amount 100 or higher", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please select donation price.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Seeds this position, and any not yet bound before it, with "0" so the set() calls in
            // the listeners below have an index to write to. A row bound again keeps its amount.
            while (answerArray.size() <= position) {
                answerArray.add("0");
            }
            // A recycled holder drops the watcher of the row it showed before.
            holder.etWritePrice.removeTextChangedListener(holder.priceWatcher);
            // Each edit stores the field's whole text, so typing replaces a radio choice even
            // without tapping ivPrice4.
            holder.etWritePrice.addTextChangedListener(holder.priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    answerArray.set(position, holder.etWritePrice.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Marks the typed amount as chosen: it clears the radio check, shows the checked image
            // and stores the field's text.
            holder.ivPrice4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.group_choices.clearCheck();
                    holder.ivPrice4.setImageDrawable(getResources().getDrawable(R.drawable.chacked_radio_button));
                    answerArray.set(position, holder.etWritePrice.getText().toString());

                }
            });
            // Focus and click only change the visuals. After a radio pick, the radio's amount
            // stays stored until the user types in the field or taps ivPrice4.
            holder.etWritePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    if (isFocus) {
                        holder.group_choices.clearCheck();
                        holder.ivPrice4.setImageDrawable(getResources().getDrawable(R.drawable.chacked_radio_button));
                    }
                }
            });
            holder.etWritePrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.group_choices.clearCheck();
                    holder.ivPrice4.setImageDrawable(getResources().getDrawable(R.drawable.chacked_radio_button));
                }
            });

        }

        @Override
        public int getItemCount() {
            return groupList.size();
        }
    }

    /**
     * onPreExecute shows the progress bar. doInBackground only enqueues the request and returns,
     * so onPostExecute runs before the reply arrives. The listener is what hides the bar.
     */
    private class GetDonationTypes extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbar.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... params) {

            AndroidNetworking.post(Constants.DONATION_TYPE).setTag("gallery_list").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // If "donation_type" is missing, array is null. The exception is
                            // caught below, leaving the list empty and the progress bar hidden.
                            JSONArray array = jsonObject.optJSONArray("donation_type");
                            // A view made again on this instance fetches the types anew.
                            list.clear();
                            // Each array entry becomes a DonationType with an id, name, image and
                            // list of pay_option strings.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                DonationType donationType = new DonationType();
                                donationType.setId(obj.optString("id"));
                                donationType.setName(obj.optString("name"));
                                donationType.setImage(obj.optString("image"));
                                ArrayList<String> optionsModelArrayList = new ArrayList<>();

                                // A missing pay_option array throws here. The types added so far
                                // stay in list, but notifyDataSetChanged is skipped. An empty
                                // array leaves setPayOption uncalled for that type.
                                for (int j = 0; j < obj.optJSONArray("pay_option").length(); j++) {
                                    optionsModelArrayList.add(obj.optJSONArray("pay_option").optString(j));
                                    donationType.setPayOption(optionsModelArrayList);
                                }
                                Log.e("TestingCrah", "=>" + optionsModelArrayList.size());
                                list.add(donationType);
                            }
                            // The adapter is notified once, after the whole list is rebuilt.
                            adapter.notifyDataSetChanged();
                            progressbar.setVisibility(View.GONE);

                        } catch (Exception e) {
                            progressbar.setVisibility(View.GONE);
                            Log.e(TAG, "onResponse:Error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onError(ANError anError) {
                    // On failure only a toast is shown, and the progress bar is left visible. The
                    // toast uses activity, as the fragment may have been left by now.
                    Toast.makeText(activity, anError + "", Toast.LENGTH_LONG).show();
                }
            });
            // The return value is unused; results arrive only through the listener.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing is done here beyond the superclass call, as the request is still pending at
            // this point.
            super.onPostExecute(result);
        }

    }
}
