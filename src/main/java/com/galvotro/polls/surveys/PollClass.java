/*
 * Serializable value object for one poll as shown in the profile list, with its options in
 * moptions. Several fields are package-private with no setters, and OtherProfileActivity assigns
 * the counts, hidefromvoter and moptions directly. Anything not set keeps its default: zero, an
 * empty string, false, or 1 for hidefromvoter.
 */
package com.galvotro.polls.surveys;

import java.io.Serializable;
import java.util.ArrayList;

public class PollClass implements Serializable {
	
	Integer mpollid = 0;
	/**
	 * Stored as a primitive boolean: setIsCash unboxes its argument, so passing null throws
	 * NullPointerException, and getIsCash never returns null.
	 */
	boolean mcash = false;
	Boolean miscashused = false;
	String mprofile = ""; 
	Integer muserid = 0;
	String musername = "";
	String mpolltitle = "";
	String mpostedon = "";
	/**
	 * Empty by default; the profile list sets it only for unread polls.
	 */
	String msgcolour = "";
	Integer isCommentHide = 0;
	
	Integer commentCount = 0;
	Integer likeCount = 0;
	Integer viewCount = 0;
    Integer votecount = 0;

	/**
	 * Defaults to 1, unlike the other counters, until a server value replaces it.
	 */
	Integer hidefromvoter = 1;
	
	
	/**
	 * Created per instance, so callers can clear it or add options without a null check.
	 */
	ArrayList<NameIdClass> moptions = new ArrayList<NameIdClass>();

	public void setPollId(Integer pollId) {
		this.mpollid = pollId;
		
	}
	public Integer getPollId() {
		return mpollid;
		
	}
	
	public void setIsCash(Boolean cash) {
		this.mcash = cash;
	}
	public Boolean getIsCash() {
		return mcash;
		
	}
	
	public void setIsCashUsed(Boolean cashused) {
		this.miscashused = cashused;
	}
	public Integer getIsCommentHide() {
		return isCommentHide;
	}

	public void setIsCommentHide(Integer isCommentHide) {
		this.isCommentHide = isCommentHide;
	}
	public Boolean getIsCashUsed() {
		return miscashused;
		
	}
	
	public void setProfile(String profile) 
	{
		this.mprofile = profile;
		
	}
	public String getProfile() 
	{
		return mprofile;
		
	}
	
	public void setUserName(String userName) 
	{
		this.musername = userName;
		
	}
	public String getUserName() 
	{
		return musername;
		
	}
	
	public void setTitle(String title) 
	{
		this.mpolltitle = title;
		
	}
	public String getTitle() 
	{
		return mpolltitle;
		
	}
	
	public void setPost(String post) 
	{
		this.mpostedon = post;
		
	}
	public String getPost() 
	{
		return mpostedon;
		
	}

	public String getMsgcolour() {
		return msgcolour;
	}
	
	public void setMsgcolour(String msgcolour) {
		this.msgcolour = msgcolour;
	}

	
public PollClass() {
	}

public Integer getCommentCount() {
	return commentCount;
}
public Integer getLikeCount() {
	return likeCount;
}

public Integer getViewCount() {
	return viewCount;
}

public Integer getVotecount()
{
	return votecount;
}

public Integer getHidefromvoter()
{
	return hidefromvoter;
}

}
