/*
 * Implements the location service on the framework LocationManager, with all shared state guarded
 * by the object's monitor. startLocation subscribes this object to every enabled provider and
 * seeds latest with the newest last-known fix. Each update replaces latest and goes to the single
 * listener last passed to requestLocation. stopLocation unsubscribes but keeps latest, so a later
 * requestLocation can still answer at once.
 */
package com.quaralia.ejs.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.bean.LocationBean;

import org.json.JSONObject;

/**
 * ILocation on the platform's LocationManager (GPS and network providers): keeps the newest fix
 * while tracking is on and hands each new one to the listener of requestLocation. Registered in META-INF/services.
 */
public class LocationServiceImpl implements ILocation, LocationListener {
    /**
     * Newest fix from any provider; stopLocation does not clear it.
     */
    private Location latest;
    private boolean started;
    /**
     * Only one listener is held; each requestLocation replaces the previous one.
     */
    private ILocation.LocationListener listener;

    private LocationManager manager() {
        return (LocationManager) AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void startLocation(JSONObject params) {
        // While tracking, a second start returns, so a new interval takes effect only after
        // stopLocation.
        if (started) {
            return;
        }
        // The interval defaults to 1000 ms when params are missing or lack "interval"; a minimum
        // distance of 0 makes updates depend on time alone.
        long interval = params == null ? 1000 : params.optLong("interval", 1000);
        LocationManager manager = manager();
        try {
            for (String provider : manager.getProviders(true)) {
                // The main looper makes onLocationChanged run on the main thread.
                manager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                // Fix times are compared, so between a GPS fix at time 100 and a network fix at
                // time 200, the network fix is kept.
                if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                    latest = last;
                }
            }
            // If a SecurityException is thrown, started stays false, so a later call tries again.
            started = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void stopLocation() {
        if (started) {
            manager().removeUpdates(this);
            started = false;
        }
    }

    @Override
    public synchronized void requestLocation(ILocation.LocationListener listener) {
        this.listener = listener;
        // With no cached fix, the listener hears nothing until onLocationChanged runs.
        if (latest != null) {
            listener.onLocation(new LocationBean.LocationsInfoBean(latest.getLongitude(), latest.getLatitude()));
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        latest = location;
        if (listener != null) {
            listener.onLocation(new LocationBean.LocationsInfoBean(location.getLongitude(), location.getLatitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
