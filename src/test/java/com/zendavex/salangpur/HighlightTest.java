/*
 * Tests the Today's Highlights story screen opened from drawer row 0. Left and right side views
 * step between statuses, holding a side pauses the timer, and a right tap past the last entry
 * finishes the activity. run and runUntil advance the main looper's clock in slices of at most 100
 * ms, with a short real sleep between slices so loader threads can progress. The entries come from
 * FirstActivity.statusList. The last entry, Evening aarti, plays in a StyledPlayerView, and its
 * ExoPlayer's playback thread must end both when the user moves off it and when the activity is
 * destroyed.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Today's Highlights, from drawer row 0, over the stand-in's status list. */
public class HighlightTest extends AppTest {

    /** Lets the main looper's clock run on by ms, giving the loaders' threads real time too. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            // For example, run(300) idles three slices of 100 ms, while run(10) idles one slice of
            // 10 ms because of Math.min.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
            try {
                // The paused clock does not drive background threads, so a 10 ms real sleep gives
                // them time to work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the clock on in steps of 100 ms until condition holds (at most 30 s of the clock). */
    static void runUntil(BooleanSupplier condition) {
        // Allows at most 300 rounds of 100 ms; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Set by open and read by the tests after it.
     */
    private MainActivity main;

    private View open() {
        main = launch(0);
        tapRow(main, 0);
        run(200);
        ImageView image = main.findViewById(R.id.ivStatus);
        // Waits until the status image is set, so the first entry is on screen before any tap.
        waitFor(() -> image.getDrawable() != null);
        return main.findViewById(R.id.frgment_container);
    }

    private void hold(View side, int action) {
        // Sends one bare touch event at (10, 10) with the current uptime; ACTION_DOWN starts a
        // hold and ACTION_UP ends it.
        side.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void showsEntriesAndTapsMoveHoldPausesAndLastRightTapCloses() {
        View screen = open();
        // The progress view has one bar per status.
        assertEquals(FirstActivity.statusList.size(), ((ViewGroup) main.findViewById(R.id.storiesProgressView)).getChildCount());
        assertEquals(Arrays.asList("45 minutes ago", "Morning shringar darshan"), texts(screen));

        View left = main.findViewById(R.id.leftView), right = main.findViewById(R.id.rightView);
        left.performClick();
        run(300);
        // A left tap on the first entry keeps it there.
        assertEquals(Arrays.asList("45 minutes ago", "Morning shringar darshan"), texts(screen));
        right.performClick();
        run(300);
        assertEquals(Arrays.asList("2 hours ago", "Prasad distribution"), texts(screen));
        left.performClick();
        run(1000);
        // A left tap from the second entry returns to the first, and 1 s later it has not moved on
        // by itself.
        assertEquals("Morning shringar darshan", texts(screen).get(1));

        hold(right, MotionEvent.ACTION_DOWN);
        // 8 s of holding is longer than the 6 s that later advances the entry, so staying put
        // shows the hold paused the timer.
        run(8000);
        assertEquals("Morning shringar darshan", texts(screen).get(1));
        hold(right, MotionEvent.ACTION_UP);
        run(6000);
        assertEquals("Prasad distribution", texts(screen).get(1));

        right.performClick();
        run(300);
        assertEquals(Arrays.asList("5 hours ago", "Evening aarti"), texts(screen));
        StyledPlayerView playerView = main.findViewById(R.id.player_view);
        assertTrue(playerView.isShown());
        assertNotNull(playerView.getPlayer());
        // Moving off a video lets its player go, threads and all.
        Looper playback = ((ExoPlayer) playerView.getPlayer()).getPlaybackLooper();
        left.performClick();
        run(300);
        waitFor(() -> !playback.getThread().isAlive());
        right.performClick();
        run(300);
        // The video is the last entry: one right tap back onto it keeps the activity, and the next
        // right tap past it finishes the activity.
        assertFalse(main.isFinishing());
        right.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storyRunsThroughWithTheVideosOwnLengthThenCloses() {
        open();
        StyledPlayerView playerView = main.findViewById(R.id.player_view);
        runUntil(() -> texts(main.findViewById(R.id.frgment_container)).contains("Evening aarti"));
        // Polls up to 1000 rounds of 10 ms until the player exists and reaches STATE_READY,
        // because the video loads off the main thread.
        for (int i = 0; i < 1000 && (playerView.getPlayer() == null || playerView.getPlayer().getPlaybackState() < Player.STATE_READY); i++) {
            run(10);
        }
        // The video runs for 3000 ms.
        assertEquals(3000, playerView.getPlayer().getDuration());
        long ready = SystemClock.uptimeMillis();
        runUntil(main::isFinishing);
        long segment = SystemClock.uptimeMillis() - ready;
        // The last segment must follow the video's own 3000 ms, with up to 2 s of slack for the
        // clock stepping, so the activity must close between 3000 and 5000 ms after READY.
        assertTrue("closed " + segment + " ms after the video was ready", segment >= 3000 && segment < 5000);
        Looper playback = ((ExoPlayer) playerView.getPlayer()).getPlaybackLooper();
        // Destroying the activity must also end the player's playback thread.
        mainController.pause().stop().destroy();
        waitFor(() -> !playback.getThread().isAlive());
    }
}
