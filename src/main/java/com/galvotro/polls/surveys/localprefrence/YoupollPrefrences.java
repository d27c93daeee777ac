/*
 * Caches serialized poll lists and one list of commented poll ids in the app's private
 * SharedPreferences file, whose name comes from SessionManager. Each poll list is stored as a
 * string under a key that getType picks from a category code string, so saveCacheData and
 * getSurveyList must get the same code to round-trip. ObjectSerializer turns each ArrayList into a
 * string and back. Reads fall back to an empty list when the key is absent or decoding fails.
 * Commented ids use one fixed key for every category.
 */
package com.galvotro.polls.surveys.localprefrence;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvotro.polls.surveys.ObjectSerializer;
import com.galvotro.polls.surveys.PollClass;
import com.galvotro.polls.surveys.SessionManager;

import java.io.IOException;
import java.util.ArrayList;

public class YoupollPrefrences {
    /**
     * Key names under which each category's serialized poll list is stored; getType chooses one
     * from a code string.
     */
    private static final String ALLTYPE="all_type_cache";
    private static final String HOTTYPE="hot_type_cache";
    private static final String RANDOMTYPE="random_type_cache";
    private static final String OPINIONTYPE="opinion_type_cache";

    private static final String WORLDPOLITICSTYPE="world_politics_type_cache";
    private static final String COUNTRYPOLITICSTYPE="country_politics_type_cache";
    private static final String SOCIALTYPE="social_type_cache";
    private static final String MOVIESTYPE="movies_type_cache";
    private static final String MUSIC_TYPE="music_type_cache";
    private static final String SPORT_TYPE="sport_type_cache";
    private static final String BUSINESS_TYPE="business_type_cache";
    private static final String TRAVEL_TYPE="travel_type_cache";
    private static final String POP_CULTURE_TYPE="pop_culture_type_cache";
    private static final String HOTELS_RESTURANTS_TYPE="hotel_resturant_type_cache";
    private static final String MEDICINE_TYPE="medicine_type_cache";
    private static final String TECHNOLOGY_TYPE="technology_type_cache";
    private static final String LAW_TYPE="law_type_cache";
    private static final String MATH_QUIZZES="math_quizzes_type_cache";
    private static final String SCIENCE_QUIZZES="science_quizzes_type_cache";
    private static final String ARTS_QUIZZES="art_quizzes_type_cache";
    private static final String RIDDLES_TYPE="riddle_type_cache";
    private static final String WOULD_YOU_RATHER="would_you_rather_type_cache";
    private static final String FAVOURITE_TYPE = "favourite_type_cache";
    /**
     * Single key holding all commented poll ids, whatever the category.
     */
    private static final String COMMENTED_POLL_ID = "commented_poll_id";



