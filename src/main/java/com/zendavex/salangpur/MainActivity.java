/*
 * Hosts the app's main screen: a toolbar, a drawer menu built from a string array and a footer of
 * icons around one fragment container whose content is swapped as the user moves between screens.
 * An integer position, read in onCreate from saved state or the launching intent, picks the first
 * screen in initAndCustomizeDrawer; drawer rows route through drawerMenuClick, which sets position
 * again in the same launch-code numbering so onSaveInstanceState and onConfigurationChanged can
 * rely on it. changeDesign uses a third numbering to set the toolbar title and the toolbar and
 * status bar colour. Background audio in FirstActivity.mp follows the shared flag Common.isplay.
 */
package com.zendavex.salangpur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.zendavex.salangpur.fragments.AboutUsFragment;
import com.zendavex.salangpur.fragments.BhojnalayFragment;
import com.zendavex.salangpur.fragments.BirthdayFragment;
import com.zendavex.salangpur.fragments.BlogsFragment;
import com.zendavex.salangpur.fragments.CommonWebFragment;
import com.zendavex.salangpur.fragments.ContactUsFragment;
import com.zendavex.salangpur.fragments.DailyAartiRemindersFragment;
import com.zendavex.salangpur.fragments.DonationFragment;
import com.zendavex.salangpur.fragments.FragmentBankDetails;
import com.zendavex.salangpur.fragments.GalleryFagment;
import com.zendavex.salangpur.fragments.HighlightFragment;
import com.zendavex.salangpur.fragments.KathaGalleryFagment;
import com.zendavex.salangpur.fragments.LiveDarshanFragment;
import com.zendavex.salangpur.fragments.NewsFeedsFragment;
import com.zendavex.salangpur.fragments.PreviousDarshanFragment;
import com.zendavex.salangpur.fragments.ScheduleFragment;
import com.zendavex.salangpur.fragments.SettingsFragment;
import com.zendavex.salangpur.fragments.StoriesFragment;
import com.zendavex.salangpur.fragments.VideoGalleryFagment;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.Constants;
import util.SessionManager;
import util.SmsListener;
import util.SmsReceiver;
import util.Utils;

