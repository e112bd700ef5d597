/*
 * Drives the Donation screen through MainActivity. It opens the screen from drawer row 6, reads
 * the three donation-type cards from its RecyclerView, picks or types an amount and fills the
 * donor dialog. card lays the list out so the cards exist as children. choose is also used on the
 * Nutan Bhojnalay screen. pay reads the newest donation in SERVER's list by the count taken before
 * submitting. The tests cover the minimum amount, holder reuse while scrolling, a type request
 * that fails after the donor has left, and the donor dialog's field checks in order.
 */
package com.zendavex.salangpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DonationTest extends AppTest {
    /**
     * Donor dialog field ids in the order type fills them: name, phone, email, city; each row in
     * donorDialogChecksEachFieldInOrderAndStaysOpen follows the same order.
     */
    static final int[] DONOR = {R.id.etName, R.id.etPhone, R.id.etEmail, R.id.etCity};

    /** Opens Donation from the drawer and returns the card of the named type once the types are in. */
    private static View card(MainActivity main, String type) {
        tapRow(main, 6);
        RecyclerView types = main.findViewById(R.id.rvDonationRecept);
        // The types arrive asynchronously, so laying the list out before all three are in would
        // find fewer children.
        waitFor(() -> types.getAdapter().getItemCount() == 3);
        // Lays the list out explicitly so getChildAt sees the cards; 3000 px high keeps all three
        // as children, unlike the 200 px used in eachCardKeepsItsOwnAmountAsTheListScrolls.
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 3000); // tall enough for all three cards
        for (int i = 0; i < 3; i++) {
            // The first text of a card is its type title, so matching it finds the card whatever
            // the adapter order; a miss on all three throws with the type name.
            if (texts(types.getChildAt(i)).get(0).equals(type)) return types.getChildAt(i);
        }
        throw new AssertionError(type);
    }

    /** Picks the amount button whose label starts with amount. */
    static void choose(ViewGroup choices, String amount) {
        for (int i = 0; i < choices.getChildCount(); i++) {
            // Trims because the amount labels carry trailing spaces, as in "1100   "; the loop
            // does not stop, so every matching child is clicked.
            if (texts(choices.getChildAt(i)).get(0).trim().equals(amount)) choices.getChildAt(i).performClick();
        }
    }

    /** Fills the donor dialog with a valid donor and waits for the payment page of the new donation. */
    static Map<String, String> pay(Dialog donor, WebView page) {
        // The count taken first lets the wait tell the new donation apart, and makes get(before)
        // read exactly the entry this call created.
        int before = SERVER.donations().size();
        // getRootView climbs to the dialog window's root so type can reach all four donor fields
        // from one view.
        type(donor.findViewById(R.id.etName).getRootView(), DONOR, "Meera Joshi", "9876543210", "meera@example.com", "Surat");
        donor.findViewById(R.id.tvPayNow).performClick();
        // Waits for both the recorded donation and a loaded URL, because the URL checked next
        // contains the id the server assigned to that donation.
        waitFor(() -> SERVER.donations().size() > before && shadowOf(page).getLastLoadedUrl() != null);
        Map<String, String> sent = SERVER.donations().get(before);
        // For an id of 7, the page must have loaded base + "/pay/7".
        assertEquals(SERVER.base() + "/pay/" + sent.get("id"), shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("Meera Joshi", sent.get("name"));
        return sent;
    }

    /**
     * Checks the card texts, then picks 1100 on General Donation and follows it through the donor
     * dialog to the server record and the payment page.
     */
    @Test
    public void donationShowsTypesAndLoadsThePaymentPage() {
        MainActivity main = launch(0);
        View general = card(main, "General Donation");
        // texts returns every text in the card in order; General has three preset amounts, while
        // Nutan below has two.
        assertEquals(Arrays.asList("General Donation", "101   ", "1100   ", "5100   ", "", "Pay Now"), texts(general));
        assertEquals(View.VISIBLE, general.findViewById(R.id.tvExtraDonation).getVisibility());
        RecyclerView types = main.findViewById(R.id.rvDonationRecept);
        // With the tall layout, child 0 is Nutan Bhojnalay Seva, the first type in adapter order.
        assertEquals(Arrays.asList("Nutan Bhojnalay Seva", "501   ", "1100   ", "", "Pay Now"), texts(types.getChildAt(0)));

        choose(general.findViewById(R.id.group_choices), "1100");
        general.findViewById(R.id.tvPayNow).performClick();
        Dialog donor = ShadowDialog.getLatestDialog();
        // The title repeats the chosen amount and type, showing that the selection reached the
        // dialog before any donor data was entered.
        assertEquals("You are donating 1100 for General Donation", text(donor.getWindow().getDecorView(), R.id.title1));
        Map<String, String> sent = pay(donor, main.findViewById(R.id.wbPayment));
        assertEquals("1100", sent.get("amount"));
        // General Donation is recorded with donation_type "3".
        assertEquals("3", sent.get("donation_type"));
        // rlPayment stays hidden even though pay has already checked that the payment WebView is
        // visible.
        assertEquals(View.GONE, main.findViewById(R.id.rlPayment).getVisibility());
    }

    @Test
    public void amountUnder100OrNoneIsRefusedAndATypedAmountIsTaken() {
        MainActivity main = launch(0);
        View annakut = card(main, "Annakut Seva");
        View payNow = annakut.findViewById(R.id.tvPayNow);
        // With no amount chosen at all, Pay Now refuses with the minimum toast.
        assertEquals("Minimum amount 100 or higher", toastOf(payNow));
        annakut.findViewById(R.id.ivPrice4).performClick();
        type(annakut, new int[]{R.id.etWritePrice}, "99");
        // 99 is one below the minimum of 100, so it is refused, and the null dialog below shows
        // that nothing opened.
        assertEquals("Minimum amount 100 or higher", toastOf(payNow));
        assertNull(ShadowDialog.getLatestDialog());
        // 250 passes the minimum, and the dialog title shows the typed amount rather than a
        // preset.
        type(annakut, new int[]{R.id.etWritePrice}, "250");
        payNow.performClick();
        assertEquals("You are donating 250 for Annakut Seva", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title1));
    }

    /** With no view cache, as on a longer list, holders move from card to card; each card keeps its own amount. */
    @Test
    public void eachCardKeepsItsOwnAmountAsTheListScrolls() {
        MainActivity main = launch(0);
        tapRow(main, 6);
        RecyclerView types = main.findViewById(R.id.rvDonationRecept);
        waitFor(() -> types.getAdapter().getItemCount() == 3);
        // A zero view cache sends scrolled-off holders straight to the recycled pool, so the
        // holder that showed General can be rebound to Nutan.
        types.setItemViewCacheSize(0);
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // At 200 px, scroll's 40 steps of 50 px (2000 px) reach the end of the list, where the
        // last child is General.
        types.layout(0, 0, 480, 200); // one card at a time
        scroll(types, 50);
        View general = types.getChildAt(types.getChildCount() - 1);
        assertEquals("General Donation", texts(general).get(0));
        type(general, new int[]{R.id.etWritePrice}, "250");
        scroll(types, -50);
        View nutan = types.getChildAt(0);
        assertEquals("Nutan Bhojnalay Seva", texts(nutan).get(0));
        // Scrolling back rebinds a holder to Nutan, and the minimum toast shows that General's 250
        // did not move with that holder.
        assertEquals("Minimum amount 100 or higher", toastOf(nutan.findViewById(R.id.tvPayNow)));
        scroll(types, 50);
        types.getChildAt(types.getChildCount() - 1).findViewById(R.id.tvPayNow).performClick();
        // Back on General, Pay Now still takes 250, so the typed amount is kept per card and not
        // in the reused view.
        assertEquals("You are donating 250 for General Donation", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title1));
    }

    private static void scroll(RecyclerView list, int step) {
        // Each call scrolls the list by step pixels 40 times; RecyclerView stops at either end, so
        // extra steps past the end do nothing.
        for (int i = 0; i < 40; i++) list.scrollBy(0, step);
    }

    /** The type list fails after the donor has left Donation: the failure shows, nothing crashes. */
    @Test
    public void typeListFailingAfterLeavingShowsTheFailure() {
        MainActivity main = launch(0);
        offline(() -> {
            // Row 17 is tapped right after row 6, so Donation is already gone when its type
            // request fails.
            tapRowNow(main, 6);
            tapRowNow(main, 17);
            // Clearing the toasts just before the wait makes the toast found the one raised by the
            // failure.
            ShadowToast.reset();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        // The toast text starts with the request error's prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ANError: "));
    }

    /** The donor dialog's checks, in order, on the Donation screen and on Nutan Bhojnalay. */
    @Test
    public void donorDialogChecksEachFieldInOrderAndStaysOpen() {
        // Each row holds name, phone, email and city, then the expected toast; each row breaks
        // only the check it should trip, which pins the order. For example, "987654321" has nine
        // digits and trips the more-than-9-digit check.
        String[][] rows = {
                {"", "9876543210", "meera@example.com", "Surat", "Please enter name"},
                {"Meera", "", "meera@example.com", "Surat", "Please enter phone"},
                {"Meera", "987654321", "meera@example.com", "Surat", "Please enter more than 9 digit"},
                {"Meera", "9876543210", "", "Surat", "Please enter email"},
                {"Meera", "9876543210", "meera@", "Surat", "Email Address is not valid"},
                {"Meera", "9876543210", "meera@example.com", "", "Please enter city"}};
        MainActivity main = launch(0);
        View general = card(main, "General Donation");
        choose(general.findViewById(R.id.group_choices), "101");
        general.findViewById(R.id.tvPayNow).performClick();
        Dialog donation = ShadowDialog.getLatestDialog();
        // The Donation dialog stays open while row 7 opens Nutan Bhojnalay, so both dialogs can be
        // checked afterwards.
        tapRow(main, 7);
        View bhojnalay = shown(main).requireView();
        // The Bhojnalay amounts load asynchronously, and choose needs both buttons present.
        waitFor(() -> ((ViewGroup) bhojnalay.findViewById(R.id.group_choices)).getChildCount() == 2);
        choose(bhojnalay.findViewById(R.id.group_choices), "501");
        bhojnalay.findViewById(R.id.tvPayNow).performClick();
        Dialog nutan = ShadowDialog.getLatestDialog();
        // Counted before any row so the final check can show that no row sent a donation.
        int before = SERVER.donations().size();
        for (Dialog donor : new Dialog[]{donation, nutan}) {
            View form = donor.getWindow().getDecorView();
            for (String[] row : rows) {
                type(form, DONOR, row);
                assertEquals(row[4], toastOf(form.findViewById(R.id.tvPayNow)));
                // A refused form must leave its dialog open for correction.
                assertTrue(donor.isShowing());
            }
        }
        // Gives pending work a turn before the count is compared, so a donation sent by mistake
        // would show in SERVER.
        waitFor(() -> true);
        assertEquals(before, SERVER.donations().size());
    }
}
