package com.quaralia.ejs.epth5.updater;

import android.content.Context;

import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;

import io.reactivex.Observable;

/**
 * The updater of a page's applet that also tells whether the applet service has a newer package than
 * the installed one (the about menu's "check update" badge).
 */
public class Epth5UpdateChecker extends Epth5Updater {
    private final boolean fromCard;

    public Epth5UpdateChecker(String appId, boolean legacyMode, Epth5AppletManager manager, boolean fromCard) {
        super(appId, legacyMode, manager);
        this.fromCard = fromCard;
    }

    /** True when the service's version of the applet is one the installed package must be updated to. */
    public Observable<Boolean> checkUpdate(Context context, Epth5Bean bean) {
        return updateFromServer(fromCard, bean);
    }
}
