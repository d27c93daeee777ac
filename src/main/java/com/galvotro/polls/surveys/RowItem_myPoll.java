/*
 * Carries one poll row for a user's own polls: title, description, flag-like strings, and boxed
 * counters. Each value is read and written only through plain getters and setters. String fields
 * default to empty and counters to zero, while hidefromvoter defaults to 1.
 */
package com.galvotro.polls.surveys;

import java.util.ArrayList;

public class RowItem_myPoll {


    private String polltitle = "";

    private String polldesc = "";

    /**
     * These flags are kept as strings and are empty until set, not boolean.
     */
    private String iscash = "";
    private String iscashused = "";
    private String msgcolour = "";

    private Integer likeCount = 0;
    /**
     * Package-visible with no accessor, so same-package code fills this list directly; it starts
     * empty.
     */
    ArrayList<NameIdClass> moptions = new ArrayList<> ();
    private Integer viewCount = 0;
private Integer votecount = 0;

    private Integer commentCount = 0;

    /**
     * Starts at 1, unlike the other counters, which start at 0.
     */
    private Integer hidefromvoter = 1;

    /**
     * Has no initializer, so it is 0 until setUserid is called.
     */
    private int userid;
    int mpollid = 0;
    /**
     * Re-applies the same defaults as the field initializers, so a no-arg instance matches them
     * exactly.
     */
    RowItem_myPoll() {
        polltitle = "";
        polldesc = "";
       iscash = "";
        iscashused = "";
        msgcolour = "";

        likeCount = 0;
        viewCount = 0;
        votecount = 0;
        commentCount = 0;
hidefromvoter =1;
mpollid = 0;
    }


    /**
     * Only the title changes; every other field keeps its initializer value.
     */
    public RowItem_myPoll(String polltitle) {

        this.polltitle = polltitle;
    }

    public RowItem_myPoll(String polltitle, String polldesc, int userid, int pollid,int t) {
        this.polltitle = polltitle;
        this.polldesc = polldesc;

    }


    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setPollId(int pollId) {
        this.mpollid = pollId;
    }

    public int getPollId() {
        return mpollid;
    }

    public String getPolltitle() {
        return polltitle;
    }

    public void setPolltitle(String polltitle) {
        this.polltitle = polltitle;
    }



    /**
     *
     * @return polldesc
     */
    public String getPollDesc() {
        return polldesc;
    }

    public void setPollDesc(String polldesc) {
        this.polldesc = polldesc;
    }

    public String getCash() {
        return iscash;
    }
    public void setCash(String cash) {

        iscash = cash;
    }
    public String getIsCashUsed() {
        return iscashused;
    }
    public void setIsCashUsed(String cash) {

        iscashused = cash;
    }

    public String getMsgcolour() {
        return msgcolour;
    }

    public void setMsgcolour(String msgcolour) {
        this.msgcolour = msgcolour;
    }

  public Integer getLikeCount() {
       return likeCount;
   }

    public void setLikeCount(Integer count) {
       likeCount = count;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer count) {
        viewCount = count;
    }

    public Integer getVotecount() {
          return votecount;
      }

    public void setVotecount(Integer count) {
        votecount = count;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer count) {
        commentCount = count;
    }

    public Integer getHidefromvoter() {
        return hidefromvoter;
    }

    /**
     * The parameter is named count but sets the hidefromvoter value, which defaults to 1.
     */
    public void setHidefromvoter(Integer count) {
        hidefromvoter = count;
    }

}
