/*
 * Checks three helpers apart from any screen: the JSON request client against a local HTTP server,
 * the phone and email validation rules, and the font a custom text view takes from its layout
 * attribute. The request test records what its callback receives in the instance fields. The font
 * test compares typefaces by identity, so it needs the cache to give back the same object for each
 * font name.
 */
package com.torretix.ourtouruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.torretix.ourtouruser.activities.LoginActivity;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ServiceClient;
import com.torretix.ourtouruser.views.CustomTextView;
import com.torretix.ourtouruser.views.TypefaceCache;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndViewsTest {
    /**
     * Set by the callbacks below; answerCode starts at -1 so a callback that never fires cannot
     * match an expected position.
     */
    String answer;
    int answerCode = -1;
    VolleyError error;

    @Test
    public void jsonRequestAnswersItsCallbackAndAnErrorReachesOnObjectSelected() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress() when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Echoes the request body wrapped in an echo field so the test can read back what it
            // sent; the path /fail gets the same body with status 500.
            byte[] out = ("{\"echo\":" + body + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            // Closing the body stream ends the exchange; the length declared above must equal the
            // bytes written.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        SelectionCallback callback = new SelectionCallback() {
            @Override
            public void onItemSelected(String id, int position) {
                answer = id;
                answerCode = position;
            }

            @Override
            public void onObjectSelected(VolleyError e, int position) {
                error = e;
                answerCode = position;
            }
        };
        try {
            JSONObject params = new JSONObject().put("action", "states");
            // The last argument comes back as the position in whichever callback fires: 5 on
            // success here and 6 on failure below.
            new ServiceClient().sendJsonRequest(RuntimeEnvironment.getApplication(), base + "/ok", params, callback, 5);
            AppTest.waitFor(() -> answer != null);
            assertEquals(5, answerCode);
            // answer holds the whole response text; parsing it and reading echo.action shows that
            // the request body reached the server as JSON.
            assertEquals("states", new JSONObject(answer).getJSONObject("echo").getString("action"));

            new ServiceClient().sendJsonRequest(RuntimeEnvironment.getApplication(), base + "/fail", params, callback, 6);
            AppTest.waitFor(() -> error != null);
            assertEquals(6, answerCode);
            // A 500 reaches onObjectSelected with the VolleyError, whose networkResponse carries
            // the server's status code.
            assertEquals(500, error.networkResponse.statusCode);
        } finally {
            // Stopping with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void phoneAndEmailRules() {
        assertTrue(ValidationHelper.isValidPhone("9876543210"));
        assertFalse(ValidationHelper.isValidPhone("987654321"));
        assertFalse(ValidationHelper.isValidPhone("98765432101"));
        assertTrue(ValidationHelper.isValidEmail("asha@example.com"));
        assertFalse(ValidationHelper.isValidEmail("asha.example.com"));
    }

    @Test
    public void customTextViewTakesTheFontOfItsAttribute() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // app:fontType="2" is Roboto Regular
        CustomTextView view = (CustomTextView) login.findViewById(R.id.txtForgot);
        // The typeface is compared by identity with the cache's own instance for that file, so the
        // view must take it from this cache.
        TypefaceCache fonts = TypefaceCache.getInstance(login);
        assertSame(fonts.getTypeface("Roboto-Regular_D.ttf"), view.getTypeface());
        assertNotSame(fonts.getTypeface("Roboto-Light_B.ttf"), view.getTypeface());
        // the cache outlives the activity, so it holds the application
        Field context = TypefaceCache.class.getDeclaredField("context");
        context.setAccessible(true);
        assertTrue(context.get(fonts) instanceof Application);
    }
}
