package com.tencent.android.mipush;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** Stand-in for Tencent TPNS's Xiaomi channel receiver (push service, not served). */
public class XMPushMessageReceiver extends PushMessageReceiver {
}
