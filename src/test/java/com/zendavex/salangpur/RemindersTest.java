/*
 * Drives the Daily Aarti Reminders screen through the drawer, with the device id stored in
 * preferences, and checks two things against the test web service. It checks the shown aarti times
 * and dates, and what each toggle tap posts. A tap is confirmed by the reminder values the server
 * recorded for that device id. Reopening the screen checks that the toggles come back from the
 * server. The offline case checks the failure toast.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RemindersTest extends AppTest {

    /** Opens Daily Aarti Reminders from the drawer as the device regId and waits for its answer. */
    private static View open(MainActivity main, String regId) {
        // The id is committed before the drawer row is tapped so that the screen opened next
        // already finds it in the "salangpur" preferences.
        main.getSharedPreferences("salangpur", Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
        tapRow(main, 3);
        View root = shown(main).requireView();
        // The Mangla time appearing marks the server's answer as arrived and bound, so callers can
        // read every field at once.
        waitFor(() -> text(root, R.id.tvManglaAartiTime).equals("05:30 AM"));
        return root;
    }

    private static boolean on(View root, int id) {
        return ((ToggleButton) root.findViewById(id)).isChecked();
    }

    @Test
    public void showsTimesAndSavesATappedReminder() {
        MainActivity main = launch(0);
        View root = open(main, "device-job");
        assertEquals("07:00 AM", text(root, R.id.tvShangarAartiTime));
        assertEquals("07:15 PM", text(root, R.id.tvSandhyaAartiTime));
        String days = "Mangla 05:30 AM, Shangar 07:00 AM, Sandhya 07:15 PM";
        assertEquals(days, text(root, R.id.tvSaturdayAartiTime));
        assertEquals(days, text(root, R.id.tvTuesdayAartiTime));
        ViewGroup dates = root.findViewById(R.id.layoutPoonamDates);
        assertTrue(dates.getChildCount() > 0);
        assertTrue(texts(dates).get(0).trim().matches("\\d{4}-\\d\\d-\\d\\d"));
        assertFalse(on(root, R.id.toggle_mangla));

        root.findViewById(R.id.toggle_sandhya).performClick();
        waitFor(() -> "Reminder updated".equals(ShadowToast.getTextOfLatestToast()));
        // Only the tapped reminder turns to "1"; Mangla, never touched, stays "0" on the server.
        assertEquals("1", SERVER.reminders("", "device-job").get("u_sandhya_aarti"));
        assertEquals("0", SERVER.reminders("", "device-job").get("u_mangla_aarti"));

        View again = open(main, "device-job");
        assertTrue(on(again, R.id.toggle_sandhya));
        assertFalse(on(again, R.id.toggle_mangla));

        // With the network cut, a tap cannot reach the server, so the screen shows its generic
        // error toast instead of "Reminder updated".
        offline(() -> {
            again.findViewById(R.id.toggle_mangla).performClick();
            waitFor(() -> "Somethings went wrong! Please try again later...".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** Saturday and Tuesday share daywise_aarti: 2 Saturday, 1 Tuesday, 3 both, 0 none. */
    @Test
    public void dayTogglesPostTheirCombinedCode() {
        MainActivity main = launch(0);
        View root = open(main, "device-days");
        int sat = R.id.toggle_saturday, tue = R.id.toggle_tuesday;
        // Traced: Sat on gives 2, Tue on gives 3, Sat off gives 1, Tue off gives 0, Tue on gives
        // 1, Sat on gives 3, Tue off gives 2, Sat off gives 0, Sat on gives 2; the last state,
        // Saturday only, is what the reopened screen must show.
        int[] taps = {sat, tue, sat, tue, tue, sat, tue, sat, sat};
        String[] codes = {"2", "3", "1", "0", "1", "3", "2", "0", "2"};
        for (int i = 0; i < taps.length; i++) {
            root.findViewById(taps[i]).performClick();
            // Copied into a local so the lambda captures a fixed value for this pass of the loop.
            String code = codes[i];
            waitFor(() -> code.equals(SERVER.reminders("", "device-days").get("u_daywise_aarti")));
        }
        View again = open(main, "device-days");
        assertTrue(on(again, sat));
        assertFalse(on(again, tue));
    }
}
