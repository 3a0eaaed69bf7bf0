package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu push (vendor push, not served): a registration's push id. */
public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
