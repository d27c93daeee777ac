/*
 * Holds one comment entry and, optionally, one response to it, as plain values with no logic. The
 * fields without setters are package-private, so code in the same package assigns them directly.
 * They start as empty strings, so their getters never return null until such an assignment. The
 * response fields are private, start null and are filled only through their setters, so a comment
 * with no response reads back null from each response getter.
 */
package com.galvotro.polls.surveys;

public class OpiniunListChild
{
	String opUserName ="";
	String uploadComment = "";
	String cmtype="";
	String id = "";
	String pollId = "";
	String file_type = "";
	String comment_file = "";
	String addDate="";
	String userid=""; 
	/**
	 * Like and dislike counts are kept as strings, as are the ids and dates, so any arithmetic on
	 * them needs a parse by the caller.
	 */
	String likeCount="";
	String dislikeCount="";
	String profilepic="";
    /**
     * Integer rather than int, so an unset response id reads as null instead of 0.
     */
    private Integer responseCommentId;
	private String responseCommen;
	private String responseAddedOn;
	private Integer responseUserId;
	private String responseCommentType;
	private String responseUserName;
	private String responseUserPic;

	public void setUploadComment(String uploadComment) 
	{	
		this.uploadComment = uploadComment;		
	}
	public String getUploadComment() 
	{
		return uploadComment;
		
	}

	/**
	 * Returns opUserName, which has no matching setter in this class.
	 */
	public String getUserName() 
	{
		return opUserName;
		
	}
	
	
	public String getId()
	{
		return id;
		
	}

	public String getPollId()
	{
		return pollId;

	}

	public String getFileType()
	{
		return file_type;

	}
	public String getCommentFile()
	{
		return comment_file;

	}

	public String getAddDate()
	{
		return addDate;

	}
	public String getUserId()
	{
		return userid;

	}
	public String getLikeCount()
	{
		return likeCount;

	}
	public String getDislikeCount()
	{
		return dislikeCount;

	}
	public String getprofilepic()
	{
		return profilepic;

	}

	public void setLikeCount(String likeCount)
	{
		this.likeCount=likeCount;
	}
	
	public void setDislikeCount(String dislikeCount)
	{
		this.dislikeCount=dislikeCount;
	}

  public Integer getResponseCommentId() {
	return responseCommentId;
  }

  public void setResponseCommentId(Integer responseCommentId) {
	this.responseCommentId = responseCommentId;
  }

  public String getResponseCommen() {
	return responseCommen;
  }

  public void setResponseCommen(String responseCommen) {
	this.responseCommen = responseCommen;
  }

  public String getResponseAddedOn() {
	return responseAddedOn;
  }

  public void setResponseAddedOn(String responseAddedOn) {
	this.responseAddedOn = responseAddedOn;
  }

  public Integer getResponseUserId() {
	return responseUserId;
  }

  public void setResponseUserId(Integer responseUserId) {
	this.responseUserId = responseUserId;
  }

  public String getResponseCommentType() {
	return responseCommentType;
  }

  public void setResponseCommentType(String responseCommentType) {
	this.responseCommentType = responseCommentType;
  }

  public String getResponseUserName() {
	return responseUserName;
  }

  public void setResponseUserName(String responseUserName) {
	this.responseUserName = responseUserName;
  }

  public String getResponseUserPic() {
	return responseUserPic;
  }

  public void setResponseUserPic(String responseUserPic) {
	this.responseUserPic = responseUserPic;
  }
}
