package com.zendavex.salangpur;

import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/** Helpers for the form and payment jobs: typing into fields and reading the Toast a tap gives. */
public abstract class JobTest extends AppTest {

    /** Types each text into the field of the same place in ids (null leaves it). */
    protected static void type(View root, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            if (texts[i] != null) ((TextView) root.findViewById(ids[i])).setText(texts[i]);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the Toast it gave at once (null for none). */
    protected static String toastOf(View view) {
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
