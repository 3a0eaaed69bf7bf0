package com.quaralia.app.receiver.peripheral;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;

/**
 * The peripherals the app watches: how many USB peripherals are attached (the main screen watches their changes
 * only while there are some) and the callback told of a change.
 */
public final class PeripheralReceiverState {
    public static final PeripheralReceiverState INSTANCE = new PeripheralReceiverState();
    public static int count;
    public static ResponseCallback<JsonObject> callback;

    private PeripheralReceiverState() {
    }

    /** Counts the attached peripherals again and takes the callback to tell of changes. */
    public void refresh(ResponseCallback<JsonObject> newCallback) {
        UsbManager usb = (UsbManager) AppContext.getApplication().getSystemService(Context.USB_SERVICE);
        count = usb != null ? usb.getDeviceList().size() : 0;
        callback = newCallback;
    }

    /** A login screen clears the callback so that no earlier screen's listener gets the events. */
    public void setCallback(ResponseCallback<JsonObject> listener) {
        callback = listener;
    }
}
