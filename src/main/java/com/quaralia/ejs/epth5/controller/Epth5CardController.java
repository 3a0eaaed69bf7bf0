package com.quaralia.ejs.epth5.controller;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;

/**
 * The controller of an applet card on a home screen; cards are updated from the card service.
 */
public class Epth5CardController extends Epth5BaseController {

    public Epth5CardController(EJSPageHost host, EJSBean ejsBean, Epth5Bean epth5Bean, EJSWebView hostView) {
        super(host, ejsBean, epth5Bean, hostView);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean getUpdateTarget() {
        return true;
    }
}
