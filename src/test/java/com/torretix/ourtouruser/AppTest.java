/*
 * Base class for the app tests. Before each test it starts a BackendServer and points ApiConfig's
 * three URLs at it, and it stops the server afterwards. Static helpers drive the UI the way a user
 * would: typing, clicking by id or by shown text, picking from dialog lists, and searching view
 * trees. Most helpers idle the main looper after acting, so posted work runs before the next step.
 * waitFor is the helper that waits for network replies, polling with a 15-second limit.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.network.ApiConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Runs the app in Robolectric against the backend stand-in, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Started fresh for each test and stopped in stopBackend.
        server = BackendServer.start();
        // Each URL ends in "?" because the app appends its parameters directly, as requestDistance
        // does with "origin=".
        ApiConfig.serviceUrl = server.baseUrl() + "/api/ws/service.php?";
        ApiConfig.directionsUrl = server.baseUrl() + "/maps/api/directions/json?";
        ApiConfig.tripPdfUrl = server.baseUrl() + "/app/adminportal/admin/trip_pdf.php?";
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (Volley answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time. Each pass advances the looper by 20 ms of
        // virtual time and sleeps 10 ms of real time, so network threads can deliver their replies
        // to the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the reply that met the condition has just posted.
        shadowOf(getMainLooper()).idle();
    }

    /** DrawerLayout only moves when drawn: advance the clock and scroll it frame by frame. */
    public static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms each advance the clock by 960 ms and let the drawer scroll to rest.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(getMainLooper()).idle();
    }

    /** One call to the backend stand-in, as the app makes it. */
    public static JSONObject post(String json) {
        // Posts the raw JSON body to serviceUrl and parses the reply. Any I/O or parse failure
        // becomes a RuntimeException so that the test fails at once.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.serviceUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a user on the backend and returns its id. */
    public static String register(String mobile, String password) {
        try {
            // Only the mobile number and password vary. The name, email, area, district and state
            // are fixed, and the result is the user_id of the first element of data.
            return post("{action:'user_registration',operation:'INSERT',user_name:'Asha Menon',mobile_number:'" + mobile
                    + "',email_id:'asha@example.com',area_name:'Kakkanad',district:'Ernakulam',state:'Kerala',state_id:'1',password:'"
                    + password + "'}").getJSONArray("data").getJSONObject(0).getString("user_id");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks an item of the list in the dialog on top. */
    public static void pick(int listId, String item) {
        // Waits until the top dialog is showing and contains the list, since list contents may
        // arrive from the server.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                // Passes a null view with position and id both set to i. A missing item fails the
                // test with an AssertionError.
                list.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    /** The message of the alert dialog on top. */
    public static String alertMessage() {
        return text(dialogView(), R.id.txtMessage);
    }

    /** A user saved as the login does. */
    public static void saveUser(String userId, String name, String tripsCount) {
        // Writes the three preferences directly, with no server call.
        PrefsHelper.setPreference(RuntimeEnvironment.getApplication(), PrefKeys.userIdKey, userId);
        PrefsHelper.setPreference(RuntimeEnvironment.getApplication(), PrefKeys.userNameKey, name);
        PrefsHelper.setPreference(RuntimeEnvironment.getApplication(), PrefKeys.tripsCountKey, tripsCount);
    }

    public static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /** The activity that this one started, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a test can peek at the intent
        // in waitFor and then consume it here exactly once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            shadowOf(getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void click(View root, int id) {
        // performClick returns true only if a click listener ran, so the assertion fails on a view
        // with no listener.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(getMainLooper()).idle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View dialogView() {
        // This is the most recent dialog even if it has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and everything under them are skipped; texts are collected depth-first,
        // parent before children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the first view under root that shows this text. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        // Falls back to the parent for rows whose listener sits on the container rather than on
        // the text view.
        assertTrue(view.performClick() || ((View) view.getParent()).performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The list row that shows this text. */
    public static View row(View root, String text) {
        View row = find(root, text);
        // The view found must lie inside a RecyclerView; otherwise the climb runs out of View
        // parents and throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that shows this text. */
    public static void clickRow(View root, String text) {
        assertTrue(row(root, text).performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The first shown view under this one that shows this text. */
    public static View find(View view, String text) {
        // Searches depth-first and returns the first exact text match, skipping views that are
        // GONE or INVISIBLE and everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
