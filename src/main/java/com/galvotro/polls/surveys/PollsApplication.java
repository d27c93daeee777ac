package com.galvotro.polls.surveys;

import android.app.Application;

/**
 * Sets up Universal Image Loader once at start, so WebServices.setImageFromURL can show images
 * on every screen.
 */
public class PollsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LazyAdapter1.initImageLoader(this);
    }
}
