package com.quaralia.pagerouter.core.callback;

import com.quaralia.pagerouter.core.Postcard;

/**
 * Told whether a navigation found its route.
 */
public interface NavigationCallback {
    /**
     * No route is registered for the postcard's path.
     */
    void onLost(Postcard postcard);

    /**
     * The page was opened, the fragment created or the function run.
     */
    void onArrival(Postcard postcard);
}
