/*
 * Drives the home screen of a registered, saved user under Robolectric: the drawer menu and the
 * back arrow on each side page, the home tabs and their pager, and the exit prompt on back. Each
 * test builds its user through home(), which registers an account, saves it with a trip count and
 * starts the activity. The second tab test shows the tabs only after it posts a trip for that user
 * and saves a count of one. The main looper is advanced by hand, so clicks that post work are
 * followed by idle(), settle() or waitFor() before views are read.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torretix.ourtouruser.activities.HomeActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenTest extends AppTest {

    /**
     * Runs the main-looper tasks due within the next second of fake time, so posted work such as a
     * fragment swap or a dialog dismissal completes before the next assertion.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Id returned by register in home(); the tab test reuses it as user_id when it posts a trip
     * for the same user.
     */
    private String userId;

    /**
     * Registers a fresh account, saves it as the signed-in user with the given trip count and
     * starts the home activity.
     */
    private HomeActivity home(String tripsCount) {
        userId = register("9876543210", "secret1");
        saveUser(userId, "Asha Menon", tripsCount);
        return startHome();
    }

    /** Opens the drawer with the menu button and picks a menu item. */
    private static void openPage(HomeActivity home, String item) {
        // Checks that the drawer is open and shows the saved name in its header before the item is
        // chosen, so a failure points at the drawer rather than the page.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        click(home.getWindow().getDecorView(), R.id.imgMenu);
        // Lets the drawer's animation run out before its open state is checked.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Asha Menon", text(HomeActivity.navigationView.getHeaderView(0), R.id.txtUserName));
        clickText(HomeActivity.navigationView, item);
        // idle() first runs the posted page change, then settle() finishes the closing slide, so
        // the drawer must be closed by the end.
        idle();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    /**
     * Walks every side page in turn on one activity; after each, back must restore the Home title,
     * the menu button, an unlocked drawer and the first menu item as checked, so a page that
     * leaves state behind breaks the next round.
     */
    @Test
    public void drawerMenuOpensEachPageAndBackReturnsHome() {
        HomeActivity home = home("0");
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        // menu item, title in the bar (the terms page writes its own title with a capital A), text of the page
        String[][] pages = {{"About Us", "About Us", home.getString(R.string.about_us_text)},
                {"Promote", "Promote", home.getString(R.string.promote_text)},
                {"Contact Us", "Contact Us", home.getString(R.string.contact_us_text)},
                {"Terms and Conditions", "Terms And Conditions", home.getString(R.string.terms_text)},
                {"Change Password", "Change Password", home.getString(R.string.submit)},
                {"Disclaimer", "Disclaimer", home.getString(R.string.disclaimer_text)}};
        for (String[] page : pages) {
            openPage(home, page[0]);
            assertEquals(page[1], text(home.getWindow().getDecorView(), R.id.txtTitle));
            // The page text is searched among all texts in the container; the menu item is the
            // failure message, so a failure names its page.
            assertTrue(page[0], texts(home.findViewById(R.id.container)).contains(page[2]));
            assertTrue(home.findViewById(R.id.imgBack).isShown());
            // A side page must lock the start drawer closed, and back must unlock it again.
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

            click(home.getWindow().getDecorView(), R.id.imgBack);
            idle();
            assertEquals(page[0] + ": back", "Home", text(home.getWindow().getDecorView(), R.id.txtTitle));
            assertFalse(home.findViewById(R.id.imgBack).isShown());
            assertTrue(home.findViewById(R.id.imgMenu).isShown());
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
            // Item 0 checked shows that the menu selection returns to Home after back instead of
            // staying on the page just closed.
            assertTrue(HomeActivity.navigationView.getMenu().getItem(0).isChecked());
        }
    }

    /**
     * Starts home twice: first with no trips, for the empty layout and its schedule link, then
     * after an estimate and an enquiry for the same user, for the tabs and their pages.
     */
    @Test
    public void tabsShowTheirListsAndNoTripsShowsTheScheduleLink() {
        HomeActivity empty = home("0");
        assertTrue(empty.findViewById(R.id.layout_no_trips).isShown());
        assertEquals(View.GONE, empty.findViewById(R.id.layout_my_trips).getVisibility());
        assertTrue(empty.findViewById(R.id.txtTripschedule1).isShown());
        assertEquals(empty.getString(R.string.schedule_a_trip), text(empty.findViewById(R.id.container), R.id.txtTripschedule1));

        // with a planned trip (an enquiry) the tabs show
        String trip = post("{action:'trip_estimate',user_id:'" + userId + "',trip_start_date:'2030-01-10',trip_end_date:'2030-01-11',"
                + "trip_start_time:'09:00',trip_end_time:'18:00',vehicle_type:'Sedan',package:'1',trip_source_location:'Kochi',"
                + "trip_destination_location:'Thrissur',trip_via_from_to:'',trip_pickip_point:'Kakkanad',aprox_kms:'80'}")
                .optString("trip_id");
        // Marks the estimated trip as an enquiry, with its estimated cost and grand total.
        post("{action:'enquiry',trip_id:'" + trip + "',estimated_cost:'3900',grand_total:'4700'}");
        // The saved count is raised to 1 to match the posted trip before home is started again.
        saveUser(userId, "Asha Menon", "1");
        HomeActivity home = startHome();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Waits for the latest dialog to close before the tabs are read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(tabs.isShown());
        assertEquals(Arrays.asList("TRIP PLANS", "TRIP HISTORY"), texts(tabs));
        // The tab pages are child fragments of the fragment tagged HomeFragment, so they are
        // looked up in its child manager.
        FragmentManager pages = home.getSupportFragmentManager().findFragmentByTag("HomeFragment").getChildFragmentManager();
        // the planned trip is in TRIP PLANS; nothing has been travelled yet
        String[] shows = {"Kochi", home.getString(R.string.no_items)};
        // Tab 1 first, then tab 0: starting from tab 0, this order makes both clicks real page
        // changes and checks both lists.
        for (int i : new int[] {1, 0}) {
            clickText(tabs, texts(tabs).get(i));
            // Sixty frames of 16 ms, about 0.96 s, each followed by computeScroll, drive the
            // pager's smooth scroll to its end.
            for (int frame = 0; frame < 60; frame++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.computeScroll();
            }
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(i, pager.getCurrentItem());
            // android:switcher:<pager id>:<position> is the tag the support FragmentPagerAdapter
            // gives the page at each position.
            View page = pages.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            // The scroll must rest exactly at i page widths, 0 for tab 0 and one width for tab 1,
            // with the page's left edge there, so the page in view is the one selected.
            assertEquals(i * pager.getWidth(), pager.getScrollX());
            assertEquals(pager.getScrollX(), page.getLeft());
            assertTrue(texts(page).contains(shows[i]));
        }
    }

    @Test
    public void backOnHomeAsksBeforeExiting() {
        HomeActivity home = home("0");
        home.onBackPressed();
        // The dialog is kept so that it can be checked as closed after No is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.are_u_sure_u_want_to_exit), alertMessage());
        click(dialogView(), R.id.txtNo);
        assertFalse(ask.isShowing());
        // No only closes the prompt; a second back and then Yes are needed to finish the activity.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        click(dialogView(), R.id.txtYes);
        assertTrue(home.isFinishing());
    }
}