/**
 * Implements the NavigationView listener so that nav_view, registered in initAndCustomizeDrawer,
 * reports item taps to onNavigationItemSelected; the visible menu rows are built separately in
 * setMenuData.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate so that finishMain can finish the activity from static code; it holds
     * whichever MainActivity last ran onCreate.
     */
    public static Activity activity;

    Toolbar toolbar;


    /**
     * Static, so it can be reached without an instance; it is assigned in initAndCustomizeDrawer.
     */
    public static NavigationView navigationView;


    ImageView iv_instagarm;
    ImageView iv_facebook;
    ImageView iv_audio;
    ImageView iv_youtube;
    ImageView ivAartiReminder;
    public TextView tv_toolbar_title;
    /**
     * Launch code of the current screen, in the numbering of the switch in initAndCustomizeDrawer
     * (0 News, 1 Live, 2 Aarti, and so on, 91 Highlight, 92 Birthday); the value 1 also turns on
     * the landscape full-screen handling in onConfigurationChanged.
     */
    int position;
    String url;

    LinearLayout ll_nav_header;
    LinearLayout ll_footer;
    LinearLayout parentMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        sessionManager = new SessionManager(this);

        // Saved state wins over the intent, so after recreation the screen last chosen in the
        // drawer is restored rather than the one the activity was launched with; in either case a
        // missing key gives 0, the news screen.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position",0);
        } else if (getIntent() != null) {
            position = getIntent().getIntExtra("position",0);
            Log.e("Position", position+"");
        }

        // Must run before openSocialMediaLinks, which attaches listeners to views that are only
        // looked up here; in the reverse order those fields would still be null.
        initAndCustomizeDrawer();
        openSocialMediaLinks();

        try {
            // Registers a callback with SmsReceiver that logs the sender and text of each message
            // it is handed; any exception from binding is ignored, so startup continues.
            SmsReceiver.bindListener(new SmsListener() {
                @Override
                public void messageReceived(String messageFrom, String messageText) {

                    if (!messageFrom.equalsIgnoreCase("")) {
                        if (messageFrom.equalsIgnoreCase("HP-TESTID")) {
                            messageText.substring(messageText.length() - 3);
                        }
                    }
                    Log.e("Act Message from", "" + messageFrom);
                    Log.e("Act Message text", "" + messageText);

                }
            });
        }catch (Exception e){}
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order: close an open drawer, then close Utils.menu if it is
        // open, then step back in the history of CommonWebFragment's static webView when that
        // fragment fills the container, and only then fall back to the default action.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (Utils.menu != null && Utils.menu.isMenuOpen()) {
            Utils.menu.closeMenu();
        } else if (getSupportFragmentManager().findFragmentById(R.id.frgment_container) instanceof CommonWebFragment) {
            if (CommonWebFragment.webView.canGoBack()) {
                CommonWebFragment.webView.goBack();
            } else {
                // With no web history left the default back action runs; screens opened with
                // startFragmentWithoutBackStack add no back-stack entries, so that action has none
                // of theirs to pop.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The back item follows the same path as the system back key, so the drawer, the menu and
        // the web history are closed or stepped through first.
        if (id == R.id.action_back) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Taps on NavigationView items only hide the Aarti reminder icon and close the drawer;
        // screen changes come from the rows built in setMenuData.
        ivAartiReminder.setVisibility(View.GONE);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Finish activity
     */
    public static void finishMain() {
        // Uses the static reference set in onCreate, so it finishes the most recently created
        // MainActivity.
        activity.finish();
    }

    SessionManager sessionManager;

    void initAndCustomizeDrawer() {
        toolbar = findViewById(R.id.toolbar);


        // The toolbar becomes the action bar with its built-in title hidden; tv_toolbar_title
        // shows the screen name instead, set by changeDesign.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        parentMenu = findViewById(R.id.parentMenu);

        // The drawer rows are rebuilt from R.array.menu_array before the first screen opens.
        setMenuData();

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);

        // Home-as-up is enabled so the toolbar shows a navigation button, which the toggle below
        // fills with the menu drawable.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The animated drawer indicator is turned off and replaced by a fixed menu drawable, so a
        // tap on the toolbar's navigation button no longer opens the drawer by itself; the
        // listener below opens or closes it by hand.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.menu);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        // Registering the toggle keeps it informed of drawer slides, and syncState applies its
        // current state to the toolbar icon.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        ll_nav_header = findViewById(R.id.ll_nav_header);

        // Tapping the drawer header runs the back chain, which closes the drawer because the
        // drawer is open at that moment.
        ll_nav_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        navigationView.setNavigationItemSelectedListener(this);

        ll_footer = findViewById(R.id.ll_footer);
        iv_instagarm = findViewById(R.id.iv_instagarm);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_audio = findViewById(R.id.iv_audio);
        iv_youtube = findViewById(R.id.iv_youtube);

        ivAartiReminder = findViewById(R.id.ivAartiReminder);

        // play_pause aligns the audio icon and FirstActivity.mp with Common.isplay; when
        // Common.isAudioVisible is false the icon is then hidden and playback paused whatever the
        // flag says, and an exception from the player is ignored.
        play_pause();
        if (!Common.isAudioVisible) {
            iv_audio.setVisibility(View.GONE);
            try {
                FirstActivity.mp.pause();
            } catch (Exception e) {
            }
        } else {
            iv_audio.setVisibility(View.VISIBLE);
        }
        // The reminder icon starts hidden; of the launch codes, only Live (case 1) shows it.
        ivAartiReminder.setVisibility(View.GONE);

        // Each launch code picks its screen: it applies a changeDesign code and replaces the
        // container without a back-stack entry. The numberings differ; for example, launch code 4
        // passes 5 to setItemChecked, uses design 36 and opens DonationFragment. A code with no
        // case, such as 12, opens no fragment and leaves the title and colours as laid out.
        switch (position) {
            case 0:  //News
                setItemChecked(0);
                changeDesign(0);
                startFragmentWithoutBackStack(new NewsFeedsFragment());
                break;

            case 1: //Live
                setItemChecked(1);
                // Live hides the audio icon, shows the reminder icon and pauses FirstActivity.mp
                // when it exists; a failure while pausing is only printed.
                ivAartiReminder.setVisibility(View.VISIBLE);

                position = 1;
                iv_audio.setVisibility(View.GONE);
                ivAartiReminder.setVisibility(View.VISIBLE);
                try {
                    if (FirstActivity.mp != null) {
                        FirstActivity.mp.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeDesign(1);
                startFragmentWithoutBackStack(new LiveDarshanFragment());
                break;

            case 2: //Arti
                setItemChecked(2);
                changeDesign(38);
                startFragmentWithoutBackStack(new DailyAartiRemindersFragment());
                break;


            case 3: //Darshan
                setItemChecked(3);
                changeDesign(12);
                // Today's date is formatted with the long pattern and converted by
                // Utils.changeDateFormat into yyyy-MM-dd, which is stored in Common.SelectedDate
                // before PreviousDarshanFragment opens.
                Common.SelectedDate = Utils.changeDateFormat(new SimpleDateFormat("EEEE dd MMMM yyyy").format(new Date()), "EEEE dd MMMM yyyy", "yyyy-MM-dd");
                startFragmentWithoutBackStack(new PreviousDarshanFragment());
                break;


            case 4: //Dn
                setItemChecked(5);
                changeDesign(36);
                startFragmentWithoutBackStack(new DonationFragment());
                break;

            case 5: //Store
                setItemChecked(4);
                changeDesign(7);
                startFragmentWithoutBackStack(new CommonWebFragment());
                break;

            case 6: //Gallery
                setItemChecked(8);
                changeDesign(3);
                startFragmentWithoutBackStack(new GalleryFagment());
                break;


            case 7: // video Gallery
                setItemChecked(9);
                changeDesign(35);
                startFragmentWithoutBackStack(new VideoGalleryFagment());
                break;

            case 8: //Katha
                setItemChecked(10);
                changeDesign(37);
                startFragmentWithoutBackStack(new KathaGalleryFagment());
                break;


            case 9: //Bhojnalay
                setItemChecked(6);
                changeDesign(9);
                startFragmentWithoutBackStack(new BhojnalayFragment());
                break;

            case 10: // Blog/
                setItemChecked(6);
                changeDesign(2);
                startFragmentWithoutBackStack(new BlogsFragment());
                break;
            case 11:  //Stories
                setItemChecked(6);
                changeDesign(4);
                startFragmentWithoutBackStack(new StoriesFragment());
                break;

            // Highlight pauses the player and uses design code 91, which hides the toolbar and
            // footer instead of setting a title.
            case 91: //Highlight
                if (FirstActivity.mp != null) {
                    FirstActivity.mp.pause();
                }
                changeDesign(91);
                startFragmentWithoutBackStack(new HighlightFragment());
                break;

            case 92: //Birthday
                changeDesign(90);
                startFragmentWithoutBackStack(new BirthdayFragment());
                break;
        }
    }

    /**
     * Replaces the container and records the transaction, so back undoes the replacement and
     * brings back the previous fragment.
     */
    void startFragmentWithBackStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frgment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the container with no back-stack entry, so the replaced fragment is removed and
     * back cannot return to it; every screen switch in this class uses this form.
     */
    public void startFragmentWithoutBackStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frgment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Adds the new fragment over the current one and hides the old one instead of removing it, so
     * the old fragment keeps its state; back pops the entry, which removes the new fragment and
     * shows the old one again. The container is expected to hold a fragment already.
     */
    public void startFragmentWithoutBackStackAdd(Fragment fragment) {
        Fragment oldfm = getSupportFragmentManager().findFragmentById(R.id.frgment_container);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frgment_container, fragment);
        fragmentTransaction.hide(oldfm);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static void setItemChecked(int id) {
    }


    /**
     * Maps a design code, a numbering separate from position, to a title string and a colour that
     * is passed to changeApplicationColor; for example, code 12 gives the previous darshan title
     * with the live darshan colour. Codes without a case change nothing.
     */
    public void changeDesign(int position) {
        switch (position) {

            case 0:
                tv_toolbar_title.setText(getString(R.string.menu_news_feeds));
                changeApplicationColor(getResources().getColor(R.color.toolbar_news));
                break;

            case 1:
                tv_toolbar_title.setText(getString(R.string.menu_live_darshan));
                changeApplicationColor(getResources().getColor(R.color.toolbar_live_darshan));
                break;

            case 2:
                tv_toolbar_title.setText(getString(R.string.menu_blogs));
                changeApplicationColor(getResources().getColor(R.color.toolbar_blogs));
                break;

            case 3:
                tv_toolbar_title.setText(getString(R.string.menu_gallery));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;

            case 4:
                tv_toolbar_title.setText(getString(R.string.menu_stories));
                changeApplicationColor(getResources().getColor(R.color.toolbar_stories));
                break;
            case 5:
                tv_toolbar_title.setText(getString(R.string.menu_schedule));
                changeApplicationColor(getResources().getColor(R.color.toolbar_schedule));
                break;

            case 6:
                tv_toolbar_title.setText(getString(R.string.menu_about_us));
                changeApplicationColor(getResources().getColor(R.color.toolbar_about_us));
                break;

            case 7:
                tv_toolbar_title.setText(getString(R.string.menu_store));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;

            case 8:
                tv_toolbar_title.setText(getString(R.string.menu_write_blog));
                changeApplicationColor(getResources().getColor(R.color.toolbar_about_us));
                break;
            case 9:
                tv_toolbar_title.setText(getString(R.string.menu_nutan_bhojnalay));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;

            case 35:
                tv_toolbar_title.setText(getString(R.string.menu_video_gallery));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;
            case 12:
                tv_toolbar_title.setText(getString(R.string.menu_previous_darshan));
                changeApplicationColor(getResources().getColor(R.color.toolbar_live_darshan));
                break;
            case 36:
                tv_toolbar_title.setText(getString(R.string.donation));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;
            case 37:
                tv_toolbar_title.setText(getString(R.string.swami_katha));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;
            case 38:
                tv_toolbar_title.setText(getString(R.string.daily_aarti_reminder));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;
            case 67:
                tv_toolbar_title.setText(getString(R.string.menu_contact_us));
                changeApplicationColor(getResources().getColor(R.color.toolbar_about_us));
                break;

            case 89:
                tv_toolbar_title.setText(getString(R.string.menu_settings));
                changeApplicationColor(getResources().getColor(R.color.toolbar_about_us));
                break;

            case 90:
                tv_toolbar_title.setText(getString(R.string.menu_birthday_form));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;

            case 45:
                tv_toolbar_title.setText(getString(R.string.menu_bank_details));
                changeApplicationColor(getResources().getColor(R.color.toolbar_stories));
                break;

            case 91:
                // Highlight hides the toolbar and footer and keeps the previous title and colour.
                toolbar.setVisibility(View.GONE);
                ll_footer.setVisibility(View.GONE);
                break;

            case 93:
                tv_toolbar_title.setText(getString(R.string.shatamrut_volunteer));
                changeApplicationColor(getResources().getColor(R.color.toolbar_gallery));
                break;
        }
    }

    /**
     * Paints the toolbar and the status bar the same colour. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * must be set for the window to draw the status bar background; without it setStatusBarColor
     * has no visible effect.
     */
    void changeApplicationColor(int color) {

        toolbar.setBackgroundColor(color);

        Window window = getWindow();

        // updating the status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Live darshan goes full screen in landscape
        if (position == 1) {
            // Only position 1 reacts: landscape adds the full-screen flag and hides the toolbar
            // and footer, and portrait reverses all three; other orientation values change
            // nothing.
            switch (newConfig.orientation) {

                case Configuration.ORIENTATION_LANDSCAPE:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    toolbar.setVisibility(View.GONE);
                    ll_footer.setVisibility(View.GONE);

                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    toolbar.setVisibility(View.VISIBLE);
                    ll_footer.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only passes the result on to the superclass implementation.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void openSocialMediaLinks() {


        // The reminder icon opens the Aarti reminders screen and sets position to launch code 2,
        // the same one drawer row 3 sets, so that screen is restored after recreation.
        ivAartiReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 2;
                changeDesign(38);
                startFragmentWithoutBackStack(new DailyAartiRemindersFragment());
            }
        });


        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                // The form of the URI depends on whether the Facebook app is installed and on its
                // version; see getFacebookPageURL.
                facebookIntent.setData(Uri.parse(getFacebookPageURL(MainActivity.this)));
                startActivity(facebookIntent);
            }
        });

        iv_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First asks for the YouTube app alone by setting its package; any exception, such
                // as the one thrown when that app is missing, leads to a retry with the same URL
                // and no package so that another handler can open it.
                try {
                    Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                    youtubeIntent.setData(Uri.parse(Constants.YOUTUBE_URL));
                    youtubeIntent.setPackage("com.google.android.youtube");
                    startActivity(youtubeIntent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.YOUTUBE_URL)));
                }

            }
        });

        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the shared Common.isplay flag together with the icon and the player;
                // exceptions from FirstActivity.mp, such as when it was never created, are
                // ignored, so only the flag and the icon change.
                if (!Common.isplay) {
                    Common.isplay = true;
                    iv_audio.setImageResource(R.drawable.von);
                    try {
                        FirstActivity.mp.start();
                    } catch (Exception e) {
                    }
                } else {
                    Common.isplay = false;
                    iv_audio.setImageResource(R.drawable.voff);
                    try {
                        FirstActivity.mp.pause();
                    } catch (Exception e) {
                    }
                }

            }
        });

        iv_instagarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(Constants.INSTAGRAM_URL);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the intent to the Instagram app makes startActivity throw
                // ActivityNotFoundException when that app is not installed; the catch then opens
                // the same URL without a package.
                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Constants.INSTAGRAM_URL)));
                }
            }
        });
    }


    /**
     * A method to get the facebook page URL to which we wanted to open.
     * The UR and the app differs depending on app version we are trying to open. So we r checking app version
     * and if it is >= version 3002850 then we are using new URI scheme or else using the old one. We are making
     * use of PackageManager to get the version.
     *
     * @param context The context
     * @return The new or old FB URI.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            //noinspection UnnecessaryLocalVariable
            String facebook_page_url_new = "fb://facewebmodal/f?href=" + Constants.FACEBOOK_URL;
            String facebook_page_url_old = "fb://page/" + Constants.FACEBOOK_PAGE_ID;

            if (versionCode >= 3002850) {
                return facebook_page_url_new;
            } else {
                return facebook_page_url_old;
            }

        } catch (PackageManager.NameNotFoundException ignored) {
            return Constants.FACEBOOK_URL;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Utils.menu lives in this activity's screen unless a newer activity has set its own.
        if (Utils.menu != null && Utils.menu.getContext() == this) {
            Utils.menu = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the key that onCreate reads first, so the restored screen is the last
        // launch code set, not the one in the intent.
        outState.putInt("position",position);
        Log.e("SAVE_INSTANCE","called");

    }

    /**
     * Aligns the audio icon and FirstActivity.mp with Common.isplay: false shows voff and pauses,
     * true shows von and starts. Most screen switches call it, so audio paused by the Live or
     * Highlight screens resumes when the user leaves them while the flag is still true. Any
     * exception, such as one from a null player, is ignored after the icon has been set.
     */
    void play_pause() {
        try {
            if (!Common.isplay) {
                iv_audio.setImageResource(R.drawable.voff);
                FirstActivity.mp.pause();
            } else {
                iv_audio.setImageResource(R.drawable.von);
                FirstActivity.mp.start();
            }

        } catch (Exception e) {
        }

    }

    public void setMenuData(){
        try {
            // Existing rows are removed first, so calling this again rebuilds the menu instead of
            // adding duplicates.
            parentMenu.removeAllViews();

            // One row per string in R.array.menu_array; row i carries index i, which
            // drawerMenuClick maps to a screen.
            for(int i=0;i<getResources().getStringArray(R.array.menu_array).length;i++){
                View view = getLayoutInflater().inflate(R.layout.raw_menu_list,null);

                ConstraintLayout parentMenuRaw = view.findViewById(R.id.parentMenuRaw);
                AppCompatImageView imageView   = view.findViewById(R.id.imageView);

                // Rows 0, 3, 5, 6, 7, 8, 11 and 12 show their image; the rest use INVISIBLE rather
                // than GONE, which keeps the image's space in the row's layout.
                if (i == 0 || i == 3 || i == 5 || i == 6 || i == 7 || i == 11 || i == 12 || i == 8){
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.INVISIBLE);
                }

                AppCompatTextView tvMenuName   = view.findViewById(R.id.tvMenuName);

                tvMenuName.setText(getResources().getStringArray(R.array.menu_array)[i]);

                // The anonymous listener needs a final copy of the loop index to capture.
                final int currentPosition = i;
                parentMenuRaw.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(View view) {
                        // The screen switch runs first; then the background of each row in
                        // parentMenu is reset to 0, which is transparent, and the clicked view
                        // gets the highlight colour.
                        drawerMenuClick(currentPosition);
                        for (int j=0;j<getResources().getStringArray(R.array.menu_array).length;j++){
                            View viewchild = parentMenu.getChildAt(j);
                            viewchild.setBackgroundColor(0);
                        }

                        view.setBackgroundColor(Color.parseColor("#90454545"));
                    }
                });

                parentMenu.addView(view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The index is the row's place in R.array.menu_array, as captured in setMenuData, so
     * reordering that array changes which screen each row opens. Where a case sets position, it
     * uses the launch-code numbering, because onConfigurationChanged checks position and
     * onSaveInstanceState keeps it for onCreate. Any exception is only printed, and if it occurs
     * before the last two lines the drawer stays open.
     */
    public void drawerMenuClick(int index){
        try {
            // Hidden on every click; only the Live case shows it again.
            ivAartiReminder.setVisibility(View.GONE);
            // Leaving Live Darshan ends its landscape full screen, as a turn to portrait would.
            if (position == 1 && index != 2) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toolbar.setVisibility(View.VISIBLE);
                ll_footer.setVisibility(View.VISIBLE);
            }

            // Worked example: row 6 sets position 4 and design 36 and opens DonationFragment;
            // after recreation onCreate reads 4, and its case 4 opens the same screen with the
            // same design. Rows 8 and 15 to 19 leave position unchanged.
            switch (index){
                case 0: //Highlight

                    if (FirstActivity.mp != null) {
                        FirstActivity.mp.pause();
                    }
                    // 91 is the launch code that onCreate maps back to Highlight.
                    position = 91;
                    changeDesign(91);
                    startFragmentWithoutBackStack(new HighlightFragment());
                    break;

                case 1: //News
                    // Screens other than Live and Highlight show the audio icon and call
                    // play_pause, which resumes or pauses audio according to Common.isplay.
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 0;
                    changeDesign(0);
                    startFragmentWithoutBackStack(new NewsFeedsFragment());
                    break;

                case 2: //Live
                    // Live sets position 1, which enables the landscape full screen in
                    // onConfigurationChanged; the audio icon is hidden, the reminder icon shown
                    // and the player paused, and a failure while pausing, such as a null player,
                    // only prints a stack trace.
                    position = 1;
                    iv_audio.setVisibility(View.GONE);
                    ivAartiReminder.setVisibility(View.VISIBLE);
                    try {
                        FirstActivity.mp.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changeDesign(1);
                    startFragmentWithoutBackStack(new LiveDarshanFragment());
                    break;

                case 3: //Arti
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 2;
                    changeDesign(38);
                    startFragmentWithoutBackStack(new DailyAartiRemindersFragment());
                    break;

                case 4: //Darshan

                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 3;
                    changeDesign(12);
                    // Same date conversion as launch code 3 in initAndCustomizeDrawer.
                    Common.SelectedDate = Utils.changeDateFormat(new SimpleDateFormat("EEEE dd MMMM yyyy").format(new Date()), "EEEE dd MMMM yyyy", "yyyy-MM-dd");
                    startFragmentWithoutBackStack(new PreviousDarshanFragment());
                    break;

                case 5: //Store
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 5;
                    changeDesign(7);
                    startFragmentWithoutBackStack(new CommonWebFragment());
                    break;

                case 6: //Dn
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 4;
                    changeDesign(36);
                    startFragmentWithoutBackStack(new DonationFragment());
                    break;

                case 7: //Bhojnalay
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 9;
                    changeDesign(9);
                    startFragmentWithoutBackStack(new BhojnalayFragment());
                    break;

                case 8: // Volenteer
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    // Volunteer sets the volunteer title and colour and hands a web page to
                    // whichever app handles ACTION_VIEW; the fragment in the container stays as it
                    // was.
                    changeDesign(93);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.temple.example/?rel=volunteer_information")));
                    break;

                case 9: // Blog/
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 10;
                    changeDesign(2);
                    startFragmentWithoutBackStack(new BlogsFragment());
                    break;

                case 10: //Gallery
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 6;
                    changeDesign(3);
                    startFragmentWithoutBackStack(new GalleryFagment());
                    break;

                case 11: // video Gallery
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 7;
                    changeDesign(35);
                    startFragmentWithoutBackStack(new VideoGalleryFagment());
                    break;

                case 12: //Katha
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 8;
                    changeDesign(37);
                    startFragmentWithoutBackStack(new KathaGalleryFagment());
                    break;

                case 13: //Birthday
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 92;
                    changeDesign(90);
                    startFragmentWithoutBackStack(new BirthdayFragment());
                    break;

                case 14: //Stories
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    position = 11;
                    changeDesign(4);
                    startFragmentWithoutBackStack(new StoriesFragment());
                    break;

                case 15: //Bank
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    // Bank details, like rows 16 to 19, has a design code but no launch code, so
                    // position keeps its former value and a recreated activity opens that earlier
                    // screen.
                    changeDesign(45);
                    startFragmentWithoutBackStack(new FragmentBankDetails());
                    break;


                case 16: //Schdule
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    changeDesign(5);
                    startFragmentWithoutBackStack(new ScheduleFragment());
                    break;

                case 17: //About us
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    changeDesign(6);
                    startFragmentWithoutBackStack(new AboutUsFragment());
                    break;


                case 18: //Contact us
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    changeDesign(67);
                    startFragmentWithoutBackStack(new ContactUsFragment());
                    break;

                case 19: //Settings
                    iv_audio.setVisibility(View.VISIBLE);
                    play_pause();

                    changeDesign(89);
                    startFragmentWithoutBackStack(new SettingsFragment());
                    break;

            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
