/*
 * Callback interface that hands an OpiniunListChild and its list position to the listener.
 */
package com.galvotro.polls.surveys.interfaces;

import com.galvotro.polls.surveys.OpiniunListChild;

public interface OpinionCommentItemClicked {
    public void onOpionionCommentItemClicked(OpiniunListChild opinionlistchild,int position);
}
