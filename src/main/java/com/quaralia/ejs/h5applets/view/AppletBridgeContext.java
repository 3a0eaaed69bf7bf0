package com.quaralia.ejs.h5applets.view;

import com.quaralia.ejs.epth5.view.Epth5NavStyleView;
import com.quaralia.ejs.view.EJSPageHost;

/**
 * What an applet's page controller needs from the page that shows the applet.
 */
public interface AppletBridgeContext extends EJSPageHost, Epth5NavStyleView {

    /** True when the applet is already open elsewhere, so this page only brings it forward. */
    boolean isHostReady();

    /** Re-applies the nav bar after the page changed it. */
    void refreshNavigator();
}
