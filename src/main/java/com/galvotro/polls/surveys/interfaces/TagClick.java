/*
 * Callback interface that receives the label of a clicked tag.
 */
package com.galvotro.polls.surveys.interfaces;

public interface TagClick {
    public void clickedTag(CharSequence label);
}
