package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that hands each broadcast it gets to its listener (a screen waiting for the network, say).
 */
public class FrmBroadcastReceiver extends BroadcastReceiver {
    private final OnReceiveListener listener;

    public FrmBroadcastReceiver(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }

    public interface OnReceiveListener {
        void onReceive(Context context, Intent intent);
    }
}
