/*
 * Opens drawer row 7 and checks the screen it shows against the server AppTest starts. The first
 * test covers the highlight, speciality and estimate rows, the estimate spinner, the slider and
 * its dots, four album lists, the site-tour video, and a donation that needs an amount before its
 * dialog opens. The second test taps each "View all" link, waits for the opened album's items,
 * checks its fragment class and title, and pops back to the same screen.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zendavex.salangpur.fragments.GalleryEventImagesFragment;
import com.zendavex.salangpur.fragments.VideoGalleryFagment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

public class BhojnalayTest extends AppTest {

    /**
     * Both conditions are waited for because the past albums and the two donation amounts arrive
     * from network answers. Without the wait, counts could be read before they arrive.
     */
    private static View open(MainActivity main) {
        tapRow(main, 7);
        View root = shown(main).requireView();
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.rvPastAlbum)).getAdapter() != null
                && ((ViewGroup) root.findViewById(R.id.group_choices)).getChildCount() == 2);
        return root;
    }

    private static int items(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * The second visible text under the estimate rows is the figure that the period spinner
     * changes.
     */
    private static String firstEstimate(View root) {
        return texts(root.findViewById(R.id.parentEstimateData)).get(1);
    }

    @Test
    public void bhojnalayShowsItsSectionsAndTakesANutanDonation() {
        MainActivity main = launch(0);
        View root = open(main);
        assertEquals(4, ((ViewGroup) root.findViewById(R.id.parentHighlight)).getChildCount());
        assertEquals("Dining hall: seats 5,000 devotees at a time", texts(root.findViewById(R.id.parentHighlight)).get(0));
        assertEquals(4, ((ViewGroup) root.findViewById(R.id.parentSpeciality)).getChildCount());
        assertEquals(6, ((ViewGroup) root.findViewById(R.id.parentEstimateData)).getChildCount());
        Spinner period = root.findViewById(R.id.spTimer);
        String[] rice = {"1,200 kg", "36,000 kg", "4,38,000 kg"};
        // Starts away from index 0 so that each selection is a real change, and ends back on 0.
        // For example, index 1 expects "36,000 kg".
        for (int i : new int[]{1, 2, 0}) {
            period.setSelection(i);
            // Spinner selection callbacks run from the main looper, so the looper is drained
            // before the figure is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rice[i], firstEstimate(root));
        }
        assertEquals(3, ((ViewPager) root.findViewById(R.id.sliderVP)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.pager_dots)).getChildCount());
        // Item counts are listed in the order construction, videos, news, past.
        assertEquals(Arrays.asList(5, 2, 2, 7), Arrays.asList(items(root, R.id.rvConstructionAlbum),
                items(root, R.id.rvVideosAlbum), items(root, R.id.rvNewsAlbum), items(root, R.id.rvPastAlbum)));

        root.findViewById(R.id.ypSiteTour).performClick();
        Intent tour = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals("https://youtu.be/bhojTour001", tour.getStringExtra("video_url"));

        assertEquals("Nutan Bhojnalay Seva", text(root, R.id.tvDonationTitle));
        ViewGroup amounts = root.findViewById(R.id.group_choices);
        assertEquals(Arrays.asList("501   ", "1100   "), texts(amounts));
        root.findViewById(R.id.tvPayNow).performClick();
        // Pay with no amount chosen opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        DonationTest.choose(amounts, "1100");
        root.findViewById(R.id.tvPayNow).performClick();
        Dialog donor = ShadowDialog.getLatestDialog();
        assertEquals("You are donating 1100 for Nutan Bhojnalay Seva", text(donor.getWindow().getDecorView(), R.id.title1));
        Map<String, String> sent = DonationTest.pay(donor, root.findViewById(R.id.wbPayment));
        // The map holds what DonationTest.pay saw sent, and the type sent for this donation is
        // "1".
        assertEquals("1", sent.get("donation_type"));
    }

    /** Each "View all" opens its section's last album over the screen; Videos opens the video gallery. */
    @Test
    public void viewAllOpensEachSectionsAlbum() {
        MainActivity main = launch(0);
        View root = open(main);
        // Each row holds the link id, the expected album title (null for the video gallery), and
        // the item count to wait for.
        Object[][] rows = {
                {R.id.tvConstructionViewAll, "Bhojnalay first floor slab", 2},
                {R.id.tvNewsViewAll, "Bhojnalay committee meeting", 2},
                {R.id.tvPastViewAll, "Hanuman Jayanti", 3},
                {R.id.tvVideosViewAll, null, 3}};
        for (Object[] row : rows) {
            root.findViewById((Integer) row[0]).performClick();
            Fragment album = shown(main);
            View page = album.requireView();
            RecyclerView photos = page.findViewById(row[1] == null ? R.id.recycler_video : R.id.recycler_photos);
            // Album contents load from the network, so the count is waited for rather than read at
            // once.
            waitFor(() -> photos.getAdapter().getItemCount() == (Integer) row[2]);
            if (row[1] != null) {
                assertEquals(GalleryEventImagesFragment.class, album.getClass());
                assertEquals(row[1], text(page, R.id.tv_title));
            } else {
                assertEquals(VideoGalleryFagment.class, album.getClass());
            }
            // Popping at once puts this screen back before the next link is tapped, and its root
            // being visible shows the return.
            main.getSupportFragmentManager().popBackStackImmediate();
            assertEquals(View.VISIBLE, root.getVisibility());
        }
    }
}
