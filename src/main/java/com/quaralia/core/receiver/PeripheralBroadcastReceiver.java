/*
 * Turns USB attach and detach broadcasts into small JSON events and passes each one to each
 * non-null callback in the shared static list. register and unregister keep at most one instance
 * registered on the application context, under the class lock, so repeated register calls do
 * nothing until unregister clears it. Callers add and remove callbacks on the public list
 * directly, and the copy-on-write list lets onReceive iterate while another thread changes it.
 */
package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks when a USB peripheral is attached or detached: the action ("attached"/"detached") and the
 * device's name. One receiver for the application, registered while peripherals are watched.
 */
public class PeripheralBroadcastReceiver extends BroadcastReceiver {
    public static final List<ResponseCallback<JsonObject>> callbacks = new CopyOnWriteArrayList<>();
    private static PeripheralBroadcastReceiver registered;

    public static synchronized void register(Context context) {
        if (registered == null) {
            registered = new PeripheralBroadcastReceiver();
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.getApplicationContext().registerReceiver(registered, filter);
        }
    }

    public static synchronized void unregister(Context context) {
        if (registered != null) {
            context.getApplicationContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JsonObject event = new JsonObject();
        // Any action other than attached is reported as "detached".
        event.addProperty("action", UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction()) ? "attached" : "detached");
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // A missing device extra gives an empty name rather than null.
        event.addProperty("device", device != null ? device.getDeviceName() : "");
        for (ResponseCallback<JsonObject> callback : callbacks) {
            if (callback != null) {
                callback.onResponse(event);
            }
        }
    }
}
