/*
 * Huawei HMS message service. Each received data payload is posted on EventBus as EventMessage
 * 20481 under "content" and, when non-empty, logged with PushMessageLogger tag "3". New tokens go
 * to PushRegistrar.registerToken.
 */
package com.quaralia.push.service;

import android.text.TextUtils;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.push.util.PushMessageLogger;
import com.quaralia.push.util.PushRegistrar;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/* *
 * @类介绍:华为推送接收
 */
public class HuaWeiService extends HmsMessageService {
    // 获取push信息
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        EventMessage eventMessage = new EventMessage(20481);
        Map<String, Object> map = new HashMap<>();
        map.put("content", remoteMessage.getData());
        eventMessage.data = map;
        EventBus.getDefault().post(eventMessage);
        // The event is posted even for an empty payload, but only a non-empty one is logged.
        if (remoteMessage != null && !TextUtils.isEmpty(remoteMessage.getData())) {
            PushMessageLogger.log(this, "3", remoteMessage.getData());
        }
    }

    // 这个方法用来获取消息被成功发送的消息ID
    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The fresh token is handed on after the base class runs, so each token refresh is
        // registered again.
        PushRegistrar.registerToken(HuaWeiService.this, token);
    }
}
