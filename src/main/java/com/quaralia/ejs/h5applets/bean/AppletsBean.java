package com.quaralia.ejs.h5applets.bean;

import com.quaralia.ejs.epth5.bean.Epth5Bean;

/**
 * The applet shown by an applet page, with the nav style it asked for.
 */
public class AppletsBean extends Epth5Bean {

    public static AppletsBean fromEpth5Bean(Epth5Bean bean) {
        AppletsBean applet = new AppletsBean();
        if (bean != null) {
            applet.path = bean.path;
            applet.extraData = bean.extraData;
            applet.epth5UriBean = bean.epth5UriBean;
            applet.epth5Detail = bean.epth5Detail;
            applet.navStyleConfig = bean.navStyleConfig;
        }
        return applet;
    }
}
