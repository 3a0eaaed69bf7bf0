package com.xiaomi.mipush.sdk;

/** Stand-in for Xiaomi MiPush (vendor push, not served): a message the receiver gets. */
public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
