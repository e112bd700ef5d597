/*
 * Covers the two grid screens opened from the drawer. The shared grid helper waits until the
 * adapter holds the expected item count, lets layout settle and checks for two columns. In the
 * Video Gallery, a tap on an item stops the tone and starts VideoViewActivity with that video's
 * embed URL. On returning, the tone resumes only while Common.isplay is true. Swami Katha first
 * asks for permissions, answered by a helper that plays the system's part. It then loads a page of
 * ten and fetches the next page once the list is dragged past its end.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.salangpur.fragments.KathaGalleryFagment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Video Gallery and Swami Katha: a grid of two, a tap opens VideoViewActivity; Katha pages and asks for permissions. */
public class VideoScreensTest extends AppTest {

    @Before
    public void resetScroll() {
        // KathaGalleryFagment.scroll_rv is static and survives between tests, so it is reset
        // before each one.
        KathaGalleryFagment.scroll_rv = false;
    }

    private RecyclerView grid(MainActivity main, int count) {
        RecyclerView grid = main.findViewById(R.id.recycler_video);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        // Waiting 100 ms of main-looper time lets the grid lay out its children before callers
        // read them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        return grid;
    }

    /** Answers the permission prompt as the system would, granting or denying all asked for but those denied. */
    private void answerPrompt(MainActivity main, boolean grant, String... denied) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // One result per requested permission, in the same order as the request.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean granted = grant && !Arrays.asList(denied).contains(permission);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted) {
                // Granting on the application as well makes later permission checks see the grant,
                // not just this one callback.
                shadowOf(main.getApplication()).grantPermissions(permission);
            }
        }
        // Robolectric does not deliver an answer to the prompt by itself, so the result is passed
        // to the activity directly and the looper is run for any work it posts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoGalleryShowsCaptionsAndATapPlaysTheVideo() {
        MainActivity main = launch(0);
        tapRow(main, 11);
        RecyclerView grid = grid(main, 3);
        // Each cell gives two texts, caption then date, so three videos give six strings in grid
        // order.
        assertEquals(Arrays.asList("Annakut darshan", "2026-11-09", "Hanuman Jayanti aarti", "2026-04-02", "Temple tour", "2026-01-15"),
                texts(grid));
        assertTrue(FirstActivity.mp.isPlaying());
        // The second cell is the second video, which is why galleryVid2 is the URL expected below.
        grid.getChildAt(1).findViewById(R.id.web_view).performClick();
        assertFalse(FirstActivity.mp.isPlaying());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping MainActivity plays the part of it going behind the video screen.
        mainController.pause().stop();
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, next).setup().get();
        WebView web = video.findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/embed/galleryVid2", shadowOf(web).getLastLoadedUrl());

        // Back from the video, the tone follows Common.isplay.
        mainController.restart().start().resume();
        assertTrue(FirstActivity.mp.isPlaying());
        // With isplay false, the same leave-and-return cycle must leave the tone stopped.
        Common.isplay = false;
        grid.getChildAt(0).findViewById(R.id.web_view).performClick();
        mainController.pause().stop().restart().start().resume();
        assertFalse(FirstActivity.mp.isPlaying());
    }

    /** On a phone screen, audio and video denied: page 1 holds 10 and can scroll, so a drag to its end brings page 2. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void kathaLoadsOnceGrantedThenTheNextPageAtTheEnd() {
        MainActivity main = launch(0);
        tapRow(main, 12);
        // Everything but audio and video is granted, which is enough for the page to load.
        answerPrompt(main, true, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        RecyclerView grid = grid(main, 10);
        assertEquals("Katha day 1", texts(grid).get(0));

        // One drag up by twice the grid's height, past the end of page 1.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the bottom edge and moves up in 20-pixel steps to -h; with h = 600
        // that is 60 moves spanning 1200 pixels, twice the grid.
        int h = grid.getHeight();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h, 0));
        for (int y = h - 20; y >= -h; y -= 20) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -h, 0));
        // Straight after the drag the count is 11, one past page 1's ten, before page 2 has
        // arrived; two seconds of looper time later the grid holds 13.
        assertEquals(11, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        grid(main, 13);
    }

    @Test
    public void kathaLoadsNothingWhenThePromptIsDenied() {
        MainActivity main = launch(0);
        tapRow(main, 12);
        // Denying every permission must show the toast and leave the grid without an adapter, so
        // nothing was loaded.
        answerPrompt(main, false);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_video)).getAdapter());
    }
}
