/*
 * Keeps session and profile values in an Android SharedPreferences file, and can switch between
 * files named youpollAccount1 and youpollAccount2. Every getter reads the current file with a
 * fixed default, and every setter queues its change on the one shared editor and commits at once.
 * The file name lives in a static field, so a switch made by setPrefname or handleAccountDelete
 * also changes the file that any later SessionManager instance opens. handleAccountDelete wipes
 * the current file and then chooses which of the two files becomes current.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_Users = "users";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_OCCID = "occid";
    private static final String KEY_COUNTRYID = "countryid";
    private static final String KEY_COUNTRYNAME = "country";
    private static final String KEY_CITY = "location";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_YOB = "yob";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_OCCNAME = "occupation";
    private static final String KEY_CATEGORY = "category";
    /**
     * The stored value of this key name is also the default that getAuthKey returns, so reading
     * back "access_authkey" means no key has been stored.
     */
    private static final String KEY_AUTHKEY = "access_authkey";
    private static final String KEY_MEMBERSHIP = "membership";
    private static final String KEY_CALLEDBY = "calledby";
    private static final String KEY_REGID = "RegistrationId";
    private static final String KEY_PRIMARYID = "primaryid";
    private static final String KEY_SECONDARYID = "secondaryid";
    private static final String KEY_ISPUBLIC = "ispublic";
    private static final String KEY_USERID = "userid";
    private static final String KEY_PAYPAL = "paypal";

    /**
     * Static, so every instance shares it; setPrefname changes it for the whole process, and later
     * constructors open whichever file it names at that moment.
     */
    private static String PREF_NAME = "youpollAccount1"; //Shared preferences file name



    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Context
    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is reused by every setter, and its edits go to the file it was made from,
        // which is why setPrefname replaces it together with pref.
        editor = pref.edit();
    }

    void setPrefname(String name) //Switch to another shared preferences file
    {

        // Flushes any edits still pending on the old editor before it is replaced; otherwise they
        // would be dropped with it.
        editor.apply(); //Apply previous changes

        PREF_NAME = name; //Set new pref name

        // From here on, every getter and setter works on the newly named file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }

    public String getPrefname() //Get current pref name
    {
        return PREF_NAME;
    }


    /**
     * Sets the login flag, user id, user name and auth key in one commit, so getStatus, getUserid,
     * getUsername and getAuthKey change together.
     */
    void createLoginSession(String userid, String username, String authkey) {//Login & registration Session


        editor.putBoolean(IS_LOGIN, true);


        // Writes the user id and name to logcat under the tag "Detail ".
        Log.d("Detail ", userid + " " + username);
        editor.putString(KEY_USERID, userid);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_AUTHKEY, authkey);
        // commit writes synchronously and returns only after the file is saved.
        editor.commit();
    }



    public Boolean getStatus() {
        // Returns false when the flag was never set or after clearSharedPref.
        return Boolean.valueOf(pref.getBoolean(IS_LOGIN, false));
    }

    public void setStatus(String status) {
        // parseBoolean gives true only for "true" in any letter case; "yes", "1" or null all store
        // false.
        editor.putBoolean(IS_LOGIN, Boolean.parseBoolean(status));
        editor.commit();
    }


    String getMembership() {
        return pref.getString(KEY_MEMBERSHIP, "");
    }

    void setMembership(String status) {
        editor.putString(KEY_MEMBERSHIP, status);
        editor.commit();
    }

    public Integer getCalledBy() {
        // Returns 0 when no value has been stored.
        return Integer.valueOf(pref.getInt(KEY_CALLEDBY, 0));
    }

    /**
     * calledBy must not be null, because unboxing it throws.
     */
    public void setCalledBy(Integer calledBy) {
        // The int is stored as a primitive.
        editor.putInt(KEY_CALLEDBY, calledBy.intValue());
        editor.commit();
    }

    /**
     * The email is stored under the username key, so getUsername returns it afterwards; the city
     * goes under "location", which clearSharedPref resets to a placeholder.
     */
    void PutSharedPref(String email, String password, String profilepic, String category, String gender, String yob, String occupation, String city) {


        editor.putString(KEY_USERNAME, email); //Email = userName
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_CATEGORY, category);
        editor.putString(KEY_GENDER, gender);
        editor.putString(KEY_YOB, yob);
        editor.putString(KEY_CITY, city); //City = location
        editor.commit();
    }

    String getRegistrationId() {
        return pref.getString(KEY_REGID, "");
    }

    void setRegistrationId(String regid) {
        editor.putString(KEY_REGID, regid);
        editor.commit();
    }

    String getPrimaryId() {
        return pref.getString(KEY_PRIMARYID, "");
    }

    void setPrimaryId(String primaryid) {
        editor.putString(KEY_PRIMARYID, primaryid);
        editor.commit();
    }

    String getSecondaryId() {
        return pref.getString(KEY_SECONDARYID, "");
    }

    void setSecondaryId(String secondaryid) {
        editor.putString(KEY_SECONDARYID, secondaryid);
        editor.commit();
    }

    public String getUsers() {
        return pref.getString(KEY_Users, "");
    }

    public void setUsers(StringBuilder users) {
        // Stores the builder's text as it is now; later appends to the builder are not saved.
        editor.putString(KEY_Users, users.toString());
        editor.commit();
    }

    public String getUserid() {
        return pref.getString(KEY_USERID, "");
    }

    public void setUserid(String userid) {
        editor.putString(KEY_USERID, userid);
        editor.commit();
    }

    String getisPublic() {
        return pref.getString(KEY_ISPUBLIC, "");
    }

    void setisPublic(String ispublic) {
        editor.putString(KEY_ISPUBLIC, ispublic);
        editor.commit();
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, "");
    }

    public void setEmail(String EmailAddress) {
        editor.putString(KEY_EMAIL, EmailAddress);
        editor.commit();
    }

    public String getPaypal() {
        return pref.getString(KEY_PAYPAL, "");
    }

    public void setPaypal(String Paypal_Email) {
        editor.putString(KEY_PAYPAL, Paypal_Email);
        editor.commit();

    }

    /**
     * Uses the literal key "otherid", which is not among the key constants above.
     */
    public String getOtherid() {
        return pref.getString("otherid", "");
    }

    public void setOtherid(String otherid) {
        editor.putString("otherid", otherid);
        editor.commit();
    }

    public String getUsername() {
        return pref.getString(KEY_USERNAME, "");
    }

    public void setUsername(String name) {
        editor.putString(KEY_USERNAME, name);
        editor.commit();
    }

    public String getCategory() {
        return pref.getString(KEY_CATEGORY, "");
    }

    public void setCategory(String category) {
        editor.putString(KEY_CATEGORY, category);
        editor.commit();
    }

    public String getRange() {
        // "Range" is returned while nothing has been stored.
        return pref.getString("range", "Range");
    }

    public void setRange(String range) {
        editor.putString("range", range);
        editor.commit();
    }

    public String getGender() {
        // "Gender" is returned while nothing has been stored.
        return pref.getString(KEY_GENDER, "Gender");
    }

    public void setGender(String gender) {
        editor.putString(KEY_GENDER, gender);
        editor.commit();
    }

    void setYob(String yob) {
        editor.putString(KEY_YOB, yob);
        editor.commit();
    }

    String getOccupationname() {
        // The same placeholder is written by clearSharedPref, so it appears after a wipe whether
        // or not the key was ever set.
        return pref.getString(KEY_OCCNAME, "Select Occupation");
    }

    /**
     * The Integer is unboxed for putInt, so a null occid throws a NullPointerException; the id and
     * name are committed together.
     */
    void setOccupationDetail(Integer occid, String occname) {
        editor.putInt(KEY_OCCID, occid);
        editor.putString(KEY_OCCNAME, occname);
        editor.commit();
    }

    void setCountryDetail(Integer countryid, String countryname) {
        editor.putInt(KEY_COUNTRYID, countryid);
        editor.putString(KEY_COUNTRYNAME, countryname);
        editor.commit();
    }

    public String getAuthKey() {
        // The default equals the key's own name, which handleAccountDelete tests to detect a file
        // with no stored key.
        return pref.getString(KEY_AUTHKEY, "access_authkey");
    }

    void setAuthKey(String authkey) {
        editor.putString(KEY_AUTHKEY, authkey);
        editor.commit();
    }

    public Integer getPollId() {
        return Integer.valueOf(pref.getInt("pollid", 0));
    }

    public void setPollId(Integer POLL_ID) {
        // Unboxing means a null poll id throws before anything is written.
        editor.putInt("pollid", POLL_ID.intValue());
        editor.commit();
    }

    public void setDefaultAppHome(Integer tabHome) {
        editor.putInt("defaultAppHome", tabHome.intValue());
        editor.commit();
    }

    public Integer getDefaultAppHome() {
        // Returns 1, not 0, when no home tab has been stored.
        return Integer.valueOf(pref.getInt("defaultAppHome", 1));
    }

    /**
     * Example: with youpollAccount1 current, that file is wiped, youpollAccount2 is opened, and if
     * it holds no auth key youpollAccount1 becomes current again, now empty. With youpollAccount2
     * current, it is wiped and youpollAccount1 becomes current. Any other name takes the first
     * path.
     */
    void handleAccountDelete() {
        clearSharedPref(); //clear all preferences values

        if (getPrefname().equalsIgnoreCase("youpollAccount2")) //account2 pref is current pref name so set 1st account
        {
            setPrefname("youpollAccount1");
        } else {
            setPrefname("youpollAccount2"); //set 2nd account and check authkey if authkey not exist default youpollAccount1 or if exist use youpollAccount2
            // The default value here means youpollAccount2 has no stored auth key.
            if (getAuthKey().equals("access_authkey")) {
                setPrefname("youpollAccount1");
            }

        }

    }

    void clearSharedPref() {
        // SharedPreferences applies clear before the puts in the same commit whatever the call
        // order, so after this the file holds only the two placeholder entries.
        editor.clear();
        editor.putString("occupation", "Select Occupation");
        editor.putString("location", "Select Location");
        editor.commit();
    }
}
