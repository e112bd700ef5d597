/*
 * Timing runs on a main-looper Handler that reposts tick every TICK ms while running. Each tick
 * adds the time since startedAt to elapsed, so pause and resume split one story's clock without
 * losing time. The shared state is current, elapsed, startedAt and running. run resets this state
 * for a new segment, stop clears running and cancels the pending tick, and finishCurrent either
 * moves to the next segment or sets current to -1. setStoriesCount fixes the number of bars,
 * durations can be replaced after that, and startStories begins a run.
 */
package com.zendavex.salangpur.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zendavex.salangpur.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One horizontal progress bar per story. The running segment fills over its duration, then the
 * next one starts and the listener hears onNext; after the last it hears onComplete.
 */
public class StoriesProgressView extends LinearLayout {

    /**
     * Progress scale for each bar; a segment is full at 1000.
     */
    private static final int MAX = 1000;
    private static final long TICK = 30;

    private final ArrayList<ProgressBar> bars = new ArrayList<>();
    private long[] durations = new long[0];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private StoriesListener storiesListener;
    /**
     * The running segment, -1 before a start and after the last one ends.
     */
    private int current = -1;
    private long elapsed, startedAt;
    private boolean running = false;

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void setStoriesCount(int count) {
        stop();
        current = -1;
        removeAllViews();
        bars.clear();
        durations = new long[count];
        // Every story defaults to 2000 ms until durations are set.
        Arrays.fill(durations, 2000);
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            bar.setProgressBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.story_track)));
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            addView(bar, params);
            bars.add(bar);
        }
    }

    public void setStoriesCountWithDurations(long[] storiesDurations) {
        // Bars are rebuilt, losing their progress, only when the count changes. The clone stops
        // later edits to the caller's array from changing the timing.
        if (storiesDurations.length != bars.size()) {
            setStoriesCount(storiesDurations.length);
        }
        durations = storiesDurations.clone();
    }

    /**
     * Sets the duration of one story, e.g. a video's length once it is known.
     */
    public void setStoriesCountWithDurations(long durationMs, int index) {
        // An index outside the array is ignored. A change to the running story takes effect from
        // the next tick.
        if (index >= 0 && index < durations.length) {
            durations[index] = durationMs;
        }
    }

    public void startStories() {
        startStories(0);
    }

    /**
     * Runs from story index: the earlier bars show full, the later ones empty.
     */
    public void startStories(int index) {
        // An out-of-range index starts nothing; with no bars, that is every index.
        if (index < 0 || index >= bars.size()) {
            return;
        }
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setProgress(i < index ? MAX : 0);
        }
        run(index);
    }

    public void pause() {
        if (running) {
            elapsed += SystemClock.uptimeMillis() - startedAt;
            stop();
        }
    }

    public void resume() {
        // Does nothing after the last story ends, since current is then -1. It never posts a
        // second tick while one is pending, because running is already true then.
        if (!running && current >= 0) {
            startedAt = SystemClock.uptimeMillis();
            running = true;
            handler.postDelayed(tick, TICK);
        }
    }

    /**
     * Empties the running story and goes back to the one before it.
     */
    public void reverse() {
        if (current < 0) {
            return;
        }
        bars.get(current).setProgress(0);
        // On the first story, Math.max keeps index 0, so that story restarts and onPrev still
        // fires.
        run(Math.max(0, current - 1));
        if (storiesListener != null) {
            storiesListener.onPrev();
        }
    }

    /**
     * Finishes the running story now.
     */
    public void skip() {
        if (current >= 0) {
            finishCurrent();
        }
    }

    private void run(int index) {
        stop();
        current = index;
        // elapsed is zeroed so time from the previous segment, or from a pause, does not carry
        // over.
        elapsed = 0;
        bars.get(index).setProgress(0);
        resume();
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void update() {
        if (!running) {
            return;
        }
        long done = elapsed + SystemClock.uptimeMillis() - startedAt;
        // A zero or negative duration ends at the first tick, so the division below never divides
        // by zero. Example: a 2000 ms story with 500 ms done gives 1000 × 500 / 2000 = 250.
        if (done >= durations[current]) {
            finishCurrent();
        } else {
            bars.get(current).setProgress((int) (MAX * done / durations[current]));
            handler.postDelayed(tick, TICK);
        }
    }

    private void finishCurrent() {
        stop();
        bars.get(current).setProgress(MAX);
        if (current < bars.size() - 1) {
            // run is called before onNext so the listener reacts to a segment that is already
            // running.
            run(current + 1);
            if (storiesListener != null) {
                storiesListener.onNext();
            }
        } else {
            current = -1;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
    }

    /**
     * No ticks once the screen is gone, so the listener is not called on a closed screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }
}
