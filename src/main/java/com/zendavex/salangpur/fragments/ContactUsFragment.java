/*
 * Shows a contact form below a map page loaded from the app's assets, checks the required entries
 * and posts them as form fields to the feedback endpoint. A tap on submit runs the checks in
 * order, copies the texts into the String fields and starts SendFeedback. SendFeedback opens the
 * shared progress dialog and sends the request, and its listener later closes the dialog and
 * either clears the form or shows the error. Toasts and the dialog use the context stored in
 * onAttach.
 */
package com.zendavex.salangpur.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;

import util.Constants;
import util.Utils;

public class ContactUsFragment extends Fragment {

    /**
     * Set in onAttach and used for every toast and for the progress dialog, including from the
     * network callbacks.
     */
    Context context;
    EditText inputname, inpuemailaddress, inputmobile, inputaddress, inputcomment;
    String name, email, mobile, address, message;
    Button btnSubmit;
    /**
     * Each SendFeedback creates a new one in onPreExecute and either listener callback dismisses
     * it, so a second submit replaces the reference.
     */
    ProgressDialog pDialog;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // JavaScript is turned on before the bundled map page loads.
        WebView wv = view.findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/map.html");

        init(view);

        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());

        return view;
    }

    void init(View view) {
        inputname = view.findViewById(R.id.inputname);
        inpuemailaddress = view.findViewById(R.id.inpuemailaddress);
        inputmobile = view.findViewById(R.id.inputmobile);
        inputaddress = view.findViewById(R.id.inputaddress);
        inputcomment = view.findViewById(R.id.inputcomment);
        btnSubmit = view.findViewById(R.id.imgbtnfeedback);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one toast. Address is never checked and may be left empty. For example,
                // with name, mobile and message filled and email "a@", the empty checks pass and
                // the email pattern check fails.
                if (inputname.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter your full name", Toast.LENGTH_LONG).show();

                } else if (inpuemailaddress.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter your email address", Toast.LENGTH_LONG).show();

                } else if (inputmobile.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter your mobile number", Toast.LENGTH_LONG).show();

                } else if (inputcomment.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter your message", Toast.LENGTH_LONG).show();

                } else if (!isValidEmail(inpuemailaddress.getText().toString())) {
                    Toast.makeText(context, "Please enter valid Email Address", Toast.LENGTH_LONG).show();

                } else {
                    // Values are copied into fields because SendFeedback reads them from there. Each
                    // submit overwrites them.
                    name = inputname.getText().toString();
                    email = inpuemailaddress.getText().toString();
                    mobile = inputmobile.getText().toString();
                    address = inputaddress.getText().toString();
                    message = inputcomment.getText().toString();

                    new SendFeedback().execute();

                }
            }
        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Runs one submission: the dialog opens in onPreExecute, then the request's listener handles
     * the outcome.
     */
    private class SendFeedback extends AsyncTask<Void, String, String> {
        String result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(final Void... arg0) {

            // Builds a form-encoded POST from the values copied at submit time. getAsString queues
            // the request, and the outcome arrives later in the listener.
            AndroidNetworking.post(Constants.FEEDBACK)
                    .addBodyParameter("Name", name)
                    .addBodyParameter("email", email)
                    .addBodyParameter("mobile", mobile)
                    .addBodyParameter("Adress", address)
                    .addBodyParameter("message", message)
                    .setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            result = response;
                            try {
                                if (pDialog != null)
                                    pDialog.dismiss();

                                // Success needs a non-empty body that does not contain the text
                                // null anywhere. A body such as {"id":null} counts as no success,
                                // so no toast appears and the form stays filled.
                                if (result != null && !result.isEmpty() && !result.contains("null")) {
                                    Toast.makeText(context, "Your feedback successfully sent", Toast.LENGTH_LONG).show();
                                    // Clearing every input after success means a repeat tap stops
                                    // at the first empty check instead of sending the same entries
                                    // again.
                                    inputname.setText("");
                                    inpuemailaddress.setText("");
                                    inputmobile.setText("");
                                    inputaddress.setText("");
                                    inputcomment.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (pDialog != null)
                                pDialog.dismiss();
                            // The toast shows the ANError's string form. It uses context, as the
                            // fragment may have been left by now.
                            Toast.makeText(context, "" + anError, Toast.LENGTH_LONG).show();
                        }
                    });
            return result;
        }

        @Override
        protected void onPostExecute(String response) {

        }
    }
}
