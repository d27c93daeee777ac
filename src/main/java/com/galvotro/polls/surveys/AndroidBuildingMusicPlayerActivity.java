/*
 * Plays one audio clip in a MediaPlayer. onCreate sets the prepared, completion and button
 * listeners first, then hands the path to setDataSource and calls prepareAsync. When preparation
 * ends, onPrepared hides the spinner, enables the button and starts playback. After that the
 * button switches between pause and start, and completion resets its label. onBackPressed reports
 * RESULT_OK and onDestroy releases the player.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Plays one audio clip given in "audiopathurl", a local path or a URL, with a play/pause button.
 * Leaving returns RESULT_OK; the attachment screens that start it for a result then close too.
 */
public class AndroidBuildingMusicPlayerActivity extends AppCompatActivity {

    MediaPlayer mediaPlayer;
    Button play;
    ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.music_player_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // The title shows the last path segment: ".../audio/clip.mp3" shows "clip.mp3", and
        // Uri.parse accepts a plain path as well as a URL.
        String path = getIntent().getStringExtra("audiopathurl");
        play = (Button) findViewById(R.id.player_play);
        spinner = (ProgressBar) findViewById(R.id.player_loader);
        ((TextView) findViewById(R.id.player_title)).setText(Uri.parse(path).getLastPathSegment());
        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mediaPlayer = new MediaPlayer();
        // The listeners are set before prepareAsync, so the prepared callback cannot fire before
        // one is there.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                spinner.setVisibility(View.GONE);
                // The button is enabled only here, because start before preparation has finished
                // is an illegal state for MediaPlayer.
                play.setEnabled(true);
                mp.start();
                play.setText("Pause");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the player stays in its completed state, and the next start
                // from the button plays the clip from the beginning.
                play.setText("Play");
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play.setText("Play");
                } else {
                    mediaPlayer.start();
                    play.setText("Pause");
                }
            }
        });
        // Errors from setDataSource, such as an unreadable path, land in the catch. prepareAsync
        // returns at once and onPrepared fires later on this thread's looper.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            spinner.setVisibility(View.GONE);
            new AlertDialogManager().showAlertOne(this, "This audio can not be played");
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the on-screen back link end here, so callers receive RESULT_OK
        // either way.
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // release frees the native player; the object must not be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }
}
