package com.galvotro.polls.surveys.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galvotro.polls.surveys.WorldPollActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Loads the preview image of a link into an ImageView: execute(linkUrl) reads the page's og:image
 * in the background, then shows it, or the fallback image when the page has none.
 */
public class LinkExactor extends AsyncTask<String, Void, String> {

    private WorldPollActivity worldPollActivity;
    private Context mContext;
    private String fallbackImageUrl;
    private ImageView target;

    public LinkExactor(WorldPollActivity worldPollActivity, Context context, String fallbackImageUrl, ImageView target) {
        this.worldPollActivity = worldPollActivity;
        this.mContext = context;
        this.fallbackImageUrl = fallbackImageUrl;
        this.target = target;
    }

    @Override
    protected String doInBackground(String... args) {
        String imageUrl = null;
        try {
            imageUrl = ImageExtractor.extractImageUrl(args[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    @Override
    protected void onPostExecute(String imageUrl) {
        super.onPostExecute(imageUrl);
        // The screen may have closed while the page was read.
        if (worldPollActivity != null && worldPollActivity.isFinishing()) {
            return;
        }
        // Same 320x220 crop as the other link previews.
        Picasso.with(mContext)
                .load(imageUrl != null ? imageUrl : fallbackImageUrl)
                .centerCrop()
                .resize(320, 220)
                .into(target);
    }
}
