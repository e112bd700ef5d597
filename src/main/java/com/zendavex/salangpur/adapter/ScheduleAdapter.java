/*
 * Lists the daily schedule from two parallel string-array resources, with one row per event and a
 * time beside each. The aarti times passed to the constructor replace the resource times of their
 * matching events. This lets those times be set at run time, while all other rows keep their fixed
 * times.
 */
package com.zendavex.salangpur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavex.salangpur.R;

import java.util.ArrayList;

/**
 * Rows come from str_events_array. Times come from str_times_array, except three named events that
 * take aartiTimes[0], aartiTimes[1] and aartiTimes[2].
 */
public class ScheduleAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    String[] arr_events, arr_times;
    /**
     * Expected to hold the run-time times at indexes 0, 1 and 2 as getView reads them; fewer
     * entries are tolerated.
     */
    ArrayList<String> aartiTimes;

    public ScheduleAdapter(Context context, ArrayList<String> time) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aartiTimes = time;
        arr_events = context.getResources().getStringArray(R.array.str_events_array);
        // str_times_array is read at the same index as str_events_array, so it needs at least as
        // many entries.
        arr_times = context.getResources().getStringArray(R.array.str_times_array);

    }

    @Override
    public int getCount() {
        return arr_events.length;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not looked up as items; callers get null and id 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.schedule_list_row, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_event.setText(arr_events[position]);
        try {
             // Event names are matched by exact text, so a changed resource string silently falls
             // back to the static time.
             if (arr_events[position].equals("Mangla Aarti (Morning)")) {
                holder.tv_time.setText(aartiTimes.get(0));
            } else if (arr_events[position].equals("Shangar Aarti (Only on Saturdays and Tuesdays (Morning)")) {
                holder.tv_time.setText(aartiTimes.get(1));
            } else if (arr_events[position].equals("Sandhya ( Evening ) Aarti ( Evening )")) {
                holder.tv_time.setText(aartiTimes.get(2));
            } else {
                holder.tv_time.setText(arr_times[position]);
            }
        }catch (Exception e){
            holder.tv_time.setText(arr_times[position]);

        }
        return view;
    }

    class ViewHolder {
        TextView tv_event, tv_time;

        public ViewHolder(View v) {
            tv_event = v.findViewById(R.id.tv_event);
            tv_time = v.findViewById(R.id.tv_time);
        }
    }
}
