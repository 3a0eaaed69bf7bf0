/*
 * Contract an applet page implements so AppletManager can identify, keep or force-close it.
 */
package com.quaralia.ejs.h5applets.common;

import com.quaralia.ejs.epth5.bean.Epth5Bean;

public interface AppletContainer {
    String getAppid();

    Epth5Bean getBean();

    boolean shouldKeepAlive();

    void forceFinish();
}
