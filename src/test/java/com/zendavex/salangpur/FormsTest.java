/*
 * Exercises three form screens in MainActivity. The birthday form is reached through the floating
 * menu's eGreetings entry and drawer row 13, Contact Us through row 18 and Settings through row
 * 19. Each valid submission is checked against SERVER's recorded list, read at the index counted
 * before submitting, and the fields must be empty afterwards. Invalid rows each check the toast of
 * one validation in order, and that no dialog opened. One test leaves Contact Us while its request
 * fails offline, and the Settings test checks through SessionManager that the notification choice
 * is stored.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.zendavex.salangpur.fragments.BirthdayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import util.SessionManager;

public class FormsTest extends AppTest {
    /**
     * Birthday field ids in the order type fills them: name, email, phone, birth date.
     */
    private static final int[] BIRTHDAY = {R.id.et_name, R.id.et_email, R.id.et_phone, R.id.et_birth_date};
    /**
     * Contact field ids in fill order: name, email, mobile, message, address.
     */
    private static final int[] CONTACT = {R.id.inputname, R.id.inpuemailaddress, R.id.inputmobile, R.id.inputcomment, R.id.inputaddress};

    @Test
    public void eGreetingsOpensTheBirthdayFormWhichRegisters() {
        MainActivity main = launch(0);
        View container = main.findViewById(R.id.frgment_container);
        container.findViewById(R.id.floating_menu_button).performClick();
        ArrayList<View> items = new ArrayList<>();
        // Floating menu items are matched by content description rather than by visible text.
        container.findViewsWithText(items, "eGreetings", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        items.get(0).performClick();
        // eGreetings starts a new MainActivity instead of swapping the fragment in place, and
        // passes position 92 for the birthday form.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(92, next.getIntExtra("position", 0));
        // Building an activity from that very intent shows that code 92 really maps to
        // BirthdayFragment.
        MainActivity greetings = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(greetings) instanceof BirthdayFragment);

        View root = shown(greetings).requireView();
        int before = SERVER.birthdays().size();
        type(root, BIRTHDAY, "Asha Patel", "asha@example.com", "9876543210", "1990-04-12");
        root.findViewById(R.id.btn_submit).performClick();
        // The success toast comes from the server's reply, so the test waits for it rather than
        // checking right after the click.
        waitFor(() -> "Birthday registered".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> kept = SERVER.birthdays().get(before);
        assertEquals("Asha Patel", kept.get("name"));
        assertEquals("1990-04-12", kept.get("birth_date"));
        // After success, all four fields must be cleared.
        assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(text(root, R.id.et_name), text(root, R.id.et_email),
                text(root, R.id.et_phone), text(root, R.id.et_birth_date)));
    }

    @Test
    public void birthdayChecksEachFieldInOrderAndSendsNothing() {
        MainActivity main = launch(0);
        tapRow(main, 13);
        View root = shown(main).requireView();
        // Each row breaks one field; the malformed email comes last, so it is reached only when
        // every field is filled.
        String[][] rows = {
                {"", "asha@example.com", "9876543210", "1990-04-12", "Please enter your name"},
                {"Asha", "", "9876543210", "1990-04-12", "Please enter your email address"},
                {"Asha", "asha@example.com", "", "1990-04-12", "Please enter your mobile number"},
                {"Asha", "asha@example.com", "9876543210", "", "Please enter your birth date"},
                {"Asha", "asha@", "9876543210", "1990-04-12", "Please enter valid Email Address"}};
        for (String[] row : rows) {
            type(root, BIRTHDAY, row);
            assertEquals(row[4], toastOf(root.findViewById(R.id.btn_submit)));
            // A refused form must open no dialog.
            assertNull("nothing sent", ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void contactUsShowsTheMapAndSendsFeedback() {
        MainActivity main = launch(0);
        tapRow(main, 18);
        View root = shown(main).requireView();
        // Contact Us loads its map from a page bundled in the app's assets.
        assertEquals("file:///android_asset/map.html", shadowOf((android.webkit.WebView) root.findViewById(R.id.webview)).getLastLoadedUrl());
        int before = SERVER.feedback().size();
        type(root, CONTACT, "Ravi Shah", "ravi@example.com", "9876543210", "Please add evening parking", "Botad");
        root.findViewById(R.id.imgbtnfeedback).performClick();
        waitFor(() -> "Your feedback successfully sent".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> kept = SERVER.feedback().get(before);
        // The keys "Name", "message" and "Adress" are read exactly as SERVER stores them, so their
        // spelling must match.
        assertEquals("Ravi Shah", kept.get("Name"));
        assertEquals("Please add evening parking", kept.get("message"));
        assertEquals("Botad", kept.get("Adress"));
        // Every contact field, the address included, must be empty after a successful send.
        for (int id : CONTACT) assertEquals("", text(root, id));
    }

    /** The feedback request fails after the user has left Contact Us: the failure shows, nothing crashes. */
    @Test
    public void contactUsFailingAfterLeavingShowsTheFailure() {
        MainActivity main = launch(0);
        tapRow(main, 18);
        View root = shown(main).requireView();
        type(root, CONTACT, "Ravi Shah", "ravi@example.com", "9876543210", "Hello", "Botad");
        // The feedback request is sent and row 17 is tapped inside offline, so the request fails
        // after Contact Us is gone; the test needs the failure toast and no crash.
        offline(() -> {
            ShadowToast.reset();
            root.findViewById(R.id.imgbtnfeedback).performClick();
            tapRowNow(main, 17);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ANError: "));
    }

    @Test
    public void contactUsChecksEachFieldInOrder() {
        MainActivity main = launch(0);
        tapRow(main, 18);
        View root = shown(main).requireView();
        String[][] rows = {
                {"", "ravi@example.com", "9876543210", "Hello", "Please enter your full name"},
                {"Ravi", "", "9876543210", "Hello", "Please enter your email address"},
                {"Ravi", "ravi@example.com", "", "Hello", "Please enter your mobile number"},
                {"Ravi", "ravi@example.com", "9876543210", "", "Please enter your message"},
                {"Ravi", "ravi@", "9876543210", "Hello", "Please enter valid Email Address"}};
        for (String[] row : rows) {
            // Each row's four values fill name, email, mobile and message; the fifth value given
            // to type is null.
            type(root, CONTACT, row[0], row[1], row[2], row[3], null);
            assertEquals(row[4], toastOf(root.findViewById(R.id.imgbtnfeedback)));
            assertNull("nothing sent", ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void settingsSwitchKeepsTheNotificationChoice() {
        MainActivity main = launch(0);
        tapRow(main, 19);
        CompoundButton notify = shown(main).requireView().findViewById(R.id.switch_notification);
        // The switch starts checked, so one click turns notifications off.
        assertTrue(notify.isChecked());
        notify.performClick();
        // A fresh SessionManager reads the stored value, showing the choice was saved and not only
        // shown.
        assertFalse(new SessionManager(main).isNotiOn());
        // Reopening Settings rebuilds the screen, which must read the switch back as off.
        tapRow(main, 19);
        assertFalse(((CompoundButton) shown(main).requireView().findViewById(R.id.switch_notification)).isChecked());
    }
}
