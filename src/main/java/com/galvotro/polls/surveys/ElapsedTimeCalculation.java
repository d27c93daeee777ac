/*
 * Reads server timestamps in the form yyyy-MM-dd HH:mm:ss and shifts them by the device's UTC
 * offset with GmtToLocal. Both other methods use that shifted time to describe how long ago it
 * was. timeDifferenceFromNow steps up to seconds, minutes, hours, days and weeks. time uses the
 * same thresholds up to a day and then gives a dd/MM/yyyy date instead.
 */
package com.galvotro.polls.surveys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ElapsedTimeCalculation {
    String timetype = "";
    String timeValue = "0";
    private long miliSeconds;

    /**
     * Parses in the device's default zone, then adds the zone's raw offset plus its DST savings
     * when DST is in effect now. It does not check whether DST applied at the parsed time. With a
     * total offset of two hours, the result is two hours after the parsed instant. Returns null
     * when the text doesn't parse.
     */
    public Date GmtToLocal(String UtcDate){
        Date date = null;
        try{
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsedDate = format.parse(UtcDate);
            TimeZone tz = cal.getTimeZone();
            
            int offset = tz.getRawOffset();
            if(tz.inDaylightTime(new Date())){
                 offset = offset + tz.getDSTSavings();
            }
            long tim = parsedDate.getTime() + offset;
            date = new Date(tim);
        }catch(ParseException ex){
            ex.printStackTrace();
        }
        return date;
    }

    public String timeDifferenceFromNow(String reqTime){

        long endMili = (new Date()).getTime();
        long startMili = GmtToLocal(reqTime).getTime();
        long timesPan = endMili - startMili;
        String timeValue;

        // A span below one second, including a negative one for a time in the future, counts as
        // just now.
        if (timesPan < 1000L)
            timeValue = "just now";
        else if (timesPan < 1000L * 60) /*less than one minute*/
            timeValue = "few seconds ago";
        else if (timesPan < 1000L * 60 * 60) /*less than one hour */
        {
            // Minutes and hours are rounded. For example, 90 seconds is 1.5 minutes and gives "2
            // minutes ago", and 59.6 minutes gives "60 minutes ago".
            int mins = Math.round((float)timesPan/(1000L * 60));
            if (mins > 1)
                timeValue = mins  + " minutes ago";
            else
                timeValue = mins  + " minute ago";
        } else if (timesPan < 1000L * 60 * 60 * 24) /*less than one day */ {
            int hrs = Math.round((float)timesPan/ (1000L * 60 * 60));
            if (hrs > 1)
                timeValue = hrs + " hours ago";
            else
                timeValue = hrs + " hour ago";
        } 
        else if (timesPan < (long)1000 * 60 * 60 * 24 * 7) /*less than one week */
        {
            int day=Math.round((float)timesPan/ (1000L * 60 * 60 * 24));
            if (day > 1)
            	timeValue = day+" days ago";
            else
            	timeValue = day+" day ago";
        } 
        else /*more than one week*/
        {
            // Weeks round up, so 8 days is 1.14 weeks and gives "2 weeks ago".
            int weekCnt=(int) Math.ceil((float)timesPan/ (1000L * 60 * 60 * 24*7));
            if (weekCnt > 1)
                timeValue = weekCnt+" weeks ago";
            else
                timeValue = weekCnt+" week ago";
        } 
        
        return timeValue;
    }
    
    public String time(String UtcDate,String timenow, Calendar cal ){

        String timeValue ="";
        Date now = new Date();
        long nowMillis = now.getTime();
        long startMillis = GmtToLocal(UtcDate).getTime();
        long elapsed = nowMillis - startMillis;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(UtcDate);
            // timenow is only parsed, never used. A value that doesn't parse, like a bad UtcDate,
            // sends control to the catch and returns an empty string.
            sdf.parse(timenow);

            if (elapsed < 1000L)
                timeValue = "just now";
            else if (elapsed < 1000L * 60) /*less than one minute*/
                timeValue = "few seconds ago";
            else if (elapsed < 1000L * 60 * 60) /*less than one hour */
            {
                int mins = Math.round((float)elapsed/(1000L * 60));
                if (mins > 1)
                    timeValue = mins  + " minutes ago";
                else
                    timeValue = mins  + " minute ago";
            } else if (elapsed < 1000L * 60 * 60 * 24) /*less than one day */ {
                int hrs = Math.round((float)elapsed/ (1000L * 60 * 60));
                if (hrs > 1)
                    timeValue = hrs + " hours ago";
                else
                    timeValue = hrs + " hour ago";
            } 
            else 
            {
            	// Past one day, the date of the unshifted parsed timestamp is shown instead.
            	timeValue = new SimpleDateFormat("dd/MM/yyyy").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            
        }

        return timeValue;
    }
}
