/*
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.gen.sdk): told when the authorisation page opens.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenAuthLoginListener {
    void onAuthPageIn(JSONObject result);
}
