/*
 * Moves points between the WGS-84, GCJ-02 and BD-09 datums. WGS-84 and GCJ-02 differ by an offset
 * built from two polynomial-plus-sine series, scaled from metres to degrees with the ellipsoid
 * constants A and EE. Points outside a rectangle around China come back unchanged. BD-09 input is
 * first turned into GCJ-02 by undoing a small polar shift, then reaches WGS-84 the same way.
 */
package com.quaralia.core.util.gis;

/**
 * Conversions between the map datums used in China: WGS-84 (GPS), GCJ-02 (national, used by
 * AMap/Tencent) and BD-09 (Baidu). Results are {longitude, latitude}.
 */
public class CoordinateConverter {
    static final double A = 6378245.0;
    static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** GCJ-02 to WGS-84 by subtracting the offset computed at the point. */
    public static double[] gcj02ToWgs84(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        // The offset is computed at the GCJ-02 point instead of the unknown WGS-84 one, so the
        // result is a one-step approximation of the inverse.
        double[] offset = offset(lng, lat);
        return new double[]{lng - offset[0], lat - offset[1]};
    }

    /** WGS-84 to GCJ-02. */
    public static double[] wgs84ToGcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] offset = offset(lng, lat);
        return new double[]{lng + offset[0], lat + offset[1]};
    }

    /** BD-09 to WGS-84 (through GCJ-02). */
    public static double[] bd09ToWgs84(double lng, double lat) {
        // Removes the fixed steps, then corrects radius and angle by small terms before going back
        // to x/y, which gives GCJ-02. The outOfChina test is applied only to that GCJ-02 point.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return gcj02ToWgs84(z * Math.cos(theta), z * Math.sin(theta));
    }

    static boolean outOfChina(double lng, double lat) {
        // A rectangle, not the border: longitude 139.7 lies outside and passes through unchanged,
        // while parts of neighbouring countries lie inside and are shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** The GCJ-02 offset {dLng, dLat} at a WGS-84 point. */
    static double[] offset(double lng, double lat) {
        // The series take degrees measured from 105°E and 35°N.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius A(1-EE)/(1-EE·sin²φ)^1.5, and for longitude by the
        // parallel radius A·cosφ/√(1-EE·sin²φ), times π/180, which turns the series values into
        // degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLng, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
