package com.quaralia.message.service;

import android.content.Context;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.mqttshell.MqttShellClient;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * The message centre's push over MQTT: connects the configured client on a background thread and, for each
 * message on the user's topic, posts event 4099 with the topic so message lists reload (the push service shows the
 * notification that opens it).
 */
public class MessageMqttService {
    private static MqttShellClient client;

    public static synchronized void start(Context context) {
        final Context app = context.getApplicationContext();
        final MqttShellClient shell = MessageConfigManager.getInstance().getMqttClient();
        if (shell == null || shell == client && shell.isConnected()) {
            return;
        }
        final boolean same = shell == client;
        if (!same) {
            stop(app);
        }
        client = shell;
        new Thread(() -> {
            try {
                if (same) {
                    shell.disconnect();
                }
                shell.connect((topic, payload) -> onMessage(topic));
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

    static void onMessage(String topic) {
        EventBus.getDefault().post(new EventMessage(4099, Collections.singletonMap("topic", topic)));
    }
}
