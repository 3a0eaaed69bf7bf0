package com.eldero.android.user;

import org.json.JSONObject;

/**
 * The outcome of the Eldero JSSDK's login or user-centre page: the user's data (null when the login failed), or
 * the page closed without it.
 */
public interface FrLoginCallback {
    void loginSuccess(JSONObject userInfoJson);

    void loginCancel();
}
