/*
 * Static helpers for the UI and for data: a network check, stream copying, wiring the floating
 * menu and store button to MainActivity navigation, date reformatting, icon scaling and a
 * relative-time label. floatingStoreClickManage stores the menu in the static field menu, and its
 * item listener reads that field to close the menu. The menu from the latest call is therefore the
 * one that gets closed. The other helpers keep no state.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.zendavex.salangpur.Common;
import com.zendavex.salangpur.FirstActivity;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.androidarcmenu.GFloatingMenu;
import com.zendavex.salangpur.fragments.CommonWebFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String FACEBOOK_URL = "https://www.facebook.com/TemplePage";
    public static String FACEBOOK_PAGE_ID = "TemplePage";
    public static String YOUTUBE_URL = "https://www.youtube.com/user/templepage?feature=watch";
    public static String INSTAGRAM_URL = "https://www.instagram.com/templepage/";
    public static GFloatingMenu menu;

    /**
     * Returns false if the service lookup throws or no network is active, and true only when the
     * active network reports isConnected().
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Copies in 1024-byte chunks until read() returns -1. Neither stream is closed here, and an
     * I/O error stops the copy and reaches the caller, so partial output is never taken as whole.
     */
    public static void CopyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            int read = inputStream.read(bytes, 0, 1024);
            if (read != -1) {
                outputStream.write(bytes, 0, read);
            } else {
                return;
            }
        }
    }


    /**
     * Adds six items to the floating menu found in view, all sharing one listener, and makes the
     * store image open the web fragment. Any exception during setup is printed and ends the setup,
     * so items and listeners after the failing step are not attached.
     */
    public static void floatingStoreClickManage(View view, final MainActivity activity) {
        try {



        menu = view.findViewById(R.id.flmenu);
        menu.setParentBlurView(activity.findViewById(R.id.floatingView));
        GFloatingMenu.OnItemClickListener onItemClickListener = new GFloatingMenu.OnItemClickListener() {
            public void onItemClick(GFloatingMenu.GFloatingMenuItem gFloatingMenuItem) {
                menu.closeMenu();
                // Each label maps to a code: eGreetings 92, Today's Highlights 91, Spiritual Store
                // 93, Live Darshan 1, Daily Darshan 3, Donation 4. A label that matches none of
                // these leaves 0, which falls through to the final launch branch. The labels must
                // match the AddMenuItem strings exactly.
                int position = 0;
                if (gFloatingMenuItem.getItemInfo().text.equals("eGreetings")) {
                    position = 92;
                } else if (gFloatingMenuItem.getItemInfo().text.equals("Today's Highlights")) {
                    position = 91;
                } else if (gFloatingMenuItem.getItemInfo().text.equals("Spiritual Store")) {
                    position = 93;
                } else if (gFloatingMenuItem.getItemInfo().text.equals("Live Darshan")) {
                    position = 1;
                } else if (gFloatingMenuItem.getItemInfo().text.equals("Daily Darshan")) {
                    position = 3;
                } else if (gFloatingMenuItem.getItemInfo().text.equals("Donation")) {
                    position = 4;
                }
                // Live Darshan hides the audio UI and pauses FirstActivity.mp before starting
                // MainActivity.
                if (position == 1) {
                    Common.isAudioVisible = false;
                    FirstActivity.mp.pause();
                    activity.startActivity(new Intent(activity, MainActivity.class).putExtra("position", position));
                } else if (position == 93) {
                    MainActivity.setItemChecked(4);
                    if (activity != null) {
                        activity.changeDesign(7);
                        activity.startFragmentWithoutBackStack(new CommonWebFragment());
                    }
                } else {
                    if (position == 91) {
                        // With an empty statusList, a toast is shown and the method returns before
                        // any launch.
                        if (FirstActivity.statusList.size() == 0) {
                            Toast.makeText(activity.getApplicationContext(), "Currently there is no highlights to show", Toast.LENGTH_LONG)
                                    .show();

                            return;
                        }
                    }
                    // Codes 92, 91, 3, 4 and an unmatched 0 all show the audio UI and start
                    // MainActivity with the code as its "position" extra.
                    Common.isAudioVisible = true;
                    activity.startActivity(new Intent(activity, MainActivity.class).putExtra("position", position));
                }
            }
        };
        // Each drawable is cast to BitmapDrawable, so these resources must be bitmaps. Otherwise
        // the cast throws, and the outer catch leaves the remaining items unadded. Items appear in
        // the order they are added here.
        menu.AddMenuItem(((BitmapDrawable) view.getResources().getDrawable(R.drawable.egreeting)).getBitmap(), "eGreetings", onItemClickListener);
        menu.AddMenuItem(((BitmapDrawable) view.getResources().getDrawable(R.drawable.highlight)).getBitmap(), "Today's Highlights", onItemClickListener);
        menu.AddMenuItem(((BitmapDrawable) view.getResources().getDrawable(R.drawable.spiritual_store1)).getBitmap(), "Spiritual Store", onItemClickListener);
        menu.AddMenuItem(((BitmapDrawable) view.getResources().getDrawable(R.drawable.live_darshan)).getBitmap(), "Live Darshan", onItemClickListener);
        menu.AddMenuItem(((BitmapDrawable) view.getResources().getDrawable(R.drawable.daily_darshan)).getBitmap(), "Daily Darshan", onItemClickListener);
        menu.AddMenuItem(((BitmapDrawable) view.getResources().getDrawable(R.drawable.donate)).getBitmap(), "Donation", onItemClickListener);
        AppCompatImageView floatingStore = view.findViewById(R.id.floatingStore);
        floatingStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.setItemChecked(4);
                if (activity != null) {
                    activity.changeDesign(7);
                    activity.startFragmentWithoutBackStack(new CommonWebFragment());
                }
            }
        });
        // On press, the icon is tinted with translucent black using SRC_ATOP; release or cancel
        // removes the tint. Returning false lets the click listener still receive the tap.
        floatingStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        ((AppCompatImageView) v).getDrawable()
                                .setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    ((AppCompatImageView) v).getDrawable().clearColorFilter();
                    v.invalidate();

                    break;
                }
                return false;
            }
        });

        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Parses dateStr with input_format and formats the result with output_format, both using the
     * default locale. An unparseable dateStr is caught by the inner block and gives null. An empty
     * string is returned only when building a formatter throws, for example on an invalid pattern.
     */
    public static String changeDateFormat(String dateStr, String input_format, String output_format) {
        try {
        SimpleDateFormat inputFormatter = new SimpleDateFormat(input_format, Locale.getDefault());
        SimpleDateFormat outputFormatter = new SimpleDateFormat(output_format, Locale.getDefault());
        String formatted = null;
        try {
            Date dateTime = inputFormatter.parse(dateStr);
            formatted = outputFormatter.format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
        }  catch (Exception ex) {
            ex.printStackTrace();
            Log.i("TAG", "changeDateFormate123 ");
        }
        return "";
    }

    /**
     * Always gives a filtered 30 by 30 pixel copy. The drawable must be a BitmapDrawable.
     */
    public static Bitmap createBitmapSize(Drawable drawable) {
        return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 30, 30, true);
    }

    /**
     * The largest whole unit is shown. For example, 90 minutes gives "1 hour ago", 26 hours gives
     * "1 day ago", and 40 seconds gives "0 minutes ago".
     */
    public static String printDifference(Date startDate, Date endDate) {
        // Days, hours and minutes come from successive division and remainder. For example, 3 days
        // and 5 hours gives elapsedDays 3, and then only "3 days ago" is shown.
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        String time = "";
        // A zero or negative difference returns the empty string, even though the units were
        // computed.
        if (endDate.getTime() - startDate.getTime() > 0) {
            if (elapsedDays > 0) {
                if (elapsedDays == 1) {
                    time = elapsedDays + " day ago";
                } else {
                    time = elapsedDays + " days ago";
                }
            } else if (elapsedHours > 0) {
                // Exactly 1 uses the singular word; every other count uses the plural.
                if (elapsedHours == 1) {
                    time = elapsedHours + " hour ago";
                } else {
                    time = elapsedHours + " hours ago";
                }
            } else {
                if (elapsedMinutes == 1) {
                    time = elapsedMinutes + " minute ago";
                } else {
                    time = elapsedMinutes + " minutes ago";
                }
            }
        }
        return time;
    }
}
