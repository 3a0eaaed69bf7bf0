package com.huawei.hms.push;

/** Stand-in for Huawei HMS push (vendor push, not served): a data message. */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
