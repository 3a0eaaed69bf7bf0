package com.quaralia.ejs.h5applets.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.platform.log.LogFacade;

/**
 * Receives the callback after a pinned shortcut has been created.
 */
@Deprecated
public class AddShortCutReceiver extends BroadcastReceiver {

    /**
     * Only logs. pinShortcut hands the system a PendingIntent aimed at this receiver, so it runs
     * after the launcher has pinned the shortcut.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogFacade.verbose(() -> "创建快捷成功会收到的回调");
    }
}
