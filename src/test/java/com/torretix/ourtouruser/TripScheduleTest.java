/*
 * Drives the trip schedule form from the home screen's link to the estimate screen and then on to
 * confirmation, enquiry, backing out or editing. It checks the prices shown and what the server
 * stores. estimate() fills every field in order through the date and time pickers, the vehicle and
 * package lists and the place fields. It then submits and waits for either the estimate screen or
 * a message dialog. choose() confirms the estimate or keeps it as an enquiry, and pendingTrip()
 * reads the single stored trip back.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.torretix.ourtouruser.activities.HomeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TripScheduleTest extends AppTest {
    HomeActivity home;
    String userId;

    @Before
    public void openHome() {
        userId = register("9876543210", "secret1");
        saveUser(userId, "Asha Menon", "0");
        home = startHome();
    }

    /** The name of the screen in the container. */
    private String shown() {
        // Reads the simple class name of the fragment in the container, which is how every wait in
        // this class tells screens apart.
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    private View screen() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home.findViewById(R.id.container);
    }

    private static void date(View form, int id, int day) {
        // Opens the picker bound to the field, sets the given day in month index 0, the first
        // month, since picker months count from zero, then presses OK and runs the posted result.
        click(form, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2027, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void time(View form, int id, int hour, int minute) {
        // Same for a time picker, with a 24-hour hour and a minute.
        click(form, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The schedule form, from the Home screen's link. */
    private View schedule() {
        click(home.findViewById(R.id.container), R.id.txtTripschedule1);
        return screen();
    }

    /** Schedules a trip on 10 January 2027 and returns the estimate screen. */
    private View estimate(int endDay, String endTime, String packageName, String from, String to) {
        return estimate(schedule(), endDay, endTime, packageName, from, to);
    }

    private View estimate(View form, int endDay, String endTime, String packageName, String from, String to) {
        // Fields are filled in the form's top-down order; the start day is always 10 and the start
        // time always 9:00, so endDay and endTime set the trip's length.
        date(form, R.id.edtStartdate, 10);
        date(form, R.id.edtEnddate, endDay);
        time(form, R.id.edtStarttime, 9, 0);
        // endTime is written as hours:minutes; both halves are parsed to feed the picker.
        time(form, R.id.edtEndtime, Integer.parseInt(endTime.split(":")[0]), Integer.parseInt(endTime.split(":")[1]));
        click(form, R.id.edtVehicletype);
        // The vehicle and package choices come from popup lists sharing the id lv_vehiclemodel,
        // and each item is picked by its text.
        pick(R.id.lv_vehiclemodel, "Sedan");
        click(form, R.id.edtPackage);
        pick(R.id.lv_vehiclemodel, packageName);
        type(form, R.id.edtSource, from);
        type(form, R.id.edtDestination, to);
        type(form, R.id.edtPickuppoint, "MG Road");
        click(form, R.id.txtSubmit);
        // A refused form shows a dialog with a message instead of the estimate, so either one ends
        // the wait.
        waitFor(() -> shown().equals("TripEstimatedCostFragment")
                || ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null);
        return screen();
    }

    private static JSONObject pendingTrip(String userId) throws Exception {
        JSONObject trips = post("{action:'my_trips',user_id:'" + userId + "'}");
        // Fails unless exactly one trip is pending, so a duplicate from a second submit is caught.
        assertEquals(1, trips.getInt("pending_count"));
        return trips.getJSONArray("pending_trips").getJSONObject(0);
    }

    private void choose(View estimate, String confirmation) {
        // Picks Confirm or Enquiry in the confirmation list, then pays the advance, which must
        // lead back to home.
        click(estimate, R.id.edtTripconfirmation);
        pick(R.id.lv_trip, confirmation);
        click(estimate, R.id.txtPayadvance);
        waitFor(() -> shown().equals("HomeFragment"));
    }

    @Test
    public void outstationEstimateIsPricePlusGstBathaAndBorderTax() {
        // Kochi to Bengaluru: 441 km, 3 days of 250 km at Rs 14, batha Rs 400 a day, Kerala to Karnataka border tax Rs 800
        View estimate = estimate(12, "18:30", "Out Station Ac", "Kochi", "Bengaluru");
        // Traced: days 10 to 12 count as 3, so 3 × 250 = 750 km are charged; 750 × 14 = 10500. GST
        // of 525, batha of 1200 and tax of 800 make 13025.0, written with .0 because the float
        // term makes the sum a float.
        assertEquals("441 km", text(estimate, R.id.edtApproxKms));
        assertEquals("Rs 10500", text(estimate, R.id.edtEstimatedtripcost));
        assertEquals("Rs " + (10500 + 525 + 1200 + 800f), text(estimate, R.id.edtGrandTotal));
    }

    @Test
    public void hourlyPackageShowsBasePriceAndExtras() {
        // 9:00 to 12:30 is 3.5 hours, 1.5 past the package's 2, charged as 2 whole hours: 2 × 150
        // = 300. The distance is read from the screen, so the expected cost is rebuilt from it
        // rather than fixed.
        View estimate = estimate(10, "12:30", "2 hrs 20 kms Ac", "Kochi", "Cochin International Airport");
        assertEquals("Rs 600", text(estimate, R.id.edtBaseprice));
        assertEquals("Rs 14", text(estimate, R.id.edtPackageextrakmprice));
        assertEquals("Rs 150", text(estimate, R.id.edtPackageextrahrprice));
        int kms = Integer.parseInt(text(estimate, R.id.edtApproxKms).split(" ")[0]);
        // base + extra km over 20 + two started hours over 2
        assertEquals("Rs " + (600 + Math.max(0, kms - 20) * 14 + 2 * 150), text(estimate, R.id.edtEstimatedtripcost));
    }

    @Test
    public void emptyFieldOrUnknownPlaceMakesNoTripAndBackGoesHome() throws Exception {
        // An empty submit stops at the start-date alert; the same form, then filled with an
        // unknown destination, stops at place_not_found.
        View form = schedule();
        click(form, R.id.txtSubmit);
        assertEquals(home.getString(R.string.enterstartdate), alertMessage());

        estimate(form, 12, "18:30", "Out Station Ac", "Kochi", "Atlantis");
        assertEquals(home.getString(R.string.place_not_found), alertMessage());
        // Asking the server for trip 1, the id that the first stored trip gets in the edit test,
        // shows that no trip was stored.
        assertEquals("Trip not found", post("{action:'trip_estimate',trip_id:'1'}").getString("message"));
        // back from the form lets go of its GoogleApiClient and goes home
        home.onBackPressed();
        screen();
        assertEquals("HomeFragment", shown());
    }

    @Test
    public void aDatePickerOpenWhenTheScreenIsRebuiltClosesWithIt() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        String[][] pickers = {{"" + R.id.edtStartdate, "datePicker"}, {"" + R.id.edtEnddate, "minDatePicker"}};
        for (String[] picker : pickers) {
            click(schedule(), Integer.parseInt(picker[0]));
            assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
            controller.recreate();
            home = controller.get();
            screen();
            assertNull(picker[1], home.getSupportFragmentManager().findFragmentByTag(picker[1]));
        }
    }

    @Test
    public void confirmPaysHalfTheGrandTotalAndHomeListsTheTrip() throws Exception {
        choose(estimate(12, "18:30", "Out Station Ac", "Kochi", "Bengaluru"), "Confirm");
        JSONObject trip = pendingTrip(userId);
        assertEquals("Confirm", trip.getString("trip_confirmantion"));
        // The advance is half the float grand total, 13025.0 / 2 = 6512.5, compared as text.
        assertEquals("" + (10500 + 525 + 1200 + 800f) / 2, trip.getString("advance_amount"));
        View home = screen();
        // Waits for the destination before checking the origin, since the list loads after home
        // returns.
        waitFor(() -> texts(home).contains("Bengaluru"));
        assertTrue(texts(home).contains("Kochi"));
    }

    @Test
    public void enquiryKeepsTheTripAsAnEnquiry() throws Exception {
        choose(estimate(12, "18:30", "Out Station Ac", "Kochi", "Bengaluru"), "Enquiry");
        assertEquals("Enquiry", pendingTrip(userId).getString("trip_confirmantion"));
    }

    @Test
    public void backFromANewEstimateRemovesTheTrip() throws Exception {
        estimate(12, "18:30", "Out Station Ac", "Kochi", "Bengaluru");
        home.onBackPressed();
        assertEquals(home.getString(R.string.reschedule_trip_warning), alertMessage());
        click(dialogView(), R.id.txtYes);
        waitFor(() -> shown().equals("HomeFragment"));
        assertEquals("Trip not found", post("{action:'trip_estimate',trip_id:'1'}").getString("message"));
    }

    @Test
    public void editingAPlannedTripUpdatesTheSameTrip() throws Exception {
        choose(estimate(12, "18:30", "Out Station Ac", "Kochi", "Bengaluru"), "Confirm");
        View plans = screen();
        waitFor(() -> find(plans, "Bengaluru") != null);
        clickRow(plans, "Bengaluru");
        clickText(plans, "Edit Details");
        View form = screen();
        assertEquals("2027-01-12", text(form, R.id.edtEnddate));
        date(form, R.id.edtEnddate, 14);
        time(form, R.id.edtStarttime, 9, 0);
        time(form, R.id.edtEndtime, 18, 30);
        click(form, R.id.txtSubmit);
        waitFor(() -> shown().equals("TripEstimatedCostFragment"));
        View estimate = screen();
        // 5 days of 250 km at Rs 14
        assertEquals("Rs 17500", text(estimate, R.id.edtEstimatedtripcost));
        // The edited estimate is paid directly, without choosing a confirmation again.
        click(estimate, R.id.txtPayadvance);
        waitFor(() -> shown().equals("HomeFragment"));
        JSONObject trip = pendingTrip(userId);
        // Id 1 with the new end date and cost shows that the same trip was updated; pendingTrip
        // has already required that only one trip exists.
        assertEquals("1", trip.getString("id"));
        assertEquals("2027-01-14", trip.getString("trip_end_date"));
        assertEquals("17500", trip.getString("estimated_cost"));
    }
}
