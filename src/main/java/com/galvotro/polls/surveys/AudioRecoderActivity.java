/*
 * Records one audio clip to a numbered file under external storage and shows the elapsed time
 * while recording. The user can then play the clip back or discard it, and the outcome goes to the
 * caller with result code 6. The start button alternates between starting and stopping the
 * AudioRecorder, guided by isRecording, while counterButtonPressed allows only one record-and-stop
 * cycle until the clip is discarded. Starting and stopping also post messages to a Handler that
 * redraws the timer text from a Stopwatch. deletePath, cleared when recording starts and set again
 * on discard, decides whether Done returns the file path or null.
 */
package com.galvotro.polls.surveys;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioRecoderActivity extends AppCompatActivity implements CreateOptionListAdapter.EditAdapterCallback {

    /**
     * Static, so every instance in the process shares it. The path field is built before onCreate
     * increments the counter: the first screen writes newfile1.mp3 and leaves the counter at 2, so
     * the next screen writes newfile2.mp3.
     */
    private static int autofileinc = 1;
    /**
     * True while idle, meaning the next start press begins recording; false while a recording
     * runs.
     */
    private boolean isRecording = true;
    /**
     * recordMode and playMode belong to this screen, so each new instance starts with both at 0.
     */
    private int recordMode, playMode;
    private ToggleButton startBtn;
    private ImageView stopBtn;
    private ToggleButton playBtn;
    private View view;
    private MediaPlayer mediaPlayer;
    private Stopwatch timer = new Stopwatch();
    private final int MSG_START_TIMER = 0;
    private final int MSG_STOP_TIMER = 1;
    private final int MSG_UPDATE_TIMER = 2;
    /**
     * Delay in milliseconds between timer text updates.
     */
    private final int REFRESH_RATE = 100;
    private long secLong;
    private long minLong;
    private TextView timerText;
    private boolean isByplayingButton = false;
    private boolean flag;
    private String elapsedTime = "";
    private int duration;
    /**
     * Holds 0 before recording, 1 while recording and 2 after stopping. At 2 the start button only
     * shows the delete prompt, and discarding resets it to 0.
     */
    private int counterButtonPressed = 0;
    private String FOLDER_NAME = "YouPOLL_Audio";
    /**
     * Fixed when the instance is created, so every recorder and player in this screen uses the
     * same file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FOLDER_NAME + "/" + "newfile" + autofileinc + ".mp3";
    private Boolean deletePath;
    private File file;
    private AudioRecorder audioRecorder;
    String audioDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_audio_recorder);
        // Nothing is recorded yet, so Done returns null as after a delete.
        deletePath = true;
        autofileinc++;
        // One player is reused for playback; discarding replaces it with a fresh instance before
        // the next playback.
        mediaPlayer = new MediaPlayer();
        Uri.parse(path);
        stopBtn = (ImageView) findViewById(R.id.stopBtn);
        startBtn = (ToggleButton) findViewById(R.id.startBtn);
        playBtn = (ToggleButton) findViewById(R.id.playBtn);
        TextView back = (TextView) findViewById(R.id.back);
        Button audiorecorder_done = (Button) findViewById(R.id.audiorecorder_done);
        timerText = (TextView) findViewById(R.id.timerText);
        startBtn.setOnClickListener(startListener);
        stopBtn.setOnClickListener(stopListener);
        playBtn.setOnClickListener(playListener);
        audioRecorder = new AudioRecorder(path);
        back.setOnClickListener(backClickListener);
        audiorecorder_done.setOnClickListener(doneClickListener);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void drawPlayBtn() {
        if (playMode == 0)
            playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
        else
            playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
    }

    private void drawRecorderBtn() {
        if (recordMode == 0)
            startBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_record));
        else {
            // Starting a recording is what marks the file as kept, so Done returns the path from
            // then on, even if stop later fails.
            deletePath = false;
            startBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_record_blue));
        }
    }

    public View.OnClickListener startListener = new View.OnClickListener() {
        public void onClick(View v) {

            try {
                if (isRecording) {
                    // A finished recording must be discarded with the delete button before another
                    // one can start.
                    if (counterButtonPressed == 2) {
                        AlertDialog alertDialog = new AlertDialog.Builder(AudioRecoderActivity.this).create();
                        alertDialog.setTitle("Please delete Recorded Audio");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",

                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        alertDialog.show();
                    } else {
                        recordMode = 1;
                        drawRecorderBtn();
                        counterButtonPressed++;
                        audioRecorder.start();
                        isRecording = false;
                        // Play and delete stay hidden until recording stops.
                        playBtn.setVisibility(View.INVISIBLE);
                        stopBtn.setVisibility(View.INVISIBLE);
                        handler.sendEmptyMessage(MSG_START_TIMER);
                    }
                } else {
                    try {
                        // A failing stop is only printed. The screen still switches back to the
                        // stopped state and still counts the press.
                        audioRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recordMode = 0;
                    // Goes from 1 to 2, which blocks a new recording until the clip is discarded.
                    counterButtonPressed++;
                    playBtn.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.VISIBLE);
                    drawRecorderBtn();
                    drawPlayBtn();
                    isRecording = true;
                    handler.sendEmptyMessage(MSG_STOP_TIMER);
                }
            } catch (IOException e) {
                Log.e("Exception in start", "" + e);
            }
        }
    };

    /**
     * Created on the thread that builds the activity, so its messages run on the UI thread and can
     * touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_TIMER:
                    timer.start(); // start timer
                    // The first update runs right away. Each update then reposts itself every
                    // REFRESH_RATE ms until MSG_STOP_TIMER removes the pending one.
                    handler.sendEmptyMessage(MSG_UPDATE_TIMER);

                    break;
                case MSG_UPDATE_TIMER:
                    // Pads single-digit minutes and seconds with a leading 0. For example, 1 min
                    // and 7 sec show as 01:07, and 12 min and 30 sec show as 12:30.
                    if (timer.getElapsedTimeSecs() < 10) {
                        if (timer.getElapsedTimeMin() < 10) {
                            minLong = timer.getElapsedTimeMin();
                            secLong = timer.getElapsedTimeSecs();
                            elapsedTime = "0" + minLong + ":" + "0" + secLong;
                            timerText.setText(elapsedTime);
                        } else {
                            minLong = timer.getElapsedTimeMin();
                            secLong = timer.getElapsedTimeSecs();
                            elapsedTime = minLong + ":" + "0" + secLong;
                            timerText.setText(elapsedTime);
                        }
                    } else {
                        if (timer.getElapsedTimeMin() < 10) {
                            minLong = timer.getElapsedTimeMin();
                            secLong = timer.getElapsedTimeSecs();
                            elapsedTime = "0" + minLong + ":" + secLong;
                            timerText.setText(elapsedTime);
                        } else {
                            minLong = timer.getElapsedTimeMin();
                            secLong = timer.getElapsedTimeSecs();
                            elapsedTime = minLong + ":" + secLong;
                            timerText.setText(elapsedTime);
                        }
                    }
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE);
                    break;
                case MSG_STOP_TIMER:
                    handler.removeMessages(MSG_UPDATE_TIMER); // no more updates.
                    timer.stop();
                    timer.getElapsedTimeMin();
                    // Shows the last text built by an update, so the display freezes at the
                    // stopped time.
                    timerText.setText(elapsedTime);
                default:
                    break;
            }
        }
    };
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String filepath;
                // True before any recording and after a discard, so in those cases Done returns
                // null instead of a path.
                if (deletePath) {
                    filepath = null;
                } else {
                    filepath = path;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("MESSAGE", filepath);
                returnIntent.putExtra("musicPlayerIntent", "");
                // Done, Back and the system back key all use code 6; only the MESSAGE extra tells
                // a kept file from none.
                setResult(6, returnIntent);
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public View.OnClickListener playListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Mode 0 starts playback and mode 1 pauses it.
            if (playMode == 0) {
                boolean isPlaying = mediaPlayer.isPlaying();
                if (!isPlaying) {
                    playMode = 1;
                    drawPlayBtn();
                    try {
                        isByplayingButton = true;
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        duration = mediaPlayer.getDuration();
                        // A second player reads the length as text. getVideoDuration throws if the
                        // file can't be opened, and this catch absorbs it.
                        audioDuration=getVideoDuration(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                playMode = 0;
                drawPlayBtn();
                mediaPlayer.pause();
                // After a pause only the delete button stays visible, so discarding is the way
                // back to a visible start button.
                startBtn.setVisibility(View.INVISIBLE);
                playBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Opens the file in a separate MediaPlayer only to read its length, then releases it and
     * formats whole minutes plus leftover seconds. For example, 75,000 ms gives 1 minute and 75 −
     * 60 = 15 seconds, so the text is "1 min, 15 sec". MediaPlayer.create returns null when the
     * file can't be opened, and getDuration then throws.
     */
    public String getVideoDuration(String filename) {
            Uri uri = Uri.parse(filename);
            MediaPlayer mediaPlayer = MediaPlayer.create(this, uri);
            int millis = mediaPlayer.getDuration();
            mediaPlayer.release();

        return String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    public View.OnClickListener stopListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {

                // Asks before discarding. Only Yes resets anything; dismissing the dialog keeps
                // the recording.
                AlertDialog alertDialog = new AlertDialog.Builder(AudioRecoderActivity.this).create();
                alertDialog.setTitle("Are you sure want to delete audio ?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                counterButtonPressed = 0;
                                recordMode = 0;
                                playMode = 0;
                                playBtn.setVisibility(View.INVISIBLE);
                                stopBtn.setVisibility(View.INVISIBLE);
                                // The start button may have been hidden by a pause, so it is shown
                                // again here.
                                startBtn.setVisibility(View.VISIBLE);
                                // A new recorder and player are made on the same path, so the next
                                // recording writes to the same file name.
                                audioRecorder = new AudioRecorder(path);
                                mediaPlayer = new MediaPlayer();
                                // Done returns null again until a new recording starts.
                                deletePath = true;
                                dialog.cancel();

                            }
                        });
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Returns null like the system back key, but without the slide animation.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", (String) null);
            setResult(6, returnIntent);
            finish();

        }
    };


    /**
     * Stops the recorder whenever the screen leaves view; any exception from stop is only logged.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            audioRecorder.stop();
        } catch (Exception e) {
            Log.e("No file to delete", "" + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the timer's 100 ms redraw loop if the screen closes while recording.
        handler.removeMessages(MSG_UPDATE_TIMER);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", (String) null);
        setResult(6, returnIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Required by CreateOptionListAdapter.EditAdapterCallback; this screen does nothing in either
     * callback.
     */
    @Override
    public void optionTextWatcher(int position) {

    }

    @Override
    public void getalert(int i) {

    }

}
