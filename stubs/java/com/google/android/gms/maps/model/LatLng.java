package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (no registry serves a support-library Maps): a latitude and
 * longitude in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
