/*
 * Callback for a story being liked, identified by its id.
 */
package com.tr.pelredex.salaam;

public interface StoryLikeListener {
    void onStoryLiked(int id);
}
