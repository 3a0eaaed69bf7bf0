package com.welvotia.plugin_core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity of a plugin APK as ProxyActivity drives it: attached to the proxy, then given the proxy's lifecycle.
 */
public interface IPlugin {
    void attach(Activity proxyActivity);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
