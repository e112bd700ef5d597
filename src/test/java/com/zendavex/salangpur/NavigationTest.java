/*
 * Checks MainActivity's navigation: drawer rows, launch codes passed as the position extra,
 * recreation from saved state, the floating menu, the back chain, footer links and the SMS
 * receiver. ROWS maps each drawer row to its fragment class, title string and toolbar colour, and
 * assertScreen compares the shown fragment, the toolbar and the footer against one entry. settle
 * advances the looper while drawing the window so the drawer's slide completes; openDrawer relies
 * on it after tapping the toolbar's navigation icon. installViewer adds packages to the package
 * manager so footer taps resolve to a browser or to an installed app, and deliverPdu builds raw
 * SMS PDUs for the broadcast test.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zendavex.salangpur.fragments.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import util.Constants;
import util.Utils;

public class NavigationTest extends AppTest {
    /**
     * ITEMS[k] pairs with ITEM_CODES[k], the position extra that the started MainActivity must
     * carry.
     */
    private static final String[] ITEMS = {"eGreetings", "Today's Highlights", "Spiritual Store", "Live Darshan", "Daily Darshan", "Donation"};
    private static final int[] ITEM_CODES = {92, 91, -1, 1, 3, 4}; // -1: the store page, in place

    /** Row -> screen, title, toolbar colour; row 8 keeps the screen before it, row 0 hides the toolbar. */
    private static final Object[][] ROWS = {
            {HighlightFragment.class, 0, 0},
            {NewsFeedsFragment.class, R.string.menu_news_feeds, R.color.toolbar_news},
            {LiveDarshanFragment.class, R.string.menu_live_darshan, R.color.toolbar_live_darshan},
            {DailyAartiRemindersFragment.class, R.string.daily_aarti_reminder, R.color.toolbar_gallery},
            {PreviousDarshanFragment.class, R.string.menu_previous_darshan, R.color.toolbar_live_darshan},
            {CommonWebFragment.class, R.string.menu_store, R.color.toolbar_gallery},
            {DonationFragment.class, R.string.donation, R.color.toolbar_gallery},
            {BhojnalayFragment.class, R.string.menu_nutan_bhojnalay, R.color.toolbar_gallery},
            {BhojnalayFragment.class, R.string.shatamrut_volunteer, R.color.toolbar_gallery},
            {BlogsFragment.class, R.string.menu_blogs, R.color.toolbar_blogs},
            {GalleryFagment.class, R.string.menu_gallery, R.color.toolbar_gallery},
            {VideoGalleryFagment.class, R.string.menu_video_gallery, R.color.toolbar_gallery},
            {KathaGalleryFagment.class, R.string.swami_katha, R.color.toolbar_gallery},
            {BirthdayFragment.class, R.string.menu_birthday_form, R.color.toolbar_gallery},
            {StoriesFragment.class, R.string.menu_stories, R.color.toolbar_stories},
            {FragmentBankDetails.class, R.string.menu_bank_details, R.color.toolbar_stories},
            {ScheduleFragment.class, R.string.menu_schedule, R.color.toolbar_schedule},
            {AboutUsFragment.class, R.string.menu_about_us, R.color.toolbar_about_us},
            {ContactUsFragment.class, R.string.menu_contact_us, R.color.toolbar_about_us},
            {SettingsFragment.class, R.string.menu_settings, R.color.toolbar_about_us},
    };

    /** Lets the drawer's slide finish: Robolectric draws nothing by itself, and DrawerLayout settles while drawn. */
    private static void settle(MainActivity m) {
        // Four rounds of 300 ms idling, each followed by a draw, give the slide 1.2 s of clock to
        // finish; a 4x4 bitmap is enough because only the draw call matters.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            m.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Opens the drawer as a user does, with the toolbar's menu icon. */
    private static DrawerLayout openDrawer(MainActivity m) {
        Toolbar toolbar = m.findViewById(R.id.toolbar);
        ArrayList<View> icon = new ArrayList<>();
        // The navigation icon has no id, so it is found by its content description.
        toolbar.findViewsWithText(icon, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        icon.get(0).performClick();
        settle(m);
        DrawerLayout drawer = m.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        return drawer;
    }

    private static int color(View view) {
        Drawable background = view.getBackground();
        // A background that is not a plain colour counts as 0, the value expected for drawer rows
        // that are not marked.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    private static void assertScreen(MainActivity m, Class<?> screen, int title, int colour) {
        assertEquals(screen, shown(m).getClass());
        // A title of 0 marks a screen without bars, as for row 0: both the toolbar and the footer
        // must then be hidden, and the title and colour are not checked.
        boolean bars = title != 0;
        assertEquals(bars, m.findViewById(R.id.toolbar).isShown());
        assertEquals(bars, m.findViewById(R.id.ll_footer).isShown());
        if (bars) {
            assertEquals(m.getString(title), ((TextView) m.findViewById(R.id.tv_toolbar_title)).getText().toString());
            assertEquals(m.getColor(colour), color(m.findViewById(R.id.toolbar)));
        }
    }

    private static View item(MainActivity m, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only the shown fragment's view, where the floating menu items are.
        shown(m).getView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void eachDrawerRowOpensItsScreenAndIsMarked() {
        Common.isplay = false; // a looping ShadowMediaPlayer can spin while the clock runs on
        MainActivity m = launch(0);
        ViewGroup menu = m.findViewById(R.id.parentMenu);
        // k runs from 1 to 20, so row visits 1 to 19 and then 0 (k = 20 gives row 0).
        for (int k = 1; k <= 20; k++) {
            int row = k % 20; // row 0 last: it hides the toolbar that opens the drawer
            DrawerLayout drawer = openDrawer(m);
            // Clearing the started activities makes sure the intent read for row 8 is the one that
            // row started.
            shadowOf(m).clearNextStartedActivities();
            tapRow(m, row);
            settle(m);
            String at = "row " + row;
            assertScreen(m, (Class<?>) ROWS[row][0], (int) ROWS[row][1], (int) ROWS[row][2]);
            assertFalse(at, drawer.isDrawerOpen(Gravity.START));
            for (int j = 0; j < menu.getChildCount(); j++) {
                // Only the tapped row carries the 0x90454545 mark; every other child must have no
                // colour background.
                assertEquals(at + " mark " + j, j == row ? 0x90454545 : 0, color(menu.getChildAt(j)));
            }
            if (row == 8) {
                // Row 8 starts an ACTION_VIEW intent for a web page while the screen before it
                // stays, which is why ROWS repeats BhojnalayFragment for it.
                Intent view = shadowOf(m).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals("https://www.temple.example/?rel=volunteer_information", view.getDataString());
            }
        }
    }

    @Test
    public void eachLaunchCodeOpensItsScreen() {
        // Each pair is a launch code and the ROWS index it must show; for example, 91 opens the
        // highlights (row 0) and 92 the birthday form (row 13).
        Object[][] codes = {
                {0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 6}, {5, 5}, {6, 10}, {7, 11}, {8, 12}, {9, 7}, {10, 9}, {11, 14}, {91, 0}, {92, 13},
        };
        for (Object[] code : codes) {
            Object[] row = ROWS[(int) code[1]];
            // launch builds a fresh activity for each code, so no screen carries over from the
            // previous one.
            assertScreen(launch((int) code[0]), (Class<?>) row[0], (int) row[1], (int) row[2]);
        }
    }

    /** Each screen with a launch code comes back when the activity is made again from saved state. */
    @Test
    public void recreatedActivityShowsTheScreenItShowed() {
        launch(0);
        // These are exactly the rows reached by a launch code in eachLaunchCodeOpensItsScreen,
        // with highlights last.
        for (int row : new int[]{2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 1, 0}) {
            tapRow(mainController.get(), row);
            // After recreate, the rebuilt instance is read again from mainController, because the
            // old activity is gone.
            mainController.recreate();
            assertEquals("row " + row, ROWS[row][0], shown(mainController.get()).getClass());
        }
    }

    /** Highlights open from their launch code and from the drawer when the tone was never made. */
    @Test
    public void highlightsOpenWithoutTheTone() {
        // mp is cleared before both launches, so neither path has a tone player to rely on.
        FirstActivity.mp = null;
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 91)).setup().get();
        assertEquals(HighlightFragment.class, shown(m).getClass());
        // A second activity without extras starts on its default screen, and highlights are then
        // opened from drawer row 0.
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = openDrawer(m);
        tapRow(m, 0);
        settle(m);
        assertEquals(HighlightFragment.class, shown(m).getClass());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void floatingMenuOpensOnEveryScreenAndEachItemDoesItsJob() {
        MainActivity m = launch(0);
        View blur = m.findViewById(R.id.floatingView);
        int n = 0;
        for (int row = 1; row < 20; row++) {
            // Rows 1 to 19 are visited, minus 5 and 8.
            if (row == 5 || row == 8) {
                continue; // the store page has no menu; row 8 opens no screen
            }
            tapRow(m, row);
            shown(m).getView().findViewById(R.id.floating_menu_button).performClick();
            assertTrue("row " + row, blur.isShown());
            for (String label : ITEMS) {
                assertTrue("row " + row + " " + label, item(m, label).isShown());
            }
            // n counts the screens visited, so each screen taps the next item: the first taps
            // eGreetings, the second Today's Highlights, and so on, wrapping after six.
            int k = n++ % ITEMS.length;
            shadowOf(m).clearNextStartedActivities();
            item(m, ITEMS[k]).performClick();
            // Idling lets the menu close and the click's posted work run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(Utils.menu.isMenuOpen() || blur.isShown());
            Intent next = shadowOf(m).getNextStartedActivity();
            if (ITEM_CODES[k] < 0) {
                // For the store item no activity starts, and the current activity switches to the
                // store screen.
                assertNull(next);
                assertScreen(m, CommonWebFragment.class, R.string.menu_store, R.color.toolbar_gallery);
            } else {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(ITEMS[k], ITEM_CODES[k], next.getIntExtra("position", -1));
            }
        }
        tapRow(m, 1);
        // floatingStore is a separate button that opens the store directly, without the menu.
        shown(m).getView().findViewById(R.id.floatingStore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertScreen(m, CommonWebFragment.class, R.string.menu_store, R.color.toolbar_gallery);
    }

    @Test
    public void highlightsWithNoStatusesToastsAndStartsNothing() {
        MainActivity m = launch(0);
        // The list is cleared after launch, so the highlights item has nothing to show.
        FirstActivity.statusList.clear();
        m.findViewById(R.id.floating_menu_button).performClick();
        item(m, "Today's Highlights").performClick();
        assertEquals("Currently there is no highlights to show", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(Utils.menu.isMenuOpen());
    }

    /** Back key and the toolbar's back action share one chain: drawer, floating menu, store history, default. */
    @Test
    public void backClosesDrawerThenMenuThenStoreHistoryThenLeaves() {
        Common.isplay = false;
        MainActivity m = launch(0);
        // The floating menu is opened first and the drawer on top of it, so the chain unwinds in
        // two steps.
        m.findViewById(R.id.floating_menu_button).performClick();
        DrawerLayout drawer = openDrawer(m);
        // The toolbar's back action closes only the drawer; the floating menu stays open.
        shadowOf(m).clickMenuItem(R.id.action_back);
        settle(m);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(Utils.menu.isMenuOpen());
        // The back key then closes the menu and stays on the news screen.
        m.onBackPressed();
        assertFalse(Utils.menu.isMenuOpen() || m.findViewById(R.id.floatingView).isShown());
        assertTrue(shown(m) instanceof NewsFeedsFragment && !m.isFinishing());

        shown(m).getView().findViewById(R.id.floatingStore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = m.findViewById(R.id.webView);
        // With web history, the toolbar back goes back once in the WebView and keeps the activity.
        shadowOf(web).setCanGoBack(true);
        shadowOf(m).clickMenuItem(R.id.action_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(m.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With no history and nothing else open, back falls through to the default and finishes
        // the activity.
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    private static void installViewer(String pkg, int versionCode, String scheme) {
        // Installs pkg at the given versionCode, with one activity that accepts VIEW intents for
        // scheme, so a checked startActivity can resolve to it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        pm.installPackage(info);
        ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    private static Intent tap(MainActivity m, int id) {
        m.findViewById(id).performClick();
        // Returns the intent that the click started, or null when none started.
        return shadowOf(m).getNextStartedActivity();
    }

    @Test
    public void footerPlaysAndOpensPagesAndAartiShortcutOpensReminders() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an intent no app takes throws
        // A browser for https makes the plain page addresses resolvable.
        installViewer("org.example.browser", 1, "https");
        MainActivity m = launch(0);
        ImageView audio = m.findViewById(R.id.iv_audio);
        // Common.isplay starts true, so the first click turns the sound off and the second turns
        // it on; the icon's resource follows each time.
        for (boolean on : new boolean[]{false, true}) {
            audio.performClick();
            assertEquals(on, Common.isplay);
            assertEquals(on, FirstActivity.mp.isPlaying());
            assertEquals(on ? R.drawable.von : R.drawable.voff, shadowOf(audio.getDrawable()).getCreatedFromResId());
        }
        // With the app not installed, the first link opens its plain web address.
        assertEquals(Constants.FACEBOOK_URL, tap(m, R.id.iv_facebook).getDataString());
        for (int id : new int[]{R.id.iv_youtube, R.id.iv_instagarm}) {
            Intent page = tap(m, id); // the app is absent, so the plain address opens
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertNull(page.getPackage());
            assertEquals(id == R.id.iv_youtube ? Constants.YOUTUBE_URL : Constants.INSTAGRAM_URL, page.getDataString());
        }

        // Row 2 shows the aarti shortcut, and tapping it opens the reminder screen.
        tapRow(m, 2);
        assertTrue(m.findViewById(R.id.ivAartiReminder).isShown());
        tap(m, R.id.ivAartiReminder);
        assertScreen(m, DailyAartiRemindersFragment.class, R.string.daily_aarti_reminder, R.color.toolbar_gallery);
    }

    @Test
    public void footerUsesTheAppsWhenInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With all three apps installed, the links are addressed to the apps: the first through
        // its own scheme wrapping the page address, the other two by package.
        installViewer("com.facebook.katana", 3002850, "fb");
        installViewer("com.google.android.youtube", 1, "https");
        installViewer("com.instagram.android", 1, "https");
        MainActivity m = launch(0);
        assertEquals("fb://facewebmodal/f?href=" + Constants.FACEBOOK_URL, tap(m, R.id.iv_facebook).getDataString());
        assertEquals("com.google.android.youtube", tap(m, R.id.iv_youtube).getPackage());
        assertEquals("com.instagram.android", tap(m, R.id.iv_instagarm).getPackage());
    }

    /** An SMS-DELIVER PDU: no SMSC, international sender, 7-bit text (ASCII letters and digits only). */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The digits exclude '+', and an odd digit count gets an 'F' filler: "+15551234567" has 11
        // digits and a length of 12, which is even, so "F" is appended to make 12.
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        // This length counts digits, not bytes: 11 for this sender.
        pdu.write(from.length() - 1);
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            // Each digit pair is written swapped as one hex byte: "15" becomes 0x51, and the final
            // "7F" becomes 0xF7.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x62, 0x10, 0x10, 0x10, 0, 0, 0}, 0, 7);
        // The text length counts septets, one per character.
        pdu.write(text.length());
        int bits = 0, count = 0;
        for (char c : text.toCharArray()) {
            // Each character adds 7 bits above the pending ones, and whole bytes are written low
            // first. For example, 'A' (0x41) leaves 7 bits pending; the next character, shifted
            // left by 7, completes the first byte and leaves 6 bits.
            bits |= c << count;
            for (count += 7; count >= 8; count -= 8, bits >>>= 8) {
                pdu.write(bits & 0xFF);
            }
        }
        // Leftover bits form a final partial byte.
        if (count > 0) {
            pdu.write(bits);
        }
        return pdu.toByteArray();
    }

    @Test
    public void smsPartsReachTheListenerOneByOne() {
        launch(0);
        Object[] parts = {deliverPdu("+15551234567", "Aarti at seven"), deliverPdu("+15551234567", "in the main hall")};
        // Both PDUs go in a single broadcast under "pdus".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", parts));
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> from = new ArrayList<>(), text = new ArrayList<>();
        // The receiver logs each part separately under these two tags; one sender entry and one
        // text per PDU, in order, show the parts were handled one by one.
        ShadowLog.getLogsForTag("Act Message from").forEach(log -> from.add(log.msg));
        ShadowLog.getLogsForTag("Act Message text").forEach(log -> text.add(log.msg));
        assertEquals(Arrays.asList("+15551234567", "+15551234567"), from);
        assertEquals(Arrays.asList("Aarti at seven", "in the main hall"), text);
    }
}
