/*
 * Launches the app from its splash activity, lets two seconds of fake time pass, then prints the
 * inherited server's address, the class of the activity reached and the texts on it. It asserts
 * nothing.
 */
package com.torretix.ourtouruser;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torretix.ourtouruser.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (README): the app from its launcher activity, against the backend stand-in. */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = next(splash);
        System.out.println("Backend stand-in: " + server.baseUrl());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Texts on it: " + texts(screen.getWindow().getDecorView()));
    }
}
