package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition (no registry serves a support-library Maps): where the
 * camera points and how far it is zoomed.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
