package com.quaralia.ejs.epth5.controller;

import com.quaralia.ejs.epth5.bean.Epth5Bean;

/**
 * The state of the applet shown by a page: which applet it is.
 */
public interface Epth5ViewState {
    Epth5Bean getEpth5Bean();

    String getAppid();

    /** Loads the applet again. */
    void reload();
}
