// Part of the small replacement of the app's PHP backend: one account.
package com.galvotro.polls.surveys.server;

import java.util.ArrayList;
import java.util.List;

public class User {
    public int id;
    public String username, password, authkey, email = "", paypal = "";
    public String category = "personal", gender = "", membership = "basic";
    public String profilepic = "profile/nopic.jpg";
    public int yearofbirth, occupationid, locationid;
    public boolean ispublic = true;
    public double cashpoints;
    public int pollpoints;
    /** {date, summary} */
    public List<String[]> cashlog = new ArrayList<>(), pointlog = new ArrayList<>();
    public String token = "", primaryid = "", source = "";
    public List<String> invited = new ArrayList<>();
}
