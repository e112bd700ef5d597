package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsNewsFeeds() {
        MainActivity main = launch(0);
        assertEquals("News Feeds", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals(20, ((android.view.ViewGroup) main.findViewById(R.id.parentMenu)).getChildCount());
        waitFor(() -> texts(main.findViewById(R.id.frgment_container)).contains("New prasad counter opens"));
        System.out.println(texts(main.findViewById(R.id.frgment_container)));
        assertTrue(FirstActivity.mp.isPlaying());
    }
}
