/*
 * Measures wall-clock time between start and stop, or up to now while running, and reports it as
 * whole minutes plus remaining seconds.
 */
package com.galvotro.polls.surveys;

/**
 * Elapsed-time counter for the recording timer.
 */
public class Stopwatch {

    private long startTime = 0;
    private long stopTime = 0;
    private boolean running = false;

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
        running = false;
    }

    private long getElapsedTime() {
        // E.g. 125000 ms gives 2 minutes and 5 seconds; before any start both times are 0, so the
        // result is 0.
        return (running ? System.currentTimeMillis() : stopTime) - startTime;
    }

    /**
     * Seconds within the current minute, 0 to 59.
     */
    public long getElapsedTimeSecs() {
        return (getElapsedTime() / 1000) % 60;
    }

    /**
     * Whole minutes elapsed.
     */
    public long getElapsedTimeMin() {
        return getElapsedTime() / (60 * 1000);
    }
}
