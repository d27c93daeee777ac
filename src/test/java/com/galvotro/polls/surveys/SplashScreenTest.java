/*
 * Robolectric tests of the launcher SplashScreen. Without a session it requests four permissions
 * and, whether one is denied or all are granted, opens WelcomePageActivity after a delay. A
 * "messageType" extra of 1, 2 or 3 routes to the friends, inbox or sponsored screen with a
 * notification flag, and Back shows an exit dialog. The backend is reset before each test so no
 * earlier login changes the routing.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: permissions, routing, notification taps and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        // A reset backend leaves no signed-in session, which is what sends the first test to the
        // welcome screen.
        Backend.reset();
    }

    @Test
    public void withoutSessionAsksPermissionsThenOpensWelcome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Exactly four permissions are asked for in one request.
        assertTrue(asked.length == 4);

        // A refused permission is not asked for again: the app goes on.
        splash.onRequestPermissionsResult(112, asked, new int[] {0, 0, 0, PackageManager.PERMISSION_DENIED});
        // Navigation runs after a delay, so the main looper is advanced three seconds before
        // checking the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(new ComponentName(splash, WelcomePageActivity.class),
                shadowOf(splash).getNextStartedActivity().getComponent());

        // The permissions are also granted on the application, so the later check for them passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        splash.onRequestPermissionsResult(112, asked, new int[] {0, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationTypesOpenTheirScreens() {
        String[] expected = {FriendsActivity.class.getName(), InboxActivity.class.getName(),
                SponsoredActivity.class.getName()};
        // Each type is passed as a string extra and mapped through expected[type - 1], so 1, 2 and
        // 3 give friends, inbox and sponsored.
        for (int type = 1; type <= 3; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                    .putExtra("messageType", String.valueOf(type));
            // Only create() is run, which shows the routing happens in onCreate without waiting
            // for a delay.
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).create().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(expected[type - 1], next.getComponent().getClassName());
            // The opened screen is told it was reached from a notification.
            assertTrue(next.getBooleanExtra("IS_NOTIFICATION_NAVIGATION", false));
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back does not close the launcher directly but shows a dialog, which must be showing
        // afterwards.
        controller.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
