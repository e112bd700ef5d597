/*
 * Checks the launch path. The splash activity starts the background tone, loads the highlight list
 * into FirstActivity's static list, finishes, and hands an intent to MainActivity. MainActivity
 * then opens on News Feeds with its drawer and the news items. A second case points the highlight
 * URL at an endpoint that does not exist. It checks that the splash still hands on to MainActivity
 * with an empty list.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import util.Constants;

public class StartTest extends AppTest {
    /** Runs the launcher as the system would and returns what it hands on. */
    private Intent runSplash() {
        // setup() runs the activity through create, start and resume, so the splash view must be
        // visible straight away.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertTrue(first.findViewById(R.id.ivSplash).isShown());
        // Only after the splash finishes has it started its next activity, which Robolectric
        // records instead of launching.
        waitFor(first::isFinishing);
        return shadowOf(first).getNextStartedActivity();
    }

    @Test
    public void splashPlaysLoadsHighlightsAndOpensNewsFeeds() {
        // These statics outlive a single test, so they are cleared first; otherwise the asserts
        // below could pass on state left by another test.
        FirstActivity.mp = null;
        FirstActivity.statusList.clear();
        Intent next = runSplash();
        assertNotNull(FirstActivity.mp);
        assertTrue(Common.isplay && FirstActivity.mp.isPlaying());
        assertEquals(3, FirstActivity.statusList.size());
        assertEquals("Morning shringar darshan", FirstActivity.statusList.get(0).getText());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("News Feeds", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The drawer is filled with 20 rows.
        assertEquals(20, ((ViewGroup) main.findViewById(R.id.parentMenu)).getChildCount());
        // The news list arrives from the server after launch, hence the wait before reading the
        // fragment's texts.
        waitFor(() -> texts(main.findViewById(R.id.frgment_container)).contains("New prasad counter opens"));
        assertTrue(texts(main.findViewById(R.id.frgment_container)).contains("Health camp this Sunday"));
    }

    @Test
    public void splashStillOpensMainWhenHighlightsFail() {
        String old = Constants.STATUS_LIST;
        // Constants.STATUS_LIST is a shared static, so it is swapped here and always restored in
        // the finally block for the tests that follow.
        Constants.STATUS_LIST = SERVER.base() + "/web_service/missing.php";
        try {
            FirstActivity.statusList.clear();
            Intent next = runSplash();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, FirstActivity.statusList.size());
        } finally {
            Constants.STATUS_LIST = old;
        }
    }
}
