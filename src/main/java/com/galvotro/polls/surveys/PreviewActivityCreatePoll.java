/*
 * Shows one attachment chosen by intent extras: a photo file decoded into an ImageView, a video
 * file played in a VideoView, or a web address loaded in a WebView. Only the matching view is made
 * visible.
 */
package com.galvotro.polls.surveys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Preview of one option attachment while a poll is written: a local photo ("camerapicturePath"),
 * a local video ("videopath", played at once) or a web link ("linkPath").
 */
public class PreviewActivityCreatePoll extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_create_poll);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.preview_create_poll_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        String picture = getIntent().getStringExtra("camerapicturePath");
        String video = getIntent().getStringExtra("videopath");
        String link = getIntent().getStringExtra("linkPath");
        // Only the first extra present is used, in the order picture, video, link; with none of
        // them nothing is shown.
        if (picture != null) {
            ImageView image = (ImageView) findViewById(R.id.preview_image);
            image.setVisibility(View.VISIBLE);
            // decodeFile returns null for a file it cannot decode, which leaves the image empty.
            image.setImageBitmap(BitmapFactory.decodeFile(picture));
        } else if (video != null) {
            VideoView videoView = (VideoView) findViewById(R.id.preview_video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(video);
            videoView.start();
        } else if (link != null) {
            WebView webView = (WebView) findViewById(R.id.preview_link);
            webView.setVisibility(View.VISIBLE);
            // With a WebViewClient set, pages and their redirects load inside this view rather
            // than in a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(link.startsWith("http") ? link : "http://" + link);
        }
    }
}
