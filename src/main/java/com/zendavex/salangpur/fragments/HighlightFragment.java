/*
 * Shows the entries of the shared FirstActivity.statusList one at a time, each as an image or a
 * video under a segmented progress bar, and leaves the screen after the last one. The field
 * position indexes the current entry and is read by every handler and delayed runnable.
 * StoriesProgressView drives the sequence through the onNext, onPrev and onComplete callbacks,
 * which each schedule displayStatus 100 ms later with progress paused. Progress resumes only once
 * the image has loaded (the Glide listener) or the video is ready (playVideo restarts the bar with
 * the video's real length). Touches on the left and right halves either step back and forward on a
 * quick tap or pause while held.
 */
package com.zendavex.salangpur.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zendavex.salangpur.FirstActivity;
import com.zendavex.salangpur.R;
import com.zendavex.salangpur.common.StoriesProgressView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.Utils;

public class HighlightFragment extends Fragment implements View.OnClickListener, StoriesProgressView.StoriesListener {
    /**
     * The current entry's player; null until the first video entry is shown, then replaced by
     * playVideo for every video entry.
     */
    ExoPlayer player;
    StyledPlayerView player_view;
    ProgressBar progress;
    View view;
    AppCompatImageView ivBackHighlight, ivStatus;
    AppCompatTextView tvHighlightTime, tvHighlightStatus;
    StoriesProgressView storiesProgressView;
    /**
     * Index into FirstActivity.statusList of the entry on screen; delayed runnables read it when
     * they run, not when they are posted.
     */
    int position = 0;
    View leftView, rightView;
    /**
     * Shared by both touch areas: true only while a finger is down on either one.
     */
    boolean longClick = false;
    /**
     * Stays true only if the finger lifts before the 100 ms hold check runs; that check clears it
     * once it treats the touch as a hold.
     */
    boolean singleClick = false;
    /**
     * One progress duration per entry, in milliseconds, passed to the progress view in getIds.
     */
    long[] durationList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_highlight, container, false);
        progress = view.findViewById(R.id.progress);

        // setDurationList must run before getIds, which hands durationList to the progress view;
        // getIds must run before clickEvents, which uses the views it finds.
        setDurationList();
        getIds();

        clickEvents();
        // startStories in getIds has already started the bar, so after 100 ms it is paused and the
        // first entry loaded; the image or video loader resumes it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Glide", "=>pause");
                storiesProgressView.pause();
                displayStatus();
            }
        }, 100);

        return view;
    }

    public void getIds() {
        try {
            ivBackHighlight = view.findViewById(R.id.ivBackHighlight);
            tvHighlightTime = view.findViewById(R.id.tvHighlightTime);
            player_view = view.findViewById(R.id.player_view);
            storiesProgressView = view.findViewById(R.id.storiesProgressView);
            // Segment count comes from the list size, then every segment gets its duration from
            // durationList.
            storiesProgressView.setStoriesCount(FirstActivity.statusList.size());
            storiesProgressView.setStoriesCountWithDurations(durationList);
            storiesProgressView.setStoriesListener(this);
            storiesProgressView.startStories();
            ivStatus = view.findViewById(R.id.ivStatus);
            tvHighlightStatus = view.findViewById(R.id.tvHighlightStatus);
            leftView = view.findViewById(R.id.leftView);
            rightView = view.findViewById(R.id.rightView);

            // Holding pauses the story; a quick tap is forwarded as a click
            leftView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            longClick = true;
                            singleClick = true;
                            // If the finger is still down when this runs 100 ms later, the touch
                            // counts as a hold. Example: down at 0 ms and up at 60 ms leaves
                            // singleClick true, so a click fires and this runnable finds longClick
                            // false and does nothing. Down at 0 ms and up at 300 ms lets this
                            // runnable pause at 100 ms and clear singleClick, so the up event
                            // schedules a resume instead.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("Glide", "=>pause");
                                    if (longClick) {
                                        singleClick = false;
                                        storiesProgressView.pause();
                                        // Only entries whose is_video flag is "1" have a player to
                                        // pause; images only need the bar paused.
                                        if (FirstActivity.statusList.get(position).getIs_video().equals("1")) {
                                            if (player != null) {
                                                player.pause();
                                            }
                                        }
                                    }
                                }
                            }, 100);
                            return true;
                        case MotionEvent.ACTION_UP:
                            longClick = false;
                            // A quick tap goes through the click listener, so onClick handles
                            // navigation for taps.
                            if (singleClick) {
                                leftView.performClick();
                            } else {
                                // Resume after a hold is also delayed 100 ms, matching the delay
                                // of the pause.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Glide", "=>pause");
                                        storiesProgressView.resume();
                                        if (FirstActivity.statusList.get(position).getIs_video().equals("1")) {
                                            if (player != null) {
                                                player.play();
                                            }
                                        }
                                    }
                                }, 100);
                            }
                            return true;
                    }
                    // Other actions such as moves are consumed with no effect.
                    return true;
                }
            });
            // Same hold and tap logic as leftView; only the click performed on a quick tap
            // differs.
            rightView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            longClick = true;
                            singleClick = true;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("Glide", "=>pause");
                                    if (longClick) {
                                        singleClick = false;
                                        storiesProgressView.pause();
                                        if (FirstActivity.statusList.get(position).getIs_video().equals("1")) {
                                            if (player != null) {
                                                player.pause();
                                            }
                                        }
                                    }
                                }
                            }, 100);
                            return true;
                        case MotionEvent.ACTION_UP:
                            longClick = false;
                            if (singleClick) {
                                rightView.performClick();
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Glide", "=>pause");
                                        storiesProgressView.resume();
                                        if (FirstActivity.statusList.get(position).getIs_video().equals("1")) {
                                            if (player != null) {
                                                player.play();
                                            }
                                        }
                                    }
                                }, 100);
                            }
                            return true;
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws, and only prints the stack trace, if getIds has not set these views first.
     */
    public void clickEvents() {
        try {
            ivBackHighlight.setOnClickListener(this);
            leftView.setOnClickListener(this);
            rightView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Back arrow, left tap and right tap are told apart by view id.
            if (id == R.id.ivBackHighlight) {
                requireActivity().onBackPressed();
            } else if (id == R.id.leftView) {
                // On the first entry a back tap does nothing; position itself is changed only in
                // onPrev and onNext, not here.
                if (position != 0) {
                    storiesProgressView.reverse();
                }
            } else if (id == R.id.rightView) {
                // Example: with 3 entries at position 2, 2 < 2 is false, so a forward tap on the
                // last entry closes the screen instead of skipping.
                if (position < FirstActivity.statusList.size() - 1) {
                    storiesProgressView.skip();
                } else {
                    requireActivity().onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayStatus() {
        try {
            // Text, time and media start hidden and are shown only if the entry has them; the
            // spinner stays until the media is ready.
            tvHighlightStatus.setVisibility(View.GONE);
            tvHighlightTime.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // Releases the previous entry's video before the next one is shown.
            if (player != null) player.release();
            // A null or empty text leaves the caption hidden.
            if (FirstActivity.statusList.get(position).getText() != null && !FirstActivity.statusList.get(position).getText().equals("")) {
                tvHighlightStatus.setVisibility(View.VISIBLE);
                tvHighlightStatus.setText(FirstActivity.statusList.get(position).getText());
            }
            if (FirstActivity.statusList.get(position).getDate() != null && !FirstActivity.statusList.get(position).getDate().equals("")) {
                tvHighlightTime.setVisibility(View.VISIBLE);
                // The date must match yyyy-MM-dd HH:mm:ss; a ParseException jumps to the catch at
                // the end and skips the media loading below.
                Date statusDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(FirstActivity.statusList.get(position).getDate());
                if (statusDate != null) {
                    // The shown time is what Utils.printDifference returns for the entry's date
                    // and now.
                    tvHighlightTime.setText(Utils.printDifference(statusDate, Calendar.getInstance().getTime()));
                }
            }


            ivStatus.setVisibility(View.GONE);
            player_view.setVisibility(View.GONE);
            Log.e("position", "=>" + position);
            // An is_video of "0" means an image; any other value goes to playVideo.
            if (FirstActivity.statusList.get(position).getIs_video().equals("0")) {
                ivStatus.setVisibility(View.VISIBLE);
                // Both listener callbacks hide the spinner and resume the bar after 500 ms, so a
                // failed image still advances on its timer; returning false lets Glide carry on
                // with its normal handling of the target.
                Glide.with(requireActivity()).load(FirstActivity.statusList.get(position).getImg_url()).fitCenter().listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("Glide", "=>onLoadFailed");
                        progress.setVisibility(View.GONE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Glide", "=>onLoadFailed resume");
                                storiesProgressView.resume();
                            }
                        }, 500);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.e("Glide", "=>onResourceReady");
                        progress.setVisibility(View.GONE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Glide", "=>onResourceReady resume");
                                storiesProgressView.resume();
                            }
                        }, 500);
                        return false;
                    }
                }).into(ivStatus);


            } else {
                playVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext() {
        Log.e("Story", "=>onNext :" + position);
        ivStatus.setVisibility(View.GONE);
        player_view.setVisibility(View.GONE);
        if (position < FirstActivity.statusList.size() - 1) {
            position++;
            // After 100 ms the bar is paused and the next entry shown; the loader resumes it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Glide", "=>pause");
                    storiesProgressView.pause();
                    displayStatus();
                }
            }, 100);


        }
    }

    @Override
    public void onPrev() {
        Log.e("Story", "=>onPrev");
        ivStatus.setVisibility(View.GONE);
        player_view.setVisibility(View.GONE);
        if (position != 0) {
            position = position - 1;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Glide", "=>pause");
                    storiesProgressView.pause();
                    displayStatus();
                }
            }, 100);
        }
    }

    @Override
    public void onComplete() {
        Log.e("Story", "=>Complete");
        requireActivity().onBackPressed();
    }


    /**
     * Every entry starts with 5000 ms; playVideo later replaces a video entry's value with its
     * real length.
     */
    public void setDurationList() {
        try {
            durationList = new long[FirstActivity.statusList.size()];
            for (int i = 0; i < FirstActivity.statusList.size(); i++) {
                durationList[i] = 5000; // 5 second default duration
                Log.e("getDuration()", Arrays.toString(durationList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new ExoPlayer for each video entry. displayStatus releases the previous one first.
     */
    public void playVideo() {
        try {
            player_view.setVisibility(View.VISIBLE);
            // A fresh player each time, attached to the view before the media is set.
            player = new ExoPlayer.Builder(requireActivity()).build();
            player_view.setPlayer(player);

            MediaItem mediaItem = MediaItem.fromUri(FirstActivity.statusList.get(position).getVideo_url());
            player.setMediaItem(mediaItem);
            // Playback controls are hidden and turned off, so none appear over the video.
            player_view.hideController();
            player_view.setControllerAutoShow(false);
            player_view.setUseController(false);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // ExoPlayer reports READY again after rebuffering, so the listener goes after
                    // the first time.
                    if (Player.STATE_READY == playbackState) {
                        player.removeListener(this);
                        progress.setVisibility(View.GONE);
                        // Captures the entry this player belongs to, so the check 500 ms later can
                        // tell whether position has moved on.
                        final int videoPosition = position;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces this entry's 5000 ms default with the video's duration
                                // and restarts progress at position, unless a tap has moved on.
                                if (videoPosition != position) {
                                    return;
                                }
                                // Example: a 12-second video reports 12000 ms, which replaces this
                                // segment's 5000 ms before progress restarts at this index.
                                storiesProgressView.setStoriesCountWithDurations(player.getDuration(), position);
                                storiesProgressView.startStories(position);
                                Log.e("player.getDuration()", "=>" + player.getDuration() + "::" + position);
                                Log.e("player.getDuration()", "=>" + player.getContentDuration() + "::" + position);
                                Log.e("player.getDuration()", "=>" + player.getTotalBufferedDuration() + "::" + position);
                                Log.e("Glide", "=>onLoadFailed resume");
                            }
                        }, 500);
                    }
                }
            });
            // prepare starts loading; playback begins by itself when ready, and the READY state is
            // what restarts the bar.
            player.prepare();
            player.setPlayWhenReady(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback while the fragment is not in the foreground; the player is kept until
        // onDestroy or the next displayStatus.
        if (player != null) player.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last player when the fragment is destroyed.
        if (player != null) player.release();
    }
}