    /**
     * Returns the cached list for a category code, or an empty list when nothing was saved or
     * decoding fails.
     */
    public static ArrayList<PollClass> getSurveyList(Context context,String type){
        SessionManager sessionManager=new SessionManager(context);
        ArrayList<PollClass> pollClasses=new ArrayList<>();
        SharedPreferences sharedPreferences=context.getSharedPreferences(sessionManager.getPrefname(),Context.MODE_PRIVATE);
        try {
            // The default is a serialized empty list, so a missing key decodes to an empty
            // ArrayList rather than null. The cast checks only for ArrayList, not its element
            // type, so a wrong element type fails only where an element is used.
            pollClasses= (ArrayList<PollClass>) ObjectSerializer.deserialize(sharedPreferences.getString(getType(type), ObjectSerializer.serialize(new ArrayList<PollClass>())));

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return  pollClasses;
    }

    /**
     * Replaces the stored list for a category code with the serialized pollClasses.
     */
    public static void saveCacheData(Context context, String type,ArrayList<PollClass> pollClasses){
        SessionManager sessionManager=new SessionManager(context);
        SharedPreferences sharedPreferences=context.getSharedPreferences(sessionManager.getPrefname(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        try {
            String s=sharedPreferences.getString(getType(type),"");
            if (!s.equals("")){
                // If serialization below throws, this staged removal still runs at apply, so the
                // key ends up cleared instead of keeping the old list.
                editor.remove(getType(type));
            }
            editor.putString(getType(type),ObjectSerializer.serialize(pollClasses));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSurveyList already sees the new list.
        editor.apply();
    }
    /**
     * Stores the whole id list under one key and replaces the previous list, with the same
     * removal, put and failure behavior as saveCacheData.
     */
    public static void saveComentedPollIDs(Context context,ArrayList<Integer> pollIdlist){
        SessionManager sessionManager=new SessionManager(context);
        SharedPreferences sharedPreferences=context.getSharedPreferences(sessionManager.getPrefname(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        try {
            String s=sharedPreferences.getString(COMMENTED_POLL_ID,"");
            if (!s.equals("")){
                editor.remove(COMMENTED_POLL_ID);
            }
            editor.putString(COMMENTED_POLL_ID,ObjectSerializer.serialize(pollIdlist));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
    }
    /**
     * Reads back the list written by saveComentedPollIDs, or an empty list when none was saved or
     * decoding fails.
     */
    public static ArrayList<Integer> getCommentedPollIds(Context context){
        SessionManager sessionManager=new SessionManager(context);
        ArrayList<Integer> pollidList = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(sessionManager.getPrefname(), Context.MODE_PRIVATE);
        try {
            pollidList = (ArrayList<Integer>) ObjectSerializer.deserialize(sharedPreferences.getString(COMMENTED_POLL_ID, ObjectSerializer.serialize(new ArrayList<Integer>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return pollidList;
    }

    /**
     * Maps a category code string to its preference key, ignoring case. For example, "555" gives
     * hot_type_cache and "23" gives favourite_type_cache. A null type throws NullPointerException
     * at the first comparison.
     */
    private static String getType(String type){
        // Fallback key for any code not listed below, such as "14" or "99". All such codes share
        // this one entry, and it is not the key used for "23".
        String poll_Type = "FAV_TYPE_CAHCE";
        if (type.equalsIgnoreCase("0")) {
            poll_Type = ALLTYPE;
        } else if (type.equalsIgnoreCase("555")) {
            poll_Type = HOTTYPE;
        } else if (type.equalsIgnoreCase("557")) {
            poll_Type = RANDOMTYPE;
        } else if (type.equalsIgnoreCase("656")) {
            poll_Type = OPINIONTYPE;
        } else if (type.equalsIgnoreCase("1")) {
            poll_Type = WORLDPOLITICSTYPE;
        } else if (type.equalsIgnoreCase("2")) {
            poll_Type = COUNTRYPOLITICSTYPE;
        } else if (type.equalsIgnoreCase("3")) {
            poll_Type = SOCIALTYPE;
        } else if (type.equalsIgnoreCase("4")) {
            poll_Type = MOVIESTYPE;
        } else if (type.equalsIgnoreCase("5")) {
            poll_Type = MUSIC_TYPE;
        } else if (type.equalsIgnoreCase("6")) {
            poll_Type = SPORT_TYPE;
        } else if (type.equalsIgnoreCase("7")) {
            poll_Type = BUSINESS_TYPE;
        } else if (type.equalsIgnoreCase("8")) {
            poll_Type = TRAVEL_TYPE;
        } else if (type.equalsIgnoreCase("9")) {
            poll_Type = POP_CULTURE_TYPE;
        } else if (type.equalsIgnoreCase("10")) {
            poll_Type = HOTELS_RESTURANTS_TYPE;
        } else if (type.equalsIgnoreCase("11")) {
            poll_Type = MEDICINE_TYPE;
        } else if (type.equalsIgnoreCase("12")) {
            poll_Type = TECHNOLOGY_TYPE;
        } else if (type.equalsIgnoreCase("13")) {
            poll_Type = LAW_TYPE;
        } else if (type.equalsIgnoreCase("15")) {
            poll_Type = MATH_QUIZZES;
        } else if (type.equalsIgnoreCase("16")) {
            poll_Type = SCIENCE_QUIZZES;
        } else if (type.equalsIgnoreCase("17")) {
            poll_Type = ARTS_QUIZZES;
        } else if (type.equalsIgnoreCase("18")) {
            poll_Type = RIDDLES_TYPE;
        } else if (type.equalsIgnoreCase("22")) {
            poll_Type = WOULD_YOU_RATHER;
        }else if (type.equalsIgnoreCase("23")) {
        poll_Type = FAVOURITE_TYPE;
    }
        return poll_Type;
    }


}
