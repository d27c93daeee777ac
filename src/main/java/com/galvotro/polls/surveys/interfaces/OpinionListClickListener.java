package com.galvotro.polls.surveys.interfaces;

import com.galvotro.polls.surveys.OpiniunClass;

/**
 * Callbacks from the opinion list: item taps, profile taps and cancel.
 */
public interface OpinionListClickListener {
    public void onOpionionItemClicked(OpiniunClass opinionlist,int position,int groupposition);
    public void userProfileClicked(String userId, String userName);
    public void cancleOpinionClicked();
}
