/*
 * End-to-end account tests that run the login, forgot-password, registration, profile-edit,
 * change-password and logout screens in Robolectric against the backend started by AppTest. Most
 * tests first register a user directly over HTTP with register(), which always uses the name "Asha
 * Menon" and the district "Ernakulam", and several assertions depend on those values. Each test
 * drives the UI through the AppTest helpers and waits on the main looper for server replies. It
 * then checks the started activity, the dialogs and toasts, and the values saved in preferences.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.activities.LoginActivity;
import com.torretix.ourtouruser.activities.RegistrationActivity;
import com.torretix.ourtouruser.activities.SplashActivity;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Starts a fresh LoginActivity, fills both fields and taps login. It returns without waiting,
     * so each caller decides which reply to wait for.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.edtMobileno, mobile);
        type(login.getWindow().getDecorView(), R.id.edtPassword, password);
        click(login.getWindow().getDecorView(), R.id.txtLogin);
        return login;
    }

    private static String pref(String key) {
        return PrefsHelper.getPreference(org.robolectric.RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void loginOpensHomeWithTheUsersName() {
        register("9876543210", "secret1");
        LoginActivity login = login("9876543210", "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login);
        // The stored name comes from register(), since login only sends the mobile number and
        // password.
        assertEquals("Asha Menon", pref(PrefKeys.userNameKey));
        assertEquals("9876543210", pref(PrefKeys.mobileNumberKey));
        assertEquals("0", pref(PrefKeys.tripsCountKey));
        // the password is not kept on the device
        assertEquals("", pref(PrefKeys.passwordKey));
        assertEquals("Asha Menon", text(HomeActivity.navigationView.getHeaderView(0), R.id.txtUserName));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyMobileSendsNothing() {
        register("9876543210", "secret1");
        login("9876543210", "wrong12");
        waitFor(() -> find(dialogView(), "Invalid mobile number or password") != null);

        // The empty-mobile case is rejected on the device: after a second of looper time there is
        // no progress dialog and no started activity, so nothing was sent.
        LoginActivity empty = login("", "secret1");
        assertEquals(empty.getString(R.string.pls_mobile_number), alertMessage());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Written as a negated instanceof so that a null latest dialog also passes.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertNull(shadowOf(empty).peekNextStartedActivity());
    }

    @Test
    public void forgotPassword() {
        register("9876543210", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.txtForgot);
        android.app.Dialog forgot = ShadowDialog.getLatestDialog();
        type(forgot.getWindow().getDecorView(), R.id.edtForgotmobino, "9876543210");
        click(forgot.getWindow().getDecorView(), R.id.txtForgotsubmit);
        waitFor(() -> !forgot.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        click(login.getWindow().getDecorView(), R.id.txtForgot);
        android.app.Dialog unknown = ShadowDialog.getLatestDialog();
        type(unknown.getWindow().getDecorView(), R.id.edtForgotmobino, "9000000000");
        click(unknown.getWindow().getDecorView(), R.id.txtForgotsubmit);
        // Requiring a dialog other than the forgot form ensures the text is found in the new
        // alert, not in the form underneath.
        waitFor(() -> ShadowDialog.getLatestDialog() != unknown && find(dialogView(), "Mobile number not registered") != null);
        assertTrue(unknown.isShowing());
    }

    /** Fills the registration form, picking the state and district from the server's lists, and submits it. */
    private RegistrationActivity fillRegistration() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        View form = registration.getWindow().getDecorView();
        type(form, R.id.edtUsername, "Ravi Kumar");
        type(form, R.id.edtMobileno, "9123456780");
        type(form, R.id.edtEmail, "ravi@example.com");
        type(form, R.id.edtPassword, "secret1");
        type(form, R.id.edtAreaname, "Adyar");
        click(form, R.id.edtState);
        // pick waits until the dialog and its list exist, because the state and district lists
        // come from the server.
        pick(R.id.lv_selectstate, "Tamil Nadu");
        click(form, R.id.edtDistrict);
        pick(R.id.lv_districtselect, "Chennai");
        click(form, R.id.txtRegister);
        return registration;
    }

    @Test
    public void registerWithStateAndDistrictFromTheServer() {
        // The first submit reaches HomeActivity and stores the picked state and district. A second
        // submit with the same mobile number gets the server's duplicate alert and starts nothing.
        RegistrationActivity registration = fillRegistration();
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Chennai", pref(PrefKeys.districtKey));
        assertEquals("Tamil Nadu", pref(PrefKeys.stateKey));
        assertEquals("", pref(PrefKeys.passwordKey));

        RegistrationActivity again = fillRegistration();
        waitFor(() -> find(dialogView(), "Mobile number already registered") != null);
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void editProfileFromTheHeaderIcon() {
        register("9876543210", "secret1");
        LoginActivity login = login("9876543210", "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login);
        click(HomeActivity.navigationView.getHeaderView(0), R.id.imgEdit);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View form = home.findViewById(R.id.container);
        // The expected values are the ones register() sent.
        assertEquals("Asha Menon", text(form, R.id.edtUser));
        assertEquals("Ernakulam", text(form, R.id.edtDistrict));
        type(form, R.id.edtUser, "Asha M");
        click(form, R.id.edtDistrict);
        pick(R.id.lv_districtselect, "Thrissur");
        click(form, R.id.txtSubmit);
        waitFor(() -> pref(PrefKeys.userNameKey).equals("Asha M"));
        assertEquals("Thrissur", pref(PrefKeys.districtKey));
        // A fresh HomeActivity rebuilds the drawer header, which shows that the new name was
        // saved, not only shown.
        HomeActivity again = startHome();
        assertEquals("Asha M", text(HomeActivity.navigationView.getHeaderView(0), R.id.txtUserName));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        register("9876543210", "secret1");
        LoginActivity login = login("9876543210", "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login);
        // The menu icon is found under the drawer layout, and settle lets the drawer finish
        // opening before its items are clicked.
        click(home.findViewById(R.id.drawerLayout), R.id.imgMenu);
        settle((DrawerLayout) home.findViewById(R.id.drawerLayout));
        clickText(HomeActivity.navigationView, "Change Password");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View form = home.findViewById(R.id.container);
        type(form, R.id.edtOldpassword, "nottheone");
        type(form, R.id.edtNewpassword, "secret2");
        type(form, R.id.edtConfirmpassword, "secret2");
        click(form, R.id.txtChangesubmit);
        waitFor(() -> find(dialogView(), "Old password is incorrect") != null);

        // Only the old password is retyped; the new and confirm fields still hold "secret2" from
        // the first attempt.
        type(form, R.id.edtOldpassword, "secret1");
        click(form, R.id.txtChangesubmit);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A successful change sends the user back to LoginActivity with the user id cleared; the
        // login below proves that the new password works on the server.
        assertEquals("", pref(PrefKeys.userIdKey));

        LoginActivity again = login("9876543210", "secret2");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
    }

    @Test
    public void logoutFromTheDrawer() {
        // Stores the user the way login does, without running the login screen.
        saveUser(register("9876543210", "secret1"), "Asha Menon", "0");
        HomeActivity home = startHome();
        click(home.findViewById(R.id.drawerLayout), R.id.imgMenu);
        settle((DrawerLayout) home.findViewById(R.id.drawerLayout));
        clickText(HomeActivity.navigationView, "Logout");
        click(dialogView(), R.id.txtYes);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref(PrefKeys.userIdKey));
        assertEquals("", pref(PrefKeys.userNameKey));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the preferences cleared by logout, SplashActivity routes to LoginActivity after two
        // seconds of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
