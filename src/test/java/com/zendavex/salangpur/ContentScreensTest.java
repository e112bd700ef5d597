/*
 * Launches the app at position 0, taps a drawer row, and checks the screen it shows once the
 * server's answers and images have arrived. The screens covered are the news, blog and story
 * grids, live darshan in both orientations, daily darshan for today and for a malformed date, the
 * store page's web history on back, gallery navigation from album to photo and back, the schedule
 * with and without server times, and the about and bank texts. The helpers wait on adapter counts,
 * laid-out children and each cell's drawable, because lists fill and images decode off the main
 * thread.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zendavex.salangpur.adapter.ScheduleAdapter;
import com.zendavex.salangpur.fragments.CommonWebFragment;
import com.zendavex.salangpur.fragments.GalleryEventImagesFragment;
import com.zendavex.salangpur.fragments.GalleryFagment;
import com.zendavex.salangpur.fragments.GalleryImagesViewPagerFragment;
import com.zendavex.salangpur.fragments.PreviousDarshanFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** The content screens, each opened from its drawer row against the stand-in. */
public class ContentScreensTest extends AppTest {

    /**
     * row is the child index in R.id.parentMenu, and tapRow idles the main looper after the click.
     */
    private MainActivity open(int row) {
        MainActivity main = launch(0);
        tapRow(main, row);
        return main;
    }

    /**
     * The frame holding the current fragment, so texts reads just that screen.
     */
    private View screen(MainActivity main) {
        return main.findViewById(R.id.frgment_container);
    }

