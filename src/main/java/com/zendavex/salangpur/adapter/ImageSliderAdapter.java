/*
 * Pages through a list of image URLs in a ViewPager. For each page it inflates one pager_item view
 * and loads the URL into it as a bitmap with Glide. That view itself is then used as the page's
 * key.
 */
package com.zendavex.salangpur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zendavex.salangpur.R;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> sliderList;
    LayoutInflater mLayoutInflater;

    public ImageSliderAdapter(Context context, ArrayList<String> sliderList) {
        this.context = context;
        this.sliderList = sliderList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so an identity check is enough; the cast needs
        // pager_item's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        Glide.with(context).asBitmap().load(sliderList.get(position)).into(imageView);
        // The ViewPager expects instantiateItem to add the page to the container; destroyItem
        // removes it again.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
