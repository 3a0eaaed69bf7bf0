/*
 * Applies CoordinateConverter.wgs84ToGcj02 to MyLatLngPoint values.
 */
package com.quaralia.core.util.gis;

/**
 * WGS-84 (GPS) points to GCJ-02.
 */
public class GcjConverter {

    public static MyLatLngPoint convert(MyLatLngPoint wgs84) {
        double[] gcj = CoordinateConverter.wgs84ToGcj02(wgs84.getLng(), wgs84.getLat());
        // The array is {lng, lat}, and the constructor takes latitude first.
        return new MyLatLngPoint(gcj[1], gcj[0]);
    }
}