    /** Waits for the answer and for every grid cell's image from util.ImageLoader. */
    private void waitForGrid(GridView grid, int count) {
        // A child count above zero is also needed, since the adapter can report its items before
        // the grid lays out any cell.
        waitFor(() -> grid.getAdapter().getCount() == count && grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.imageView);
            waitFor(() -> image.getDrawable() != null);
        }
    }

    private RecyclerView photos(MainActivity main, int count) {
        RecyclerView photos = shown(main).requireView().findViewById(R.id.recycler_photos);
        // All count rows must be on screen, since each one's image is checked below.
        waitFor(() -> photos.getAdapter().getItemCount() == count && photos.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            ImageView image = photos.getChildAt(i).findViewById(R.id.ivConstruction);
            waitFor(() -> image.getDrawable() != null);
        }
        return photos;
    }

    /** Taps photo n and checks the full-screen pager opens at it. */
    private void openPhoto(MainActivity main, RecyclerView photos, int n, int count) {
        photos.getChildAt(n).performClick();
        // The pager replaces the shown fragment in the container, so it is waited for.
        waitFor(() -> shown(main) instanceof GalleryImagesViewPagerFragment);
        ViewPager pager = shown(main).requireView().findViewById(R.id.view_pager);
        assertEquals(count, pager.getAdapter().getCount());
        // The pager starts at the tapped photo; for n = 2 of 3, the current item is 2.
        assertEquals(n, pager.getCurrentItem());
    }

    @Test
    public void newsFeedsShowTitlesDatesAndImages() {
        MainActivity main = open(1);
        waitForGrid(main.findViewById(R.id.gridview), 3);
        // One title and date pair per item, three items in all.
        assertEquals(Arrays.asList("New prasad counter opens", "2026-12-10", "Festival schedule announced", "2026-12-02",
                "Health camp this Sunday", "2026-11-25"), texts(screen(main)));
    }

    @Test
    public void blogsAndStoriesShowOnlyTheirOwnType() {
        // Row 9 lists only blog entries and row 14 only stories, two of each.
        MainActivity main = open(9);
        waitForGrid(main.findViewById(R.id.gridview), 2);
        assertEquals(Arrays.asList("The meaning of mangla aarti", "2026-12-05", "Seva in everyday life", "2026-11-18"), texts(screen(main)));
        tapRow(main, 14);
        waitForGrid(main.findViewById(R.id.gridview), 2);
        assertEquals(Arrays.asList("The story of the sacred well", "2026-12-08", "A devotee's long walk", "2026-11-21"), texts(screen(main)));
    }

    @Test
    public void liveDarshanLoadsTheLiveAddressAndGoesFullScreenInLandscape() {
        MainActivity main = open(2);
        WebView web = main.findViewById(R.id.webview_live);
        waitFor(() -> "https://www.youtube.com/embed/liveDarshan".equals(shadowOf(web).getLastLoadedUrl()));
        // Opening live darshan pauses the tone and hides the audio button.
        assertFalse(FirstActivity.mp.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.iv_audio).getVisibility());

        // A copy of the current configuration, changed only in orientation, goes straight to
        // onConfigurationChanged, so the activity is not recreated.
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(config);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_footer).getVisibility());
        // Landscape hides the toolbar and footer and sets FLAG_FULLSCREEN; portrait below reverses
        // all three.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(config);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_footer).getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Another screen picked in landscape, then a turn to portrait: the bars are back.
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(config);
        tapRow(main, 1);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(config);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_footer).getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void dailyDarshanShowsTodaysPhotosAndOpensThePager() {
        MainActivity main = open(4);
        // Opening row 4 sets the date to today in yyyy-MM-dd, the form LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), Common.SelectedDate);
        RecyclerView photos = photos(main, 4);
        assertTrue(texts(screen(main)).contains(Common.SelectedDate));
        openPhoto(main, photos, 1, 4);
        // Back leaves the pager and shows the darshan screen again once the transaction runs.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof PreviousDarshanFragment && shown(main).isVisible());
    }

    @Test
    public void dailyDarshanOfABadDateShowsNoPhotos() {
        MainActivity main = launch(0);
        // Day-month-year order rather than yyyy-MM-dd. The screen is put in place directly, not
        // through the drawer.
        Common.SelectedDate = "17-12-2026";
        main.startFragmentWithoutBackStack(new PreviousDarshanFragment());
        View progress = shown(main).requireView().findViewById(R.id.progressbar);
        // The bar going away marks the answer as handled, after which the list must still be
        // empty.
        waitFor(() -> progress.getVisibility() == View.GONE);
        RecyclerView photos = shown(main).requireView().findViewById(R.id.recycler_photos);
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void storeLoadsItsPageAndBackStepsBackThroughItsHistoryFirst() {
        MainActivity main = open(5);
        WebView web = main.findViewById(R.id.webView);
        assertEquals("https://temple-store.example/", shadowOf(web).getLastLoadedUrl());
        // Two shadow history entries give the WebView somewhere to go back to.
        shadowOf(web).pushEntryToHistory("https://temple-store.example/");
        shadowOf(web).pushEntryToHistory("https://temple-store.example/item");
        main.onBackPressed();
        // The first back goes back in the WebView and leaves the activity running. The second,
        // with no history left, finishes it.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("https://temple-store.example/", web.getOriginalUrl());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Destroying the activity must clear both static fields on CommonWebFragment.
        mainController.pause().stop().destroy();
        assertNull(CommonWebFragment.webView);
        assertNull(CommonWebFragment.activity);
    }

    @Test
    public void galleryOpensAnAlbumThenAPhotoAndBackStepsBack() {
        MainActivity main = open(10);
        GridView albums = main.findViewById(R.id.gridview);
        // Five albums are expected, and the first is opened.
        waitFor(() -> albums.getAdapter().getCount() == 5);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        waitFor(() -> shown(main) instanceof GalleryEventImagesFragment);
        RecyclerView photos = photos(main, 3);
        assertEquals(Arrays.asList("Bhojnalay foundation work", "2026-09-12"), texts(screen(main)));
        openPhoto(main, photos, 2, 3);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof GalleryEventImagesFragment && shown(main).isVisible());
        // The first back returned from the pager to the album; this second one returns to the
        // gallery without finishing the activity.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof GalleryFagment && shown(main).isVisible());
        assertFalse(main.isFinishing());
    }

    @Test
    public void scheduleShowsTheStandInsAartiTimes() {
        MainActivity main = open(16);
        // A server time is waited for first. The whole list is then six label-and-time pairs,
        // where the mangla, shangar and sandhya times come from the answer (for example "05:30
        // AM") and the other three are fixed.
        waitFor(() -> texts(screen(main)).contains("05:30 AM"));
        assertEquals(Arrays.asList("Temple opens", "5:00 AM", "Mangla Aarti (Morning)", "05:30 AM",
                "Shangar Aarti (Only on Saturdays and Tuesdays (Morning)", "07:00 AM", "Rajbhog Aarti (Noon)", "11:30 AM",
                "Sandhya ( Evening ) Aarti ( Evening )", "07:15 PM", "Temple closes", "9:00 PM"), texts(screen(main)));
    }

    @Test
    public void scheduleKeepsItsStaticTimesWithoutAnAnswer() {
        MainActivity main = launch(0);
        // The adapter is built directly with an empty list, so no answer is involved.
        ListView list = new ListView(main);
        list.setAdapter(new ScheduleAdapter(main, new ArrayList<>()));
        // Row 4 is the Sandhya row; with no times, it shows the string resource time_sandhya.
        View row = list.getAdapter().getView(4, null, list);
        assertEquals(main.getString(R.string.time_sandhya), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void aboutUsAndBankDetailsShowTheirText() {
        MainActivity main = open(17);
        assertEquals(Arrays.asList(main.getString(R.string.about_us_text)), texts(screen(main)));
        tapRow(main, 15);
        assertEquals(Arrays.asList(main.getString(R.string.bank_details_text)), texts(screen(main)));
    }
}
