/*
 * Shows nearby mosques as pins on an embedded Google map and moves the camera to the user's
 * location. Search results can arrive before or after the map is ready, so every marker is also
 * kept in a list. onMapReady adds all kept markers, while processResult adds only the new ones
 * when the map already exists.
 */
package com.tr.pelredex.salaam.islamic_sites;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tr.pelredex.salaam.IslamicSitesActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.google.Location;
import com.tr.pelredex.salaam.rest.model.google.Result;

import java.util.ArrayList;
import java.util.List;

public class IslamicSitesMapFragment extends IslamicSitesBaseFragment implements OnMapReadyCallback {
    private static final String TAG = IslamicSitesActivity.class.getName();
    private GoogleMap map;
    /**
     * Grows across loads and is never cleared, so onMapReady draws every result received so far.
     */
    private List<MarkerOptions> markers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_islamic_sites_map, container, false);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously through onMapReady; until then map stays null.
        mapFragment.getMapAsync(this);
        // On a fresh fragment location is still 0,0 here, so this returns without a request, and
        // the first search comes from a geolocation update.
        loadData(null);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Showing the user's position needs location permission to be granted by this point.
        map.setMyLocationEnabled(true);
        setMarkers(map, markers);
    }

    @Override
    protected void loadData(Bundle args) {
        super.loadData(args);

    }

    @Override
    protected void processResult(List<Result> results) {
        // Moves the camera to the user's location at zoom 14, not to the results, and only once
        // the map exists.
        if (map != null) {
            map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                            CameraPosition.fromLatLngZoom(
                                    new LatLng(
                                            location.getLatitude(),
                                            location.getLongitude()),
                                    14
                            )
                    )
            );
        }

        // New markers are appended to the kept list, and only the new ones are added to the map
        // if it is ready.
        List<MarkerOptions> newMarkers = new ArrayList<>();
        for (Result result : results) {
            newMarkers.add(getMarkerFromResult(result));
        }
        markers.addAll(newMarkers);

        if (map != null) {
            setMarkers(map, newMarkers);
        }
    }

    /**
     * The map shows no count or other summary, so nothing is updated here.
     */
    @Override
    protected void updateview(List<Result> results) {

    }

    /**
     * Each pin sits at the place's geometry location, with its name as title and vicinity as
     * snippet. The info window anchors at the icon's center (0.5, 0.5).
     */
    private MarkerOptions getMarkerFromResult(Result result) {
        Location loc = result.getGeometry().getLocation();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(loc.getLat(), loc.getLng()))
                .title(result.getName())
                .snippet(result.getVicinity())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                .infoWindowAnchor(0.5F, 0.5F);

        return markerOptions;
    }

    private void setMarkers(GoogleMap map, List<MarkerOptions> markers) {
        for (MarkerOptions marker : markers) {
            map.addMarker(marker);
        }
    }
}
