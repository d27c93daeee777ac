/*
 * Groups a poll being created: author profile, id and name, title, comment fields and an option
 * list, all starting empty or zero.
 */
package com.galvotro.polls.surveys;

import java.util.ArrayList;

class CreatePollClass {
    String mprofile;
    Integer muserid;
    String musername;
    String mpolltitle,userComment,pollId,commentType;
    ArrayList<CreateAttachmentClass> moptions;

    CreatePollClass(){
        mprofile="";
        muserid=0;
        musername="";
        mpolltitle="";
        userComment="";
        pollId="";
        commentType="";
        moptions=new ArrayList<>();
    }
}
