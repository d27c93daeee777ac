/*
 * Callback for opinion list events: an item with an action code and position, a profile with user
 * id and auth key, or a cancel.
 */
package com.galvotro.polls.surveys.interfaces;

import com.galvotro.polls.surveys.OpiniunClass;

public interface OpinionListClickListener {
    public void onOpionionItemClicked(OpiniunClass opinion,int actionCode,int position);
    public void userProfileClicked(String userId, String authKey);
    public void cancleOpinionClicked();
}
