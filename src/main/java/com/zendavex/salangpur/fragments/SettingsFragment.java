/*
 * Inflates the settings view and sets the notification switch from SessionManager's stored flag.
 * Each later toggle is saved back through SessionManager, and the floating store button is hooked
 * up through the host MainActivity.
 */
package com.zendavex.salangpur.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;

import util.SessionManager;
import util.Utils;

/**
 * The notification switch, kept in SessionManager.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        SessionManager sessionManager = new SessionManager(requireActivity());
        SwitchCompat switchNotification = view.findViewById(R.id.switch_notification);
        // The state is set before the listener is attached, so loading it does not save it again.
        switchNotification.setChecked(sessionManager.isNotiOn());
        switchNotification.setOnCheckedChangeListener((buttonView, isChecked) -> sessionManager.saveNotificationSetting(isChecked));
        // The host must be a MainActivity, or this cast throws.
        Utils.floatingStoreClickManage(view, (MainActivity) requireActivity());
        return view;
    }
}
