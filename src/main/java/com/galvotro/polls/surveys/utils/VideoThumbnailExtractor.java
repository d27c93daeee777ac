/*
 * Reads one frame of an uploaded video on a background thread and shows it in the given ImageView.
 * doInBackground builds the address from WebServices.UPLOADS_URL plus the path passed to execute,
 * and returns the frame or null. onPostExecute sets the bitmap only when there is one, there is an
 * ImageView, and the screen is not finishing.
 */
package com.galvotro.polls.surveys.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galvotro.polls.surveys.WebServices;
import com.galvotro.polls.surveys.WorldPollActivity;

import java.util.HashMap;

/**
 * Shows a frame of an uploaded video in an ImageView: execute(filePath) reads the frame from
 * the uploads address in the background.
 */
public class VideoThumbnailExtractor extends AsyncTask<String, Void, Bitmap> {

    private WorldPollActivity worldPollActivity;
    private ImageView imageView;

    public VideoThumbnailExtractor(WorldPollActivity worldPollActivity, ImageView imageView) {
        this.worldPollActivity = worldPollActivity;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        MediaMetadataRetriever mMMR = null;
        Bitmap bitmap = null;
        try {
            String videoUrl = WebServices.UPLOADS_URL + args[0];
            mMMR = new MediaMetadataRetriever();
            // A remote URL needs the overload that takes a header map.
            mMMR.setDataSource(videoUrl, new HashMap<String, String>());
            // With no time given, the retriever returns a representative frame. Any exception
            // leaves bitmap null.
            bitmap = mMMR.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released whether or not reading worked; an error on release is only
            // logged.
            if (mMMR != null) {
                try {
                    mMMR.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && imageView != null
                && (worldPollActivity == null || !worldPollActivity.isFinishing())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
