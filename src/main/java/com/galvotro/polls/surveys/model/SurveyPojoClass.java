/*
 * Serializable holder for a survey's title, its list of CreateAttachmentClass options, its poll id
 * as a string and a string-to-string attachment map. Title, options and pollId are fixed after
 * construction; only attachmentMap has a setter.
 */
package com.galvotro.polls.surveys.model;

import com.galvotro.polls.surveys.CreateAttachmentClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.content.FileBody;

public class SurveyPojoClass implements Serializable {
    private String title;
    private ArrayList<CreateAttachmentClass> options;
    private String pollId;
    private HashMap<String,String> attachmentMap;

    public SurveyPojoClass(String title, ArrayList<CreateAttachmentClass> options, String pollId) {
        this.title = title;
        this.options = options;
        this.pollId = pollId;
        this.attachmentMap = attachmentMap;
    }

    public String getPollId() {
        return pollId;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CreateAttachmentClass> getOptions() {
        return options;
    }

    private HashMap<String, FileBody> hashMap;

    /**
     * Returns the stored map itself, so a caller's changes to it also change this object.
     */
    public HashMap<String,String> getAttachmentMap() {
        return attachmentMap;
    }

    public void setAttachmentMap(HashMap<String,String> attachmentMap) {
        this.attachmentMap = attachmentMap;
    }
}
