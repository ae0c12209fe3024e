/*
 * Checks where the splash screen leads after its delay: the login screen when no user is saved,
 * and the home screen with the user's name and tabs when one is.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.activities.LoginActivity;
import com.torretix.ourtouruser.activities.SplashActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsLoginAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started yet; 200 ms more, 2100 in all, passes the two-second
        // delay, so the switch falls between these two points.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        LoginActivity login = next(splash);
        assertTrue(login.findViewById(R.id.txtLogin).isShown());
    }

    @Test
    public void savedUserShowsHomeWithNameAndTabs() {
        // A user saved before the splash starts sends it to home instead of login.
        saveUser("7", "Asha Menon", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity home = next(splash);
        assertEquals("Asha Menon", text(HomeActivity.navigationView.getHeaderView(0), R.id.txtUserName));
        assertEquals(List.of("TRIP PLANS", "TRIP HISTORY"), texts(home.findViewById(R.id.tabLayout)));
    }
}
