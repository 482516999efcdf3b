package com.tr.pelredex.salaam.rest.model;

/**
 * This interface denotes shared attributes for all items related to stories.
 */
public interface StoryInfo {
    /**
     * Get the story id.
     *
     * @return the story id.
     */
    String getStoryId();

    /**
     * Get the story title.
     *
     * @return the story title, or null if not set.
     */
    String getTitle();

    /**
     * Set the story id.
     *
     * @param storyId the new story id.
     */
    void setStoryId(String storyId);

    /**
     * Set the story title.
     *
     * @param title the new story title.
     */
    void setTitle(String title);
}
