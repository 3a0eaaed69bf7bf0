package com.quaralia.ejs.h5applets.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.ejs.h5applets.common.AppletLauncher;

/**
 * What a home-screen shortcut of an applet starts: opens the applet named by the shortcut's "appid"
 * and closes itself.
 */
public class ShortcutTargetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = getIntent().getStringExtra("appid");
        if (!TextUtils.isEmpty(appid)) {
            AppletLauncher.openApplet(this, appid);
        }
        finish();
    }
}
