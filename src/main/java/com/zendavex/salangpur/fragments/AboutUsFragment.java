/*
 * Inflates the shared text layout, fills it from the string resource that getTextRes names, and
 * wires up the floating store button through Utils.
 */
package com.zendavex.salangpur.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;

import util.Utils;

/**
 * A scrolling page of text; FragmentBankDetails shows its own text in the same layout.
 */
public class AboutUsFragment extends Fragment {

    /**
     * Package-private so subclasses in this package can override it.
     */
    int getTextRes() {
        return R.string.about_us_text;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        TextView tvText = view.findViewById(R.id.tv_text);
        tvText.setText(getTextRes());
        // The cast requires the host activity to be MainActivity; any other activity throws
        // ClassCastException here.
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }
}
