/*
 * Shows one comment attachment, chosen by the "file_type" intent extra. An image goes into an
 * ImageView, a link or a PDF (wrapped in an embedding viewer URL) into a WebView, and a video into
 * a VideoView. Audio is handed to a separate player activity, and this screen finishes when that
 * activity returns. onCreate reads the extras, builds the full URL and runs exactly one branch
 * that sets the visibilities. The WebView, its back/forward buttons, the share/open button and the
 * loading spinner are fields shared by the branches and the click handlers, and onDestroy releases
 * the WebView.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ShowAttachment4 extends AppCompatActivity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener {

    private VideoView video;
    /**
     * Start offset handed to seekTo once the video is prepared; 0 means play from the beginning,
     * any other value leaves the video paused there.
     */
    private int position = 0;
    private WebView link;

    String commentFileUrl;
    private String attachmenttype;
    private ProgressBar spinner;
    String pdfFileUrl;
    ImageView attachement;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        setStausBarColor();

        //add firebase analytics
        Bundle params = new Bundle();
        // Records the screen view as a VIEW_ITEM event with category "screen" and this screen's
        // name.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.show_attachment_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        final TextView backbtn = findViewById(R.id.back);
        attachement = findViewById(R.id.attachement);
        ImageView showattachmentimage = findViewById(R.id.showattach_image);

        link = findViewById(R.id.showattach_webView);
        link.setWebViewClient(new webClient());
        link.getSettings().setBuiltInZoomControls(true);
        link.getSettings().setDisplayZoomControls(true);
        link.getSettings().setJavaScriptEnabled(true);
        link.setWebViewClient(new Callback());
        // JavaScript, zoom and plugins let embedded pages such as the PDF viewer render and be
        // zoomed inside the WebView.
        link.getSettings().setPluginState(WebSettings.PluginState.ON);
        video = findViewById(R.id.showattach_videoView);
        LinearLayout layout = findViewById(R.id.showattach_pack);
        spinner = findViewById(R.id.show_loader);
        MediaPlayer mplayer = new MediaPlayer();
        mplayer.setOnBufferingUpdateListener(this);
        mplayer.setOnCompletionListener(this);

        Button previousbtn = findViewById(R.id.previous_btn);
        Button forwardbtn = findViewById(R.id.forward_btn);

        // Back and forward only step through the WebView's own history, so nothing happens until
        // the user has followed a link in the page.
        previousbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (link.canGoBack()) {
                    link.goBack();
                }
            }
        });
        forwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (link.canGoForward()) {
                    link.goForward();
                }
            }
        });
        ImageButton webBrowserShortcut = findViewById(R.id.webBrowserShortcut);
        webBrowserShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebServices.webBrowserShortcut(ShowAttachment4.this);
            }
        });
        // Only links arrive as full addresses; every other type, including a null type, is a name
        // that gets WebServices.UPLOADS_CMT_URL prepended, e.g. "a.jpg" becomes UPLOADS_CMT_URL +
        // "a.jpg".
        String current = getIntent().getStringExtra("comment_file_url");
        attachmenttype = getIntent().getStringExtra("file_type");

        if ("link".equals(attachmenttype))
            commentFileUrl = current;
        else
            commentFileUrl = WebServices.UPLOADS_CMT_URL + current;

        // A null or empty type matches no branch, so nothing is loaded and only the back button
        // does anything.
        if (attachmenttype != null && attachmenttype.length() > 0) {

            if (attachmenttype.equals("image")) {
                System.out.println("ShowAttachment.onCreate() url is--->"
                        + commentFileUrl);
                WebServices.setImageFromURLWithoutDefault(commentFileUrl,
                        showattachmentimage, "");
                showattachmentimage.setVisibility(View.VISIBLE);
                layout.setVisibility(View.INVISIBLE);
                spinner.setVisibility(View.GONE);

                // Image mode hides the history buttons because no WebView content is shown.
                findViewById(R.id.previous_btn).setVisibility(View.INVISIBLE);
                findViewById(R.id.forward_btn).setVisibility(View.INVISIBLE);

            } else if (attachmenttype.equals("link")) {

                attachement.setVisibility(View.VISIBLE);
                layout.setVisibility(View.INVISIBLE);
                link.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                if (!commentFileUrl.startsWith("www.") &&
                        !commentFileUrl.startsWith("http://") &&
                        !commentFileUrl.startsWith("https://")) {
                    commentFileUrl = "www." + commentFileUrl;
                }
                if (!commentFileUrl.startsWith("http://") &&
                        !commentFileUrl.startsWith("https://")) {
                    commentFileUrl = "http://" + commentFileUrl;
                }
                Log.i("link", "Final URL: " + commentFileUrl);
                // Whatever is loaded here is what the share button later sends, via link.getUrl().
                link.loadUrl(commentFileUrl);

            } else if (attachmenttype.equals("video")) {
                layout.setVisibility(View.INVISIBLE);
                video.setVisibility(View.VISIBLE);
                // The spinner stays visible until the video's onPrepared callback hides it.
                getVideoInit(commentFileUrl);

            } else if (attachmenttype.equals("audio")) {
                spinner.setVisibility(View.GONE);
                Intent intent = new Intent(ShowAttachment4.this, AndroidBuildingMusicPlayerActivity.class);
                intent.putExtra("audiopathurl", commentFileUrl);
                // Request code 6; onActivityResult finishes this screen whatever the result, so
                // leaving the player also leaves the attachment.
                startActivityForResult(intent, 6);


            } else if (attachmenttype.equals("pdf")) {
                attachement.setVisibility(View.VISIBLE);
                // The viewer URL is built from commentFileUrl, which already carries the uploads
                // prefix; pdfFileUrl is kept separately for opening the file in another app.
                final String pdfurl = "http://docs.google.com/gview?embedded=true&url=" + commentFileUrl;
                spinner.setVisibility(View.GONE);
                layout.setVisibility(View.INVISIBLE);
                link.setVisibility(View.VISIBLE);
                // The "http" test also matches "https", so any absolute http(s) address is used as
                // is and anything else gets WebServices.BASE_URL in front.
                if (commentFileUrl.startsWith("https") || commentFileUrl.startsWith("http"))
                    pdfFileUrl = commentFileUrl;
                else
                    pdfFileUrl = WebServices.BASE_URL + commentFileUrl; //Server url

                link.loadUrl(pdfurl);

            }
        }
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() followed by overridePendingTransition plays the slide-out animation
                // instead of the default one; the same pair is used in onBackPressed.
                attachement.setVisibility(View.INVISIBLE);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        attachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a PDF the button opens pdfFileUrl through an app chooser; for any other type
                // it shares the WebView's current URL as plain text, which may differ from the
                // first URL after the user has navigated.
                if (attachmenttype.equals("pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(pdfFileUrl), "application/pdf");
                    Intent ichooser = Intent.createChooser(intent, "Select an app to open a pdf file!");
                    // NEW_TASK makes the chosen PDF viewer start in its own task.
                    ichooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ichooser);
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, link.getUrl());
                    Intent shareIntentChooser = Intent.createChooser(shareIntent, "Share Link");

                    startActivity(shareIntentChooser);

                }

            }
        });
    }

    private void setStausBarColor() {
        // setStatusBarColor exists only from Lollipop on. Translucency must be cleared and
        // system-bar background drawing enabled for the colour to show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.top_bar_header_color));
        }
    }
    /**
     * Shows the spinner when a link is followed and hides it when a page finishes; load errors are
     * only logged.
     */
    private class webClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("webview", "Processing webview url: " + url);
            spinner.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return false;
        }

        // Once the WebView has finished loading the URL
        public void onPageFinished(WebView view, String url) {
            Log.d("link","Finished loading URL: " + url);
            spinner.setVisibility(View.GONE);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("link","Error: " + description);
        }
    }

    /**
     * Sizes the VideoView to the full display, attaches playback controls and sets the path.
     * Actual playback waits for the asynchronous onPrepared callback, which hides the spinner and
     * starts or pauses at position.
     */
    public void getVideoInit(String commentFileUrl) {

        // A translucent window format is set before the video surface is created.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        MediaController mediaController = new MediaController(this);

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;

        int width = metrics.widthPixels;
        video.setMinimumWidth(width);
        video.setMinimumHeight(height);
        video.setMediaController(mediaController);
        video.setVideoPath(commentFileUrl);
        video.requestFocus();

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                spinner.setVisibility(View.GONE);
                video.seekTo(position);
                // With position still at its initial 0, the video seeks to the start and plays; a
                // saved non-zero position would resume paused.
                if (position == 0) {
                    video.start();
                } else {
                    video.pause();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Finishes for every request code and result, which ends this screen once the audio
            // player returns.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("ERRORS", "MediaPlayer Errors...");

        // Returning false reports the error as not handled to MediaPlayer.
        return false;

    }

    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView load each navigated URL
     * itself instead of passing it to another app.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

    }


    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy to free its resources; clearing the
        // field makes any later null check skip it.
        if (link != null) {
            link.destroy();
        }
        link = null;
        super.onDestroy();

    }
}
