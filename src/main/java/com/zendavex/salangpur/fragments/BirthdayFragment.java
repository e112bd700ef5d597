/*
 * The submit button checks the four fields, then register sends them as a JSON body and shows the
 * server's msg. A blocking progress dialog covers the request and is dismissed in both callbacks.
 * The form is cleared only when the reply's status is 1, so a rejected entry stays on screen for
 * editing. context is stored in onAttach for the toasts and the dialog.
 */
package com.zendavex.salangpur.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONObject;

import util.Constants;
import util.Utils;

/**
 * Registers a birthday (birth date as yyyy-MM-dd) with Constants.BIRTHDAY_REGISTRATION.
 */
public class BirthdayFragment extends Fragment {

    /**
     * Set in onAttach, so it is available before onCreateView builds the form.
     */
    Context context;
    EditText etName, etEmail, etPhone, etBirthDate;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday, container, false);
        init(view);
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }

    void init(View view) {
        etName = view.findViewById(R.id.et_name);
        etEmail = view.findViewById(R.id.et_email);
        etPhone = view.findViewById(R.id.et_phone);
        etBirthDate = view.findViewById(R.id.et_birth_date);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Checks run in this order and stop at the first failure.
            if (etName.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter your name", Toast.LENGTH_LONG).show();
            } else if (etEmail.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter your email address", Toast.LENGTH_LONG).show();
            } else if (etPhone.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter your mobile number", Toast.LENGTH_LONG).show();
            } else if (etBirthDate.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter your birth date", Toast.LENGTH_LONG).show();
            } else if (!Constants.isValidEmail(etEmail.getText().toString())) {
                Toast.makeText(context, "Please enter valid Email Address", Toast.LENGTH_LONG).show();
            } else {
                register();
            }
        });
    }

    void register() {
        final ProgressDialog dialog = new ProgressDialog(context);
        // Not cancelable, so the form cannot be submitted again while this request is pending.
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        dialog.show();
        // The keys name, email, phone and birth_date carry the field text exactly as typed, with
        // no trimming.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", etName.getText().toString());
            jsonObject.put("email", etEmail.getText().toString());
            jsonObject.put("phone", etPhone.getText().toString());
            jsonObject.put("birth_date", etBirthDate.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Constants.BIRTHDAY_REGISTRATION).addJSONObjectBody(jsonObject).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    // Dismissed first, so a reply that is not valid JSON still closes the dialog
                    // before the parse throws.
                    dialog.dismiss();
                    Log.e("jsonStr", "" + jsonStr);
                    JSONObject jObj = new JSONObject(jsonStr);
                    // The message shows for both success and failure. optString gives "1" for
                    // either a numeric 1 or the string "1", so both count as success.
                    Toast.makeText(context, jObj.optString("msg"), Toast.LENGTH_LONG).show();
                    if (jObj.optString("status").equals("1")) {
                        etName.setText("");
                        etEmail.setText("");
                        etPhone.setText("");
                        etBirthDate.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                try {
                    // The fields are kept on error so the user can retry.
                    dialog.dismiss();
                    Toast.makeText(context, "" + anError, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
