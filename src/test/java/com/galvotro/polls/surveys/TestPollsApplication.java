package com.galvotro.polls.surveys;

/**
 * Robolectric's test application: points the app at the in-process server before any screen runs,
 * unless polls.api.url already names a server (the README's start command).
 */
public class TestPollsApplication extends PollsApplication {
    @Override
    public void onCreate() {
        if (System.getProperty("polls.api.url") == null) {
            Backend.server();
        }
        super.onCreate();
    }
}
