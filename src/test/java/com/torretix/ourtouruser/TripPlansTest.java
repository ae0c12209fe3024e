/*
 * Exercises the planned and completed trip lists on the home screen through a trip's whole life:
 * delete, start with a nominee, end with a reading, bill, pay and rate, and the PDF download.
 * trip() and startedTrip() create trips on the server with post(). home() then starts the activity
 * for the registered user and waits until the list shows them. myTrips() reads the server's state
 * back afterwards. Screens are read from the container after screen() advances the looper by a
 * second, and rows are found by their destination text.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.adapter.TripAdapter2;
import com.torretix.ourtouruser.models.Trip;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TripPlansTest extends AppTest {
    /**
     * Set again before each test by registerUser, so every trip posted belongs to that user.
     */
    String userId;
    /**
     * The activity started by home(); screen(), bill() and the assertions read views and fragments
     * from it.
     */
    HomeActivity home;

    @Before
    public void registerUser() {
        userId = register("9876543210", "secret1");
    }

    /** A trip from Kochi on 1 February 2027, two days, 80 km, confirmed with its advance or kept as an enquiry. */
    private String trip(String to, String confirmation) throws Exception {
        String id = post("{action:'trip_estimate',user_id:'" + userId + "',trip_start_date:'2027-02-01',trip_end_date:'2027-02-02',"
                + "trip_start_time:'08:00',trip_end_time:'20:00',vehicle_type:'2',package:'1',trip_source_location:'Kochi',"
                + "trip_destination_location:'" + to + "',trip_via_from_to:'',trip_pickip_point:'Fort',aprox_kms:'80'}").getString("trip_id");
        // Confirm posts pay_advance and anything else posts enquiry, both with an advance of half
        // the grand total: 8150.0 / 2 = 4075.0.
        post("{action:'" + (confirmation.equals("Confirm") ? "pay_advance" : "enquiry") + "',trip_id:'" + id
                + "',trip_confirmation:'" + confirmation + "',estimated_cost:'7000',grand_total:'8150.0',advance_amount:'4075.0'}");
        return id;
    }

    private String startedTrip(String to) throws Exception {
        String id = trip(to, "Confirm");
        // A start reading of 12000 is the base that the end-reading tests compare against.
        post("{action:'start_trip',trip_id:'" + id + "',nominee_name:'Ravi',trip_start_reading:'12000'}");
        return id;
    }

    private View home(int trips) {
        // Saves the user with the given trip count and starts home, then waits for the origin
        // text, which every trip here shares, so the list has loaded before rows are looked up.
        saveUser(userId, "Asha Menon", "" + trips);
        home = startHome();
        View screen = screen();
        waitFor(() -> texts(screen).contains("Kochi"));
        return screen;
    }

    private View screen() {
        // One second of fake time lets posted fragment swaps and list updates run before the
        // container is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home.findViewById(R.id.container);
    }

    /** The texts of the row of this trip, after tapping it. */
    private List<String> actions(View screen, String to) {
        // A row shows its actions only after a tap, so the row is tapped before its texts are
        // collected.
        clickRow(screen, to);
        return texts(row(screen, to));
    }

    private JSONObject myTrips() {
        return post("{action:'my_trips',user_id:'" + userId + "'}");
    }

    @Test
    public void planRowsShowTheirDateAndTheActionsOfTheirState() throws Exception {
        trip("Thrissur", "Confirm");
        startedTrip("Kozhikode");
        trip("Thiruvananthapuram", "Enquiry");
        View plans = home(3);
        List<String> notStarted = actions(plans, "Thrissur");
        assertTrue(notStarted.containsAll(List.of("01", "Feb 2027", "08:00", "Kochi", "Start Trip", "Edit Details", "Download PDF")));
        assertTrue(row(plans, "Thrissur").findViewById(R.id.imgDelete).isShown());
        List<String> started = actions(plans, "Kozhikode");
        assertTrue(started.containsAll(List.of("End Trip", "Download PDF")));
        assertTrue(!started.contains("Start Trip") && !started.contains("Edit Details"));
        assertTrue(!row(plans, "Kozhikode").findViewById(R.id.imgDelete).isShown());
        List<String> enquiry = actions(plans, "Thiruvananthapuram");
        assertTrue(enquiry.containsAll(List.of("Edit Details", "Download PDF")));
        assertTrue(!enquiry.contains("Start Trip") && !enquiry.contains("End Trip"));
    }

    @Test
    public void aRowReusedForATripNotStartedOffersDeleteAgain() {
        Trip started = new Trip("1", "01", "Feb 2027", "08:00", "Kochi", "Kozhikode", "2027-02-01", "2027-02-02", "08:00", "20:00",
                "2", "1", "Out Station Ac", "", "80", "Fort", "12000", "Confirm", "4075.0");
        Trip notStarted = new Trip("2", "01", "Feb 2027", "08:00", "Kochi", "Thrissur", "2027-02-01", "2027-02-02", "08:00", "20:00",
                "2", "1", "Out Station Ac", "", "80", "Fort", "0", "Confirm", "4075.0");
        TripAdapter2 adapter = new TripAdapter2(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(started, notStarted)), null);
        // A bare FrameLayout is enough as parent to inflate the row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.imgDelete).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imgDelete).getVisibility());
    }

    @Test
    public void deleteATripNotStarted() throws Exception {
        trip("Thrissur", "Confirm");
        View plans = home(1);
        // Deleting must remove the row, bring the server's pending count to zero and bring back
        // the no-trips layout once the list is empty.
        click(row(plans, "Thrissur"), R.id.imgDelete);
        waitFor(() -> find(plans, "Thrissur") == null);
        assertEquals(0, myTrips().getInt("pending_count"));
        assertTrue(plans.findViewById(R.id.layout_no_trips).isShown());
    }

    @Test
    public void startNeedsANomineeThenTheRowOffersEndTrip() throws Exception {
        trip("Thrissur", "Confirm");
        View plans = home(1);
        actions(plans, "Thrissur");
        clickText(plans, "Start Trip");
        View form = screen();
        type(form, R.id.edtStartkm, "12000");
        click(form, R.id.txtStarttrip);
        assertEquals(home.getString(R.string.enternomineename), alertMessage());
        type(form, R.id.edtNomineename, "Ravi");
        click(form, R.id.txtStarttrip);
        waitFor(() -> find(home.findViewById(R.id.container), "Thrissur") != null);
        JSONObject trip = myTrips().getJSONArray("pending_trips").getJSONObject(0);
        assertEquals("Ravi", trip.getString("nominee_name"));
        assertEquals("12000", trip.getString("trip_start_reading"));
        assertTrue(actions(screen(), "Thrissur").contains("End Trip"));
    }

    /**
     * Sets up a trip started at 12000, opens its End Trip form, types the end reading and submits;
     * the caller checks what follows.
     */
    private View endTrip(String endKm) throws Exception {
        startedTrip("Thrissur");
        View plans = home(1);
        actions(plans, "Thrissur");
        clickText(plans, "End Trip");
        View form = screen();
        type(form, R.id.edtEndkm, endKm);
        click(form, R.id.txtEndtrip);
        return form;
    }

    /** Ends the trip at this reading and returns the bill. */
    private View bill(String endKm) throws Exception {
        endTrip(endKm);
        // Waits until the container holds the billing fragment, which only an accepted end reading
        // should lead to.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof com.torretix.ourtouruser.fragments.TripBillingFragment);
        return screen();
    }

    @Test
    public void anEndReadingNotAboveTheStartSendsNothing() throws Exception {
        endTrip("11990");
        assertEquals("End Trip Reading Should Be Greater Then Start Trip Reading ", ShadowToast.getTextOfLatestToast());
        assertEquals("0", myTrips().getJSONArray("pending_trips").getJSONObject(0).getString("trip_end_reading"));
    }

    @Test
    public void endShowsTheBillThenPayAndRateMoveTheTripToHistory() throws Exception {
        View bill = bill("12350");
        // 350 km in 2 days: 500 km at Rs 14, GST 5%, batha Rs 400 a day, less the advance of Rs 4075
        assertEquals("350 km", text(bill, R.id.edtTotalKms));
        assertEquals("2", text(bill, R.id.edtTotalTripDays));
        assertEquals("Rs 7000", text(bill, R.id.edtTripPrice));
        assertEquals("5.0%", text(bill, R.id.edtServicetax));
        assertEquals("Rs 800", text(bill, R.id.edtdriverbatha));
        assertEquals("Rs 8150.0", text(bill, R.id.edtGrandTotal));
        assertEquals("Rs 4075.0", text(bill, R.id.edtLessAdvance));
        assertEquals("Rs 4075.0", text(bill, R.id.edtBalencePayable));

        // Paying the balance opens a rating dialog; the rating of 4 is sent with the rate button,
        // after which home returns and the server lists the trip as completed with rating 4.0.
        click(bill, R.id.txtPaybalance);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ratingBarTrip) != null);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBarTrip)).setRating(4);
        click(dialogView(), R.id.txtRate);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof com.torretix.ourtouruser.fragments.HomeFragment);
        JSONObject trips = myTrips();
        assertEquals(0, trips.getInt("pending_count"));
        assertEquals("4.0", trips.getJSONArray("completed_trips").getJSONObject(0).getString("rating"));
        View history = screen();
        TabLayout tabs = (TabLayout) history.findViewById(R.id.tabLayout);
        // The completed trip must appear once the history tab is chosen.
        clickText(tabs, "TRIP HISTORY");
        assertTrue(find(history, "Thrissur").isShown());
    }

    @Test
    public void billKeepsItsFractionsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // Under the German locale, locale-aware formatting would write 8311,7, yet the bill must
        // keep the dot. Traced: 511 × 14 = 7154; 5% is 357.7; 7154 + 357.7 + 800 = 8311.7; less
        // 4075 gives 4236.7.
        Locale.setDefault(Locale.GERMANY);
        try {
            View bill = bill("12511");
            // 511 km at Rs 14, GST 5%, batha Rs 800, less the advance of Rs 4075
            assertEquals("Rs 8311.7", text(bill, R.id.edtGrandTotal));
            assertEquals("Rs 4236.7", text(bill, R.id.edtBalencePayable));
        } finally {
            // The default locale is global to the JVM, so it is restored even when an assertion
            // fails, keeping later tests on their own locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void historyListsCompletedTripsAndDeletesOne() throws Exception {
        String id = startedTrip("Thrissur");
        post("{action:'end_trip',trip_id:'" + id + "',trip_end_reading:'12350'}");
        post("{action:'pay_balance',trip_id:'" + id + "',remain_balance:'4075.0'}");
        View history = home(1);
        clickText(history.findViewById(R.id.tabLayout), "TRIP HISTORY");
        assertTrue(find(history, "Thrissur").isShown());
        click(row(history, "Thrissur"), R.id.imgDelete);
        waitFor(() -> find(history, "Thrissur") == null);
        assertEquals(0, myTrips().getInt("completed_count"));
    }

    @Test
    public void pdfLandsInOurTourWithANotificationAndAChooser() throws Exception {
        String id = trip("Thrissur", "Confirm");
        // Storage permissions are granted before home starts so the download can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View plans = home(1);
        actions(plans, "Thrissur");
        clickText(plans, "Download PDF");
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, and it must carry an intent to open the file.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertNotNull(shadowOf(notifications).getAllNotifications().get(0).contentIntent);
        // The file is named after the trip's start date and time, inside the Our Tour folder of
        // external storage.
        File pdf = new File(new File(Environment.getExternalStorageDirectory(), "Our Tour"), "My Trip 2027-02-01 08:00.pdf");
        // ISO-8859-1 maps each byte to one character, so the file's first bytes can be compared
        // with the PDF header text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The download must start one chooser that wraps a PDF intent, and nothing after it.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertNull(shadowOf(home).getNextStartedActivity());

        // a trip gone from the server has no PDF: nothing is announced or opened
        post("{action:'delete_trip',trip_id:'" + id + "'}");
        // The row is still on screen, since the trip was removed only on the server; the tap must
        // end in the error toast and start no activity.
        clickText(plans, "Download PDF");
        waitFor(() -> home.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
