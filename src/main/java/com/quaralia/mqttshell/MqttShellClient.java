/*
 * Wraps one Paho MqttClient. The setters store the persistence, reconnect and subscription
 * settings that connect reads when it builds a new client, so they must be set before connect to
 * take effect. connect blocks until connected, subscribes, and forwards each arriving message to
 * the listener as UTF-8 text. disconnect closes the client and clears it, so the next connect
 * builds a fresh one. connect, disconnect and isConnected share the instance lock.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import java.nio.charset.StandardCharsets;

/**
 * A shell over the Paho MQTT client: one server, one client id and credentials, a subscription that is made again
 * after every (re)connect, and a listener for the messages that arrive.
 */
public class MqttShellClient {

    /** Receives the text of each message that arrives on a subscribed topic. */
    public interface MessageListener {
        void onMessage(String topic, String payload);
    }

    private final String serverUri;
    private final String clientId;
    private final String username;
    private final String password;
    private String persistenceDir;
    private boolean autoReconnect;
    private TopicSubscription subscription;
    private MqttClient client;

    public MqttShellClient(String serverUri, String clientId, String username, String password) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
    }

    public void setPersistenceDir(String persistenceDir) {
        this.persistenceDir = persistenceDir;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setSubscription(TopicSubscription subscription) {
        this.subscription = subscription;
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Connects (blocking) and subscribes; the listener gets every message from then on.
     */
    public synchronized void connect(final MessageListener listener) throws MqttException {
        if (isConnected()) {
            return;
        }
        // Without a directory, in-flight message state is kept only in memory; with one, Paho
        // keeps it in files there.
        MqttClientPersistence persistence = persistenceDir == null
                ? new MemoryPersistence() : new MqttDefaultFilePersistence(persistenceDir);
        client = new MqttClient(serverUri, clientId, persistence);
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // The first connect subscribes at the end of connect itself; only automatic
                // reconnects need this.
                if (reconnect) {
                    subscribe();
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                if (listener != null) {
                    // Payload bytes are decoded as UTF-8.
                    listener.onMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(autoReconnect);
        // With a clean session the server keeps no subscriptions between connections, which is why
        // subscribe runs after every connect.
        options.setCleanSession(true);
        if (username != null) {
            options.setUserName(username);
        }
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        client.connect(options);
        // Exceptions from subscribing are caught inside subscribe, so none escape connect.
        subscribe();
    }

    /**
     * Does nothing without a subscription or a client; topics and qos are passed as given, paired
     * by index.
     */
    private void subscribe() {
        if (subscription == null || client == null) {
            return;
        }
        try {
            client.subscribe(subscription.getTopics(), subscription.getQos());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public synchronized void disconnect() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Cleared even when disconnect or close threw, so isConnected reports false and the next
        // connect builds a new client.
        client = null;
    }
}
