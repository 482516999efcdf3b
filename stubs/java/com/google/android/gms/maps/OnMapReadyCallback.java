package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (no registry serves a support-library Maps).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
