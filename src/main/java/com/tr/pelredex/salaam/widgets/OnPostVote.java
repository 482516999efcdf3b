/*
 * Receives a vote value for the post with the given id.
 */
package com.tr.pelredex.salaam.widgets;

public interface OnPostVote {
    void sendVote(boolean vote, int postId);
}
