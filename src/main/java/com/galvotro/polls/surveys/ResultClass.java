/*
 * Holds one option's result as package-visible fields; strings start empty and counts zero, so
 * reading them before assignment avoids null.
 */
package com.galvotro.polls.surveys;

public class ResultClass {

    String mindex;
    Integer mvote;
    Integer mfemale;
  Integer mmale;
    String mpolltitle;
    String mprofile;
    public ResultClass() {
        mpolltitle = "";
        mprofile = "";
        mfemale = 0;
        mmale = 0;
        mvote = 0;
        mindex = "";
    }

    public void setvote(Integer vote) {
        mvote = vote;
    }
    public Integer getvote() {
return mvote;
    }
}
