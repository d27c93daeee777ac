/*
 * Carries the display values of one public poll row. Almost every value is stored as a String,
 * including vote totals, percentages and point values, so callers format and parse them. Fields
 * other than voteButton and moptions are null until set. voteButton is a plain int that starts at
 * 0, and moptions starts as an empty list.
 */
package com.galvotro.polls.surveys;

import java.util.ArrayList;

public class RowItem_worldPoll {
    private String polltitle;

    private String indexoption;
    private String options;
    private String index_result;
    private String result1;
    private String result2;
    private String totalvotes;
    private String cashpoints;
    private String pollpoints;
    private String profilepic;
    private String custom_button;


    private String votePer;
    private int voteButton;
    /**
     * Package-visible with no accessor, so same-package code adds options straight to this list.
     */
    ArrayList<NameIdClass> moptions = new ArrayList<NameIdClass> ();



    /**
     * Leaves every String field null, so getters return null until the matching setter runs.
     */
    public RowItem_worldPoll() {

    }

    public RowItem_worldPoll(String polltitle) {
        this.polltitle = polltitle;
    }


    /**
     * Sets the title and both point values together; result, option and vote fields remain null.
     */
    public RowItem_worldPoll(String polltitle, String CPoint, String PPoint) {
        this.polltitle = polltitle;
        this.cashpoints = CPoint;
        this.pollpoints = PPoint;
    }


    public String getPolltitle() {
        return polltitle;
    }

    public void setPolltitle(String polltitle) {
        this.polltitle = polltitle;
    }



    public String getCashpoints() {
        return cashpoints;
    }

    public void setCashpoints(String cashpoints) {
        this.cashpoints = cashpoints;
    }

    public String getPollpoints() {
        return pollpoints;
    }

    public void setPollpoints(String pollpoints) {
        this.pollpoints = pollpoints;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public String getIndexOption() {
        return indexoption;
    }

    public void setIndexOption(String indexoption) {
        this.indexoption = indexoption;
    }


    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getIndexResult() {
        return index_result;
    }

    public void setIndexResult(String index_result) {
        this.index_result = index_result;
    }

    public String getResult1() {
        return result1;
    }

    public void setResult1(String result1) {
        this.result1 = result1;
    }


    public String getResult2() {
        return result2;
    }

    public void setResult2(String result2) {
        this.result2 = result2;
    }

    public String getTotalvotes() {
        return totalvotes;
    }

    public void setTotalvotes(String totalvotes) {
        this.totalvotes = totalvotes;
    }

    /**
     * Reads the votePer field, so the "TotalPer" accessors and votePer are the same value.
     */
    public String getTotalPer() {
        return votePer;
    }

    public void setTotalPer(String votePer) {
        this.votePer = votePer;
    }

    public String getCustom_button() {
        return custom_button;
    }

    public void setCustom_button(String custom_button) {
        this.custom_button = custom_button;
    }



    /**
     * Holds an int, typically a view id passed to setVotebutton, and is 0 until then.
     */
    public int getVotebutton() {
        return voteButton;
    }

    public void setVotebutton(int buttonId) {
        this.voteButton = buttonId;
    }


    public void add(RowItem_worldPoll rowItem_worldPoll) {

    }
}
