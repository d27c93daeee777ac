/*
 * Launch activity that routes either a notification tap or a normal start. When the extras carry
 * "messageType", it opens the matching screen straight away and skips everything else. Otherwise
 * it logs the view, leaves if it is not its task's root, and reads the session status. On Android
 * M and later it requests any missing storage, camera and audio permissions, then after a 2 s
 * delay opens WorldPollActivity for status "true" or WelcomePageActivity otherwise.
 * wantedPermissions is filled before the request and checked again when the result arrives.
 */
package com.galvotro.polls.surveys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends AppCompatActivity {
    /**
     * Permissions still denied at request time; its size is compared with the grant count once the
     * user answers.
     */
    private List<String> wantedPermissions = new ArrayList<>();
    private static final int REQUEST = 112;
    String status;
    SessionManager session;
    Intent nextIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.getString("messageType") != null) {
                Intent notificationSplashIntent;
                if (extras.containsKey("messageType")) {
                    // messageType must be a decimal integer string, as Integer.parseInt throws
                    // otherwise. 1 opens friends, 2 the inbox, 3 sponsored content, and any other
                    // number the world poll screen.
                    if (Integer.parseInt(extras.getString("messageType")) == 1) {

                        notificationSplashIntent = new Intent(SplashScreen.this, FriendsActivity.class);

                    } else if (Integer.parseInt(extras.getString("messageType")) == 2) {
                        notificationSplashIntent = new Intent(SplashScreen.this, InboxActivity.class);

                    } else if (Integer.parseInt(extras.getString("messageType")) == 3) {
                        notificationSplashIntent = new Intent(SplashScreen.this, SponsoredActivity.class);

                    } else {
                        notificationSplashIntent = new Intent(SplashScreen.this, WorldPollActivity.class);
                    }

                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and
                    // drops the activities above it instead of stacking a new copy. The extra
                    // marks the launch as coming from a notification.
                    notificationSplashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationSplashIntent.putExtra("IS_NOTIFICATION_NAVIGATION", true);
                    startActivity(notificationSplashIntent);
                    finish();
                    // The early return skips analytics, the session read and the permission flow
                    // for notification launches.
                    return;
                }
            }
        }

        //add firebase analytics
        Bundle params =new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.splash_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // When the splash is not the first activity of its task, it finishes at once so the
        // existing task is shown instead of starting the flow again.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        session = new SessionManager(getApplicationContext());
        status = session.getStatus().toString();
        // The status is read before any branch so the delayed runnable in gotoNextScreen can
        // compare it with "true".
        WebServices.set();

        // Runtime permission requests exist only from API 23; on older versions permissions come
        // with the install, so navigation starts at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkAndRequestPermissions();
        else
            gotoNextScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void gotoNextScreen() {
        // The no-argument Handler posts to the main thread that runs onCreate, so the runnable can
        // start activities; the 2000 ms delay keeps the splash on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status.equals("true")) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    // A signed-in start resets "flagfortotalservey" to an empty string before
                    // going to the poll screen.
                    editor.putString("flagfortotalservey", "");
                    editor.apply();
                    nextIntent = new Intent(SplashScreen.this, WorldPollActivity.class);
                } else {
                    nextIntent = new Intent(SplashScreen.this, WelcomePageActivity.class);
                }
                startActivity(nextIntent);
                finish();
                overridePendingTransition(R.anim.splashfadein, R.anim.splashfadeout);
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void checkAndRequestPermissions() {
        // Clearing first keeps repeated calls from adding the same permission twice.
        if (wantedPermissions.size() > 0) {
            wantedPermissions.clear();
        }

        if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            wantedPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            wantedPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            wantedPermissions.add(android.Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            wantedPermissions.add(android.Manifest.permission.RECORD_AUDIO);
        }

        if (!wantedPermissions.isEmpty()) {
            // One request asks for all missing permissions; the answer arrives in
            // onRequestPermissionsResult under REQUEST.
            ActivityCompat.requestPermissions(SplashScreen.this, wantedPermissions.toArray(new String[wantedPermissions.size()]), REQUEST);
        } else {
            gotoNextScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST:
                // An empty result array, as delivered when the request is interrupted, does not
                // call gotoNextScreen, so the splash stays on screen.
                if (grantResults.length > 0) {
                    checkAllPermissionGranted(grantResults);
                }
                break;
        }

    }

    private void checkAllPermissionGranted(int[] grantResults) {
        boolean allPermissionGranted = false;
        int count = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                count++;
            }
        }
        // A full grant means the count equals the number requested, e.g. 3 asked and 3 granted; 3
        // asked and 2 granted gives false.
        if (count == wantedPermissions.size()) {
            allPermissionGranted = true;
        }
        if (allPermissionGranted) {
            gotoNextScreen();
        } else
            // A refused one is not asked for again (that could loop for ever, as the platform
            // refuses some without asking): the app goes on without it.
            gotoNextScreen();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u24D8 Exit ! " + getString(R.string.app_name));
        // setCancelable(false) keeps the dialog up until the user chooses Yes or No.
        builder.setMessage("Click Yes to Exit ").setCancelable(
                false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Yes moves the task to the background and then ends the process; No only
                        // closes the dialog and the splash carries on.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
