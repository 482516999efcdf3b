package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (no registry serves a support-library Maps): the
 * drawable resource a marker is drawn with.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
