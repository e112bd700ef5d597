/*
 * Builds a ViewPager over the imagearray URL list and moves it to the position argument.
 */
package com.zendavex.salangpur.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zendavex.salangpur.R;
import com.zendavex.salangpur.adapter.ImageSliderAdapter;

/**
 * Full-screen photos (argument imagearray), opened at the tapped one (argument position).
 */
public class GalleryImagesViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        // Missing arguments make requireArguments throw; the catch then leaves an empty pager
        // instead of a crash.
        try {
            ViewPager viewPager = view.findViewById(R.id.view_pager);
            viewPager.setAdapter(new ImageSliderAdapter(requireActivity(), requireArguments().getStringArrayList("imagearray")));
            // Set after the adapter, since the ViewPager has no pages to move to before that. A
            // missing position reads as 0, which is the first photo.
            viewPager.setCurrentItem(requireArguments().getInt("position"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
