/*
 * Callback for recording that content of a given type and id was shared.
 */
package com.tr.pelredex.salaam;

public interface ShareTracker {

    void trackShared(String contentType, String contentId);

}
