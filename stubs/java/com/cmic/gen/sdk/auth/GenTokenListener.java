/*
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.gen.sdk), which no registry serves: the answer of a
 * token request.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    /** resultCode "103000" is success; a login answer carries "token", a number pre-fetch "operatorType". */
    void onGetTokenComplete(int requestCode, JSONObject result);
}
