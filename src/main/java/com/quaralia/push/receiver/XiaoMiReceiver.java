/*
 * Xiaomi push receiver that forwards message content over EventBus: pass-through messages as
 * EventMessage 20481 and notification arrivals as 20482, each with the content under "content".
 * Notification arrivals and clicks are also passed to PushMessageLogger with the tags "1" and "2".
 * Registration and command results are only handed on to the base class.
 */
package com.quaralia.push.receiver;

import android.content.Context;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.push.util.PushMessageLogger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class XiaoMiReceiver extends PushMessageReceiver {
    // 接收服务器推送的透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // The event is posted before the base class runs, so subscribers see the payload even if
        // the base handling fails.
        EventMessage eventMessage = new EventMessage(20481);
        Map<String, Object> map = new HashMap<>();
        map.put("content", miPushMessage.getContent());
        eventMessage.data = map;
        EventBus.getDefault().post(eventMessage);
        super.onReceivePassThroughMessage(context, miPushMessage);
    }

    // 接收服务器推送的通知消息
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        EventMessage eventMessage = new EventMessage(20482);
        Map<String, Object> map = new HashMap<>();
        map.put("content", miPushMessage.getContent());
        eventMessage.data = map;
        EventBus.getDefault().post(eventMessage);
        // Tag "1" records an arrival; only arrivals both post an event and log.
        PushMessageLogger.log(context, "1", miPushMessage.getContent());
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    // 接收服务器推送的通知消息
    // 用户点击后触发,用于提供跳转
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // A click is only logged with tag "2"; no EventBus event is posted for it.
        PushMessageLogger.log(context, "2", miPushMessage.getContent());
        super.onNotificationMessageClicked(context, miPushMessage);
    }

    // 接受客户端向服务器发送注册命令后的响应结果
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Nothing is done here beyond the base class, so registration is not reported back through
        // PushRegistrar.
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }

    // 接受客户端向服务器发送命令后的响应结果
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
    }
}
