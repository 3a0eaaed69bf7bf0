package com.quaralia.message.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.mqttshell.MqttShellClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * The message centre's push over MQTT: connects the configured client on a background thread and, for each
 * message on the user's topic, shows a notification and posts event 4099 with the topic so message lists reload.
 */
public class MessageMqttService {
    static final String CHANNEL = "message_push";
    private static MqttShellClient client;

    public static synchronized void start(Context context) {
        final Context app = context.getApplicationContext();
        final MqttShellClient shell = MessageConfigManager.getInstance().getMqttClient();
        if (shell == null || shell == client && shell.isConnected()) {
            return;
        }
        stop(app);
        client = shell;
        new Thread(() -> {
            try {
                shell.connect((topic, payload) -> onMessage(app, topic, payload));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "message-mqtt").start();
    }

    public static synchronized void stop(Context context) {
        if (client != null) {
            final MqttShellClient old = client;
            client = null;
            new Thread(old::disconnect, "message-mqtt-stop").start();
        }
    }

    static void onMessage(Context context, String topic, String payload) {
        String title = "", content = payload;
        try {
            JsonObject message = JsonParser.parseString(payload).getAsJsonObject();
            JsonObject push = message.has("pushinfo") ? message.getAsJsonObject("pushinfo") : message;
            title = push.has("title") ? push.get("title").getAsString() : "";
            content = push.has("content") ? push.get("content").getAsString() : "";
        } catch (RuntimeException notJson) {
            // shown as it came
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(content).setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(payload.hashCode(), builder.build());
        EventBus.getDefault().post(new EventMessage(4099, Collections.singletonMap("topic", topic)));
    }
}
