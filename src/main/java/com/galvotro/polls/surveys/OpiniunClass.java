/*
 * Plain holder for one opinion post: author, comment text, attached file, poll, posting time,
 * like, dislike and comment counts, a bookmark flag and a list of child items.
 */
package com.galvotro.polls.surveys;

import java.util.ArrayList;

public class OpiniunClass {
	
	/**
	 * Strings default to empty and numbers to 0, so getters return those rather than null until a
	 * value is stored.
	 */
	String opUserName = "", uploadComment = "", uploadImage = "";
	Integer muserid = 0;
	String mprofile = "";
	String fileType = "";
	String filePath = "";
	String mpolltitle = "";
	Integer mpollid = 0;
	String mpostedon = "";
	String commentCount = "";
	/**
	 * Only likeCount and dislikeCount are public; most other fields have no setter and can be
	 * assigned only from classes in this package.
	 */
	public String likeCount = "";
	public String dislikeCount = "";
	String authkey = "";
	Integer is_bookmark = 0;
	
	ArrayList<OpiniunListChild> moptions = new ArrayList<OpiniunListChild>();

	OpiniunClass() {
	}

	public void setUploadComment(String uploadComment) {
		this.uploadComment = uploadComment;
	}

	public void setProfile(String mprofile) {
		this.mprofile = mprofile;
	}

	public String getAuthKey() {

		return authkey;
	}

	public Integer getmPollId() {

		return mpollid;

	}

	public String getProfile() {

		return mprofile;

	}

	public Integer getmUserId() {

		return muserid;
	}

	public String getUserName() {

		return opUserName;

	}

	public String getUploadComment() {

		return uploadComment;
	}

	public String getPolltitle() {

		return mpolltitle;
	}

	public void setFiletype(String filetype) {

		this.fileType = filetype;
	}

	public String getFileType() {

		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getCommentCount() {
		return commentCount;
	}
	
	public String getLikeCount() {
		return likeCount;
	}
	
	public String getMpostedon() {
		return mpostedon;
	}
	
	public String getDisLikeCount() {
		return dislikeCount;
	}

    public Integer getIs_bookmark() {
        return is_bookmark;
    }

    public void setIs_bookmark(Integer is_bookmark) {
        this.is_bookmark = is_bookmark;
    }
}
