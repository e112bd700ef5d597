package com.zendavex.salangpur;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import templeservice.TempleService;

/**
 * Shared helpers: the web-service stand-in (started once, before Constants is read, and taken down
 * for a lost connection), the host's media info for FirstActivity.mp, launching the app through
 * FirstActivity, waiting, and filling and tapping the forms.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static TempleService SERVER;

    static {
        try {
            SERVER = TempleService.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("api.base", SERVER.base());
    }

    @Before
    public void hostMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Common.isplay = true;
        Common.isAudioVisible = true;
    }

    /** Runs steps with the stand-in down, as on a lost connection, then starts it again at its address. */
    protected static void offline(Runnable steps) {
        int port = Integer.parseInt(SERVER.base().substring(SERVER.base().lastIndexOf(':') + 1));
        SERVER.stop();
        try {
            steps.run();
        } finally {
            try {
                SERVER = TempleService.start(port);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** MainActivity's controller from the last launch, to take it through other lifecycle steps. */
    protected ActivityController<MainActivity> mainController;

    /** Runs the launcher until it hands on to MainActivity, then starts that with the launch code. */
    protected MainActivity launch(int position) {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor(first::isFinishing);
        Intent next = shadowOf(first).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next.putExtra("position", position)).setup();
        return mainController.get();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frgment_container);
    }

    protected static void tapRow(MainActivity activity, int row) {
        ViewGroup menu = activity.findViewById(R.id.parentMenu);
        menu.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a drawer row and shows its screen at once, before what is queued on the main thread. */
    protected static void tapRowNow(MainActivity activity, int row) {
        ((ViewGroup) activity.findViewById(R.id.parentMenu)).getChildAt(row).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The texts of every visible TextView under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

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
