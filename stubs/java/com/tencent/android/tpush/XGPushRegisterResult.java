package com.tencent.android.tpush;

/** Stand-in for Tencent TPNS (push service, not served): the token of a registration. */
public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
