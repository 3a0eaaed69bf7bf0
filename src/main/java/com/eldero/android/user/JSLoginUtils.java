/*
 * Drives two web-based flows through JSLoginActivity, plus a stored-session check, behind a single
 * shared instance. toLogin reads a token from the nested "ntbtUserInfo" JSON string that the login
 * page returns, trades it for a ticket over Retrofit, and only then calls the caller's callback.
 * Every failure path in toLogin ends in loginSuccess(null), so callers must treat a null argument
 * as failure. Only loginCancel is passed on as a cancel. refreshJSUserStatus re-checks the user
 * saved under "userinfo" in the "user_info" preferences through JSUserModel, and logs out when
 * that check fails.
 */
package com.eldero.android.user;

import android.app.Activity;

import com.eldero.android.jssdklib.login.JSLoginActivity;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.httputils.LoginService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JSLoginUtils {

    /**
     * Private, so the only instance is the one held by the nested holder class.
     */
    private JSLoginUtils() {

    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * JVM class-initialisation rules make that happen once even across threads.
     */
    public static JSLoginUtils getInstance() {
        return SingletionInternalClassHolder.instance;
    }

    private static class SingletionInternalClassHolder {
        private static final JSLoginUtils instance = new JSLoginUtils();
    }

    public void toLogin(Activity activity, FrLoginCallback callback) {
        JSLoginActivity.intentActivityCallBack(activity, Constant.JSZW_FR_LOGIN_URL, "1", new FrLoginCallback() {
            @Override
            public void loginSuccess(JSONObject userInfoJson) {
                if (userInfoJson != null) {
                    try {
                        // The value is itself a JSON string. A missing key yields "", and new
                        // JSONObject("") throws JSONException, which the catch below turns into
                        // loginSuccess(null).
                        String ntbtUserInfo = userInfoJson.optString("ntbtUserInfo", "");
                        JSONObject object = new JSONObject(ntbtUserInfo);
                        String token = object.optString("token", "");
                        if (!StringUtils.isEmpty(token)) {
                            LoginService frHttpService = RetrofitWrapper.intance.cerate(LoginService.class);
                            // The call is asynchronous, so toLogin returns before the callback
                            // learns the outcome.
                            Call<String> stringCall = frHttpService.getTicket(Constant.JSSDK_GET_TICKET, token);
                            stringCall.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    // Retrofit gives a null body for non-successful HTTP statuses,
                                    // so an error status reaches the callback as a failure rather
                                    // than as a response to parse.
                                    String body = response.body();
                                    if (!StringUtils.isEmpty(body)) {
                                        try {
                                            JSONObject object = new JSONObject(body);
                                            String result = object.optString("result", "");
                                            // Only the exact text "true" counts as success. A JSON
                                            // boolean true also reads as "true" via optString,
                                            // while "false" or a missing key gives null to the
                                            // callback.
                                            if ("true".equals(result)) {
                                                // The whole ticket response, not the login page
                                                // data, goes to the caller, tagged with userType
                                                // "2". refreshJSUserStatus reads that tag with
                                                // optInt, which turns the string "2" into the int 2.
                                                object.put("userType", "2");
                                                if (callback != null) {
                                                    callback.loginSuccess(object);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.loginSuccess(null);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Reached when the ticket body is not valid JSON, or
                                            // when the put above fails.
                                            if (callback != null) {
                                                callback.loginSuccess(null);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.loginSuccess(null);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    if (callback != null) {
                                        callback.loginSuccess(null);
                                    }
                                }
                            });
                        } else {
                            // A login result without a token never triggers the ticket request.
                            if (callback != null) {
                                callback.loginSuccess(null);
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.loginSuccess(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.loginSuccess(null);
                    }
                }
            }

            @Override
            public void loginCancel() {
                if (callback != null) {
                    callback.loginCancel();
                }
            }
        });
    }

    /**
     * Uses an empty string where toLogin passes "1", and discards whatever the page returns.
     */
    public void toUserCenter(Activity activity, FrLoginCallback callback) {
        JSLoginActivity.intentActivityCallBack(activity, Constant.JSZW_FR_USERCENTER_URL, "", new FrLoginCallback() {
            @Override
            public void loginSuccess(JSONObject userInfoJson) {
                if (callback != null) {
                    // The caller always receives a new empty object, so success here carries no
                    // user data.
                    JSONObject result = new JSONObject();
                    callback.loginSuccess(result);
                }
            }

            @Override
            public void loginCancel() {
                if (callback != null) {
                    callback.loginCancel();
                }
            }
        });
    }

    /**
     * Has three outcomes: the refreshed user from the server, a -1 failure for a non-type-2 user,
     * or a -1 failure when nothing is stored.
     */
    public void refreshJSUserStatus(RequestCallBack<JSONObject> callBack) {
        String userinfo = SPUtils.init("user_info").getString("userinfo");
        if (!StringUtils.isEmpty(userinfo)) {
            try {
                JSONObject userObject = new JSONObject(userinfo);
                int userType = userObject.optInt("userType", 0);
                //userType为2表示法人用户
                if (userType == 2) {
                    JSUserModel model = new JSUserModel();
                    // The entire stored JSON string is sent as the request parameters, not just
                    // its token.
                    model.requestFrUserInfo(userinfo, new RequestCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject userinfo) {
                            if (callBack != null) {
                                callBack.onSuccess(userinfo);
                            }
                        }

                        @Override
                        public void onFail(int code, String error) {
                            // Logging out and clearing the cache happen before the callback, so
                            // the caller already sees the signed-out state.
                            ElderoJSSDKUtil.LoginOut();
                            model.clearJSSDKCache();
                            if (callBack != null) {
                                callBack.onFail(-1, "用户信息失效，请重新登录");
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onFail(-1, "当前非法人登录用户");
                    }
                }
            } catch (JSONException e) {
                // Stored text that is not valid JSON is rethrown unchecked to the caller instead
                // of being reported through callBack.
                throw new RuntimeException(e);
            }
        } else {
            if (callBack != null) {
                callBack.onFail(-1, "用户未登录");
            }
        }
    }

}
