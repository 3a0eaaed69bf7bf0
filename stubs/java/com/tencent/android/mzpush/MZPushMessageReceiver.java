/*
 * Dispatches on a "type" extra: register passes "pushid" to onRegister then onRegisterStatus; an
 * unknown or missing type reaches no callback.
 */
package com.tencent.android.mzpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/**
 * Stand-in for Tencent TPNS's Meizu channel receiver (push service, not served): a broadcast with "type"
 * (register, message, arrived) reaches the matching callback.
 */
public class MZPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("register".equals(type)) {
            onRegister(context, intent.getStringExtra("pushid"));
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("pushid")));
        } else if ("message".equals(type)) {
            onMessage(context, intent.getStringExtra("content"));
        } else if ("arrived".equals(type)) {
            onNotifyMessageArrived(context, intent.getStringExtra("content"));
        }
    }

    public void onRegister(Context context, String pushid) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }
}
