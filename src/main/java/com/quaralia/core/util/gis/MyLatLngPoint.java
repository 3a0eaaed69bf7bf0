/*
 * An immutable point whose constructor takes latitude before longitude, the reverse of
 * CoordinateConverter's {lng, lat} arrays.
 */
package com.quaralia.core.util.gis;

/**
 * A latitude/longitude pair.
 */
public class MyLatLngPoint {
    private final double lat;
    private final double lng;

    public MyLatLngPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
