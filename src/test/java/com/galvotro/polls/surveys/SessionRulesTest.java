/*
 * Robolectric tests for two small rules. A login written by one SessionManager must be read back
 * by a fresh one on the same Context, and a UTC server timestamp five minutes old must be shown as
 * "5 minutes ago".
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session and the "time ago" text that every list rests on. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Test
    public void loginSessionIsKeptAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        // A clean Robolectric application starts each test with no stored login, so the first
        // status is false.
        assertFalse(new SessionManager(context).getStatus());
        new SessionManager(context).createLoginSession("7", "alice", "key-7");
        // A new instance, not the writer, is queried, so the asserts prove the values are stored
        // through the Context and not just held in the object.
        SessionManager again = new SessionManager(context);
        assertTrue(again.getStatus());
        assertEquals("key-7", again.getAuthKey());
        assertEquals("alice", again.getUsername());
    }

    @Test
    public void serverUtcTimeBecomesElapsedText() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected text only comes out if timeDifferenceFromNow reads the string as UTC,
        // whatever the machine's own zone is.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 5 * 60 * 1000L is 300000 ms; the L keeps the product a long.
        String fiveMinutesAgo = utc.format(new Date(System.currentTimeMillis() - 5 * 60 * 1000L));
        assertEquals("5 minutes ago", new ElapsedTimeCalculation().timeDifferenceFromNow(fiveMinutesAgo));
    }
}
