/*
 * Keeps up to five recent login ids as one semicolon-joined string in ConfigStorage, and stores
 * each id's login data with the id itself as the key. New ids are appended at the end, so the
 * first entry is the oldest and is evicted when a sixth id arrives.
 */
package com.quaralia.app.common;

import android.text.TextUtils;

import com.quaralia.core.util.ConfigStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史登录记录
 */
public class LoginHistory {
    public static String USERS_LOGIN_ID_KEY = "usersLoginId";

    /**
     * Returns null when nothing is stored. "a;b;" loses its trailing separator and splits into a
     * and b.
     */
    public static String[] getStoredLoginIds() {
        String usersLoginId = ConfigStorage.INSTANCE.getString(USERS_LOGIN_ID_KEY);
        if (TextUtils.isEmpty(usersLoginId)) {
            return null;
        }

        if (usersLoginId.endsWith(";")) {
            usersLoginId = usersLoginId.substring(0, usersLoginId.length() - 1);
        }
        String[] arr = usersLoginId.split(";");
        return arr;
    }


    public static void rememberLogin(String loginId, String question) {
        String[] arr = getStoredLoginIds();
        if (arr == null || arr.length == 0) {
            ConfigStorage.INSTANCE.putString(USERS_LOGIN_ID_KEY, loginId + ";");
            ConfigStorage.INSTANCE.putString(loginId, question);
            return;
        }

        // An id already in the list changes neither the list nor its stored data.
        boolean isNewLogin = true;
        for (String item : arr) {
            if (TextUtils.equals(loginId, item)) {
                isNewLogin = false;
                break;
            }
        }
        // 记录历史登录
        if (isNewLogin) {
            String usersLoginId = "";
            // With five stored, the oldest id's data is removed and the list rotates: a;b;c;d;e;
            // plus f becomes b;c;d;e;f;.
            if (arr.length == 5) {
                // 生成历史登录，只保留最近5个
                ConfigStorage.INSTANCE.remove(arr[0]);
                for (int i = 1; i < 5; i++) {
                    usersLoginId += arr[i] + ";";
                }
            } else {
                for (int i = 0; i < arr.length; i++) {
                    usersLoginId += arr[i] + ";";
                }
            }
            usersLoginId += loginId + ";";
            ConfigStorage.INSTANCE.putString(USERS_LOGIN_ID_KEY, usersLoginId);

            // 保存该账号的登录数据
            ConfigStorage.INSTANCE.putString(loginId, question);
        }
    }

    /**
     * Never returns null: missing data and unparsable data both yield an empty JSONObject.
     */
    public static JSONObject getLoginData(String loginId) {
        String loginData = ConfigStorage.INSTANCE.getString(loginId);

        JSONObject result;
        if (TextUtils.isEmpty(loginData)) {
            result = new JSONObject();
        } else {
            try {
                result = new JSONObject(loginData);
            } catch (JSONException e) {
                e.printStackTrace();
                result = new JSONObject();
            }
        }
        return result;
    }
}
