/*
 * Builds a fixed five-row donation list in a RecyclerView, where each row offers four image
 * buttons. A tap on button N stores "N" in the shared price field and passes that value with the
 * row position to the listener's onGetCSVClick, so the caller decides what the choice means. The
 * row count does not follow groupList.
 */
package com.zendavex.salangpur.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.salangpur.OnMenuItemClickListener;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.model.DonationType;

import java.util.ArrayList;

public class DonationReceptAdapter extends RecyclerView.Adapter<DonationReceptAdapter.MyViewHolder> {
    private static final String TAG = "com.zendavex.salangpur.adapter.DonationReceptAdapter";

    Context context;
    ArrayList<DonationType> groupList;
    /**
     * Looks up the row's views once when the row is inflated, so later binds reuse them without
     * new lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDonationTitle, tvPrice1,tvPrice2,tvPrice3,tvPayNow;
        EditText etWritePrice;
        ImageView ivDonationImage,ivPrice1,ivPrice2,ivPrice3,ivPrice4;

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
        }
    }
    /**
     * Shared by all rows; it holds the code of the last tapped button, "1" to "4", and is
     * overwritten on every tap just before being passed on.
     */
    String price="";
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The listener is stored and called directly on each tap, so it must not be null.
     */
    public DonationReceptAdapter(Context context, ArrayList<DonationType> groupList, OnMenuItemClickListener onMenuItemClickListener) {
        this.context = context;
        this.groupList = groupList;
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_payment_recept, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Listeners are set again on each bind, so a recycled holder reports the position it was
        // last bound to; for example, tapping the third image in row 2 calls onGetCSVClick("3",
        // 2).
        holder.ivPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price="1";
                onMenuItemClickListener.onGetCSVClick(price,position);
            }
        });
        holder.ivPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price="2";
                onMenuItemClickListener.onGetCSVClick(price,position);
            }
        });
        holder.ivPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price="3";
                onMenuItemClickListener.onGetCSVClick(price,position);
            }
        });
        holder.ivPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price="4";
                onMenuItemClickListener.onGetCSVClick(price,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always five rows, at positions 0 to 4, whatever the size of groupList.
        return 5;
    }

    Handler handler = new Handler();

}
