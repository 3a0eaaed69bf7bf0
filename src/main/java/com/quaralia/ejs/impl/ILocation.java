package com.quaralia.ejs.impl;

import com.quaralia.ejs.bean.LocationBean;
import com.quaralia.platform.service.providers.base.ServiceProvider;

import org.json.JSONObject;

/**
 * The location service web pages use (found with ServiceLocator).
 */
public interface ILocation extends ServiceProvider {

    /**
     * Starts tracking; params are the page's (e.g. "interval" in ms).
     */
    void startLocation(JSONObject params);

    void stopLocation();

    /**
     * Gives the latest known position to the listener (not called when none is known), then each new one.
     */
    void requestLocation(LocationListener listener);

    interface LocationListener {
        void onLocation(LocationBean.LocationsInfoBean location);
    }
}
