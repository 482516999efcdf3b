/*
 * Shows one selected mosque on a map, with the camera on the user's position. It reads the mosque
 * result and the user's location from the launching intent and titles the toolbar. Once the map
 * fragment tagged "map" is ready, it adds a single pin for the mosque.
 */
package com.tr.pelredex.salaam.islamic_sites;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.google.Result;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {
    public static final String LOCATION = "location";
    public static final String RESULT = "result";
    private Location location;
    private Result result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before the map is requested, because onMapReady uses both result and
        // location; an intent without them leaves them null.
        getOptions();
        toolbar = getToolbar();
        TextView tvTitle = (TextView)toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.widget_label_islamic_sites));
        // The map fragment is looked up by the tag "map", so the layout from getActivityLayout
        // must declare it with that tag.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentByTag("map");
        mapFragment.getMapAsync(this);
    }

    private void getOptions() {
        result = getIntent().getParcelableExtra(RESULT);
        location = getIntent().getParcelableExtra(LOCATION);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_map;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(true);

        LatLng myPosition = new LatLng(
                location.getLatitude(),
                location.getLongitude()
        );

        com.tr.pelredex.salaam.rest.model.google.Location mosqueLocation = result.getGeometry().getLocation();
        LatLng mosquePosition = new LatLng(
                mosqueLocation.getLat(),
                mosqueLocation.getLng()
        );

        // The camera centers on the user, not the mosque, at zoom 14, so a distant mosque may lie
        // outside the view.
        googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                        myPosition,
                        14
                )
        );

        // The pin is built the same way as in the map fragment: name, vicinity, pin icon and a
        // centered info window anchor.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mosquePosition)
                .title(result.getName())
                .snippet(result.getVicinity())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                .infoWindowAnchor(0.5F,0.5F);

        googleMap.addMarker(markerOptions);

    }
}
