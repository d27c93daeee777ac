/*
 * Record of one comment on a poll, plus a second group of response-prefixed fields with their own
 * id, text, type, time, user id, name and picture. The single constructor sets every field. Only
 * likesCount and dislikesCount can change afterwards, through their setters, so vote counts can be
 * updated in place while every other value stays as constructed.
 */
package com.galvotro.polls.surveys.model;

public class CommentsModel {
    /**
     * The zero defaults here and on the other counters are always overwritten by the constructor,
     * so these fields hold null whenever null is passed.
     */
    private Integer mpollid=0;
    private Integer id=0;
    private String commenttype;
    private String flagReport;
    private String commentString;
    private String fileType;
    private String commentFile;
    private Integer userid;
    private String addedon;
    private String username;
    private Integer likesCount=0;
    private Integer dislikesCount=0;
    private String profilepic;
    private Integer totalComments=0;
    private Integer responseCommentId;
    private String responseCommentString;
    private String responseAddedOn;
    private Integer responseUserId;
    private String responseCommentType;
    private String responseUserName;
    private String responseUserPic;
    private Integer delstatus;

    /**
     * Parameter order differs from field order: delstatus comes right after totalComments and
     * before the response fields, so positional callers must follow this signature, not the field
     * list.
     */
    public CommentsModel(Integer mpollid, Integer id, String commenttype, String flagReport, String commentString, String fileType, String commentFile, Integer userid, String addedon, String username, Integer likesCount, Integer dislikesCount, String profilepic, Integer totalComments, Integer delstatus, Integer responseCommentId, String responseCommentString, String responseAddedOn, Integer responseUserId, String responseCommentType, String responseUserName, String responseUserPic) {
        this.mpollid = mpollid;
        this.id = id;
        this.commenttype = commenttype;
        this.flagReport = flagReport;
        this.commentString = commentString;
        this.fileType = fileType;
        this.commentFile = commentFile;
        this.userid = userid;
        this.addedon = addedon;
        this.username = username;
        this.likesCount = likesCount;
        this.dislikesCount = dislikesCount;
        this.profilepic = profilepic;
        this.totalComments = totalComments;
        this.responseCommentId = responseCommentId;
        this.responseCommentString = responseCommentString;
        this.responseAddedOn = responseAddedOn;
        this.responseUserId = responseUserId;
        this.responseCommentType = responseCommentType;
        this.responseUserName = responseUserName;
        this.responseUserPic = responseUserPic;
        this.delstatus = delstatus;
    }

    /**
     * Integer getters return boxed values that may be null; unboxing one into an int then throws
     * NullPointerException.
     */
    public Integer getMpollid() {
        return mpollid;
    }

    public Integer getId() {
        return id;
    }

    public String getCommenttype() {
        return commenttype;
    }

    public String getFlagReport() {
        return flagReport;
    }

    public String getCommentString() {
        return commentString;
    }

    public String getFileType() {
        return fileType;
    }

    public String getCommentFile() {
        return commentFile;
    }

    public Integer getUserid() {
        return userid;
    }

    public String getAddedon() {
        return addedon;
    }

    public String getUsername() {
        return username;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public Integer getDislikesCount() {
        return dislikesCount;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public Integer getTotalComments() {
        return totalComments;
    }

    public Integer getResponseCommentId() {
        return responseCommentId;
    }

    public String getResponseCommentString() {
        return responseCommentString;
    }

    public String getResponseAddedOn() {
        return responseAddedOn;
    }

    public Integer getResponseUserId() {
        return responseUserId;
    }

    public String getResponseCommentType() {
        return responseCommentType;
    }

    public String getResponseUserName() {
        return responseUserName;
    }

    public String getResponseUserPic() {
        return responseUserPic;
    }

    public Integer getDelstatus() {
        return delstatus;
    }

    /**
     * The two vote counts are the only mutable state, so they can change without rebuilding the
     * object.
     */
    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public void setDislikesCount(Integer dislikesCount) {
        this.dislikesCount = dislikesCount;
    }



}
