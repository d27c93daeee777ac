/*
 * Launches SplashScreen under Robolectric, builds whatever activity it starts next, and runs the
 * main looper for a while. It then prints that screen's class name and the visible text of its
 * view tree to standard output. It makes no assertions; the output is for reading.
 */
package com.galvotro.polls.surveys;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test suite): launches SplashScreen against the server
 * that polls.api.url names and prints the screen it reaches, its activity and visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplash {

    @Test
    public void start() {
        // Storage, camera and audio permissions are granted before launch so the screens find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock three seconds so that any delayed start the splash
        // posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing, the splash itself is the screen that gets printed.
        Activity screen = next == null ? splash
                : Robolectric.buildActivity(activityClass(next), next).setup().get();
        // For five seconds of wall-clock time, the main looper is drained over and over. This
        // gives answers from background work time to be posted and handled.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the started Intent's component class by name. An unknown class is rethrown as
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // Hidden views are skipped together with their subtrees. Non-empty text of any TextView,
        // which includes buttons and edit fields, is printed with a two-space indent in
        // depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
