package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' SupportMapFragment (the served ones extend the androidx Fragment).
 * The map renderer is not rebuilt: the fragment shows a plain, map-coloured view, and its
 * {@link GoogleMap} is ready at once.
 */
public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = 0xFFE8E4DC;

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
