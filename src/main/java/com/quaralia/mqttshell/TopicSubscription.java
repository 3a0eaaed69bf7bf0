package com.quaralia.mqttshell;

/**
 * The topics a client subscribes to, each with its quality of service.
 */
public class TopicSubscription {
    private final String[] topics;
    private final int[] qos;

    public TopicSubscription(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }

    public String[] getTopics() {
        return topics;
    }

    public int[] getQos() {
        return qos;
    }
}
