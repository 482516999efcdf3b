/*
 * Callback for a reaction on a story: its id, whether the reaction was added, and the reaction
 * type.
 */
package com.tr.pelredex.salaam;

public interface StoryReactListener {
    void onStoryReact(int id,boolean addedReacts,int reactionType);
}
