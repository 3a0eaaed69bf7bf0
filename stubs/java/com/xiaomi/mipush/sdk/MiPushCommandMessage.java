package com.xiaomi.mipush.sdk;

/** Stand-in for Xiaomi MiPush (vendor push, not served): the result of a command such as register. */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;

    public MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }
}
