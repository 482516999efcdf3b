package com.tr.pelredex.salaam.rest.model.google;

import android.location.Address;
import android.location.Location;

/**
 * Where the device is: its position, the time zone id Google gives for it, and the address the
 * geocoder finds there.
 */
public class LocationInfo {

    private final Location location;
    private final String timeZone;
    private final Address address;

    public LocationInfo(Location location, String timeZone, Address address) {
        this.location = location;
        this.timeZone = timeZone;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * A time zone id such as "Asia/Dubai".
     */
    public String getTimeZone() {
        return timeZone;
    }

    public Address getAddress() {
        return address;
    }
}
