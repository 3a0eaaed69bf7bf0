/*
 * Coalesces token requests behind one shared instance. getToken and refreshToken answer from
 * lastResult when it is under 2 seconds old. Otherwise they put callbacks in queues inherited from
 * SsoTokenManager and start a network call only when none is running: for getToken that means the
 * queue was empty, for refreshToken that the refreshing flag was clear. When a SsoTokenClient
 * observable completes, notifyTokenCallbacks or notifyRefreshCallbacks records lastResult and
 * drains the matching queue. The password is encoded according to encryptState before requestToken
 * runs. A refresh makes up to three retries, and a 401 while isAutoLogout is set calls
 * notifyRelogin.
 */
package com.quaralia.sso.token;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.config.UrlConfig;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.observer2.CallbackObserver2;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.sso.token2.SsoTokenClient;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * token 请求管理类（单例）
 */
public class TokenManager extends SsoTokenManager {
    /**
     * Adds a trailing slash to the configured URL, so "rest" becomes "rest/" and "rest/" stays
     * unchanged, then stores it in UrlConfig. A null value is stored as null.
     */
    protected TokenManager() {
        String restUrl = ConfigStorage.INSTANCE.getString("oauth-rest-url");
        //为restUrl 补充结尾的/
        if (restUrl != null && !restUrl.endsWith("/")) {
            restUrl = restUrl + "/";
        }
        UrlConfig.getInstance().put("oauth-rest-url", restUrl);
    }

    /**
     * Set under the lock in refreshToken and cleared only at the end of notifyRefreshCallbacks.
     * While it is true, further refreshToken calls just wait in the queue.
     */
    private boolean refreshing = false;            //是否正在刷新标识（刷新锁）
    private static volatile TokenManager instance;
    /**
     * Both notify methods write this field, so a recent getToken result also answers refreshToken
     * callers within the 2-second window, and the reverse.
     */
    private TokenResult lastResult;  // 缓存最近一次结果

    /**
     * 获取Token管理类的实例
     *
     * @return 单例
     */
    public static TokenManager getInstance2() {
        // Double-checked locking. The volatile field makes a thread that skips the lock see a
        // fully constructed instance.
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 销毁实例
     */
    public synchronized static void destroyInstance() {
        // Clearing the field makes the next getInstance2 build a new instance, which rereads the
        // configured URL.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * 获取Token
     *
     * @param acContext    请求上下文
     * @param loginId      用户的登录名称
     * @param passWord     用户的登录密码
     * @param encryptState 加密类型（0不加密；1摘要；其他国密sm2）
     * @param callback     回调接口
     */
    @Override
    public void getToken(final Context acContext, String loginId, final String passWord, final String encryptState,
                         final ResponseCallback<JsonObject> callback) {
        // A cache hit answers the caller without queuing it, so no request starts.
        if (checkCachedResult(callback)) return;
        synchronized (TokenManager.this) {
            //已有请求在进行，等待其结果回调
            boolean busy = !getTokenCallBacksQueue.isEmpty();
            if (null != callback) {
                getTokenCallBacksQueue.offer(callback);
            }
            if (busy) {
                return;
            }
            final String account;
            // An empty loginId falls back to the "loginid" field of the common info provider's
            // extra JSON.
            if (TextUtils.isEmpty(loginId)) {
                account = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
            } else {
                account = loginId;
            }
            // "0" sends the password unchanged and "1" sends HashUtil.digest of it. Any other
            // value, including null, goes through the SM2 plugin route.
            if (TextUtils.equals("0", encryptState)) {
                //未加密
                requestToken(account, passWord);
            } else if (TextUtils.equals("1", encryptState)) {
                //摘要加密
                requestToken(account, HashUtil.digest(passWord));
            } else {
                //国密算法加密
                final Map<String, String> params = new HashMap<>();
                params.put("method", "encryptSM2");
                params.put("plaintext", passWord);
                // Pubk is added only when a key is configured. Otherwise the params carry just
                // method and plaintext.
                String sm2PublicKey = ConfigStorage.INSTANCE.getString("sm2-public-key");
                if (!TextUtils.isEmpty(sm2PublicKey)) {
                    params.put("pubk", sm2PublicKey);
                }
                PluginRouter.getInstance().dispatch(acContext, "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        String cipherText = response.get("result").getAsString();
                        requestToken(account, cipherText);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                        // An encryption failure is reported with code 0 and drains the token queue
                        // like any other outcome.
                        notifyTokenCallbacks(0, "密码加密失败", null, false);
                    }
                });
            }
        }
    }

    /**
     * 刷新Token，失败时最多重试3次
     *
     * @param isAutoLogout 401时是否通知重新登录（true 是；false 否）
     * @param callback     回调接口
     */
    @Override
    public void refreshToken(boolean isAutoLogout, ResponseCallback<JsonObject> callback) {
        // The callback is queued before the lock and flag check, so every caller waits in the
        // queue but only the first one starts a refresh.
        if (checkCachedResult(callback)) return;
        if (null != callback) {
            refreshTokenCallBacksQueue.offer(callback);
        }
        synchronized (TokenManager.this) {
            if (refreshing) {
                return;
            }
            refreshing = true;
            // Stored on the instance, so it also decides whether a 401 from requestToken triggers
            // relogin.
            TokenManager.this.isAutoLogout = isAutoLogout;
            // Zero marks the first attempt, and refreshWithRetry counts retries upward from it.
            refreshWithRetry(0);  // 0表示初始重试次数
        }
    }

    /**
     * 2秒内已有结果时直接用缓存的结果回调
     *
     * @param callback 回调
     * @return 是否已用缓存结果回调
     */
    private boolean checkCachedResult(ResponseCallback<JsonObject> callback) {
        // A null callback is never answered from cache, so the caller goes on to start or join a
        // request. With timestamp 10000, a call at time 11500 is served from cache (9500 <=
        // 10000), but one at 12001 is not.
        if (callback == null) return false;
        if (lastResult != null && System.currentTimeMillis() - 2000 <= lastResult.timestamp) {
            if (lastResult.success) {
                callback.onResponse(lastResult.data);
            } else {
                callback.onFailure(lastResult.code, lastResult.message, lastResult.data);
            }
            return true;
        }
        return false;
    }

    /**
     * 内部类，用于封装请求结果
     */
    private static class TokenResult {
        /**
         * Records a finished token or refresh outcome together with the System.currentTimeMillis
         * time it was made.
         */
        int code;
        String message;
        JsonObject data;
        boolean success;
        long timestamp;

        public TokenResult(int code, String message, JsonObject data, boolean success, long timestamp) {
            this.code = code;
            this.message = message;
            this.data = data;
            this.success = success;
            this.timestamp = timestamp;
        }
    }

    /**
     * 通知所有token队列中的回调接口获取token的结果，同时会清空队列里面的所有内容
     *
     * @param code    结果code
     * @param msg     结果描述
     * @param data    携带的result
     * @param success 是否成功
     */
    protected synchronized void notifyTokenCallbacks(int code, String msg, final JsonObject data, boolean success) {
        // LastResult is assigned before any callback runs, so a callback that calls back into
        // getToken is answered from cache. The monitor is reentrant, so that call does not
        // deadlock.
        lastResult = new TokenResult(code, msg, data, success, System.currentTimeMillis());
        while (!getTokenCallBacksQueue.isEmpty()) {
            ResponseCallback<JsonObject> poll = getTokenCallBacksQueue.poll();
            // Poll returns null only when the queue is empty, which ends draining just as the loop
            // test would.
            if (null == poll) {
                return;
            }
            if (success) {
                poll.onResponse(data);
            } else {
                poll.onFailure(code, msg, data);
            }
        }
    }

    /**
     * 通知所有refreshToken队列中的回调接口刷新token的结果，同时会清空队列里面的所有内容
     *
     * @param code    结果code
     * @param msg     结果描述
     * @param data    返回的JsonObject结果
     * @param success 是否成功
     */
    protected synchronized void notifyRefreshCallbacks(int code, String msg, final JsonObject data, boolean success) {
        lastResult = new TokenResult(code, msg, data, success, System.currentTimeMillis());
        while (!refreshTokenCallBacksQueue.isEmpty()) {
            ResponseCallback<JsonObject> poll = refreshTokenCallBacksQueue.poll();
            if (null == poll) {
                return;
            }
            if (success) {
                poll.onResponse(data);
            } else {
                poll.onFailure(code, msg, data);
            }
        }
        // Clearing the flag after draining lets the next refreshToken start a new request.
        refreshing = false;
    }

    /**
     * GetAuthCode subscribes to whatever this returns, so a subclass can override it to change the
     * source.
     */
    protected Observable<BaseData<JsonObject>> getAuthCodeObservable() {
        return SsoTokenClient.getAuthCode();
    }


    /**
     * 获取授权凭证（TokenManager）
     *
     * @param callback 回调
     */
    @Override
    public void getAuthCode(ResponseCallback<JsonObject> callback) {
        getAuthCodeObservable()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new CallbackObserver2(callback));
    }

    protected Observable<BaseData<JsonObject>> cancelAuthorizeObservable() {
        return SsoTokenClient.cancelAuthorize();
    }

    /**
     * 取消应用授权
     *
     * @param callback 回调
     */
    @Override
    public void cancelAuthorize(ResponseCallback<JsonObject> callback) {
        cancelAuthorizeObservable()
                .compose(LoadingTransformers.createTransformerWithFlag(false))
                .subscribe(new CallbackObserver2(callback));
    }

    /**
     * 获取Token的Observable
     *
     * @param loginID  登录名
     * @param password 密码
     * @param params   额外参数
     * @return Observable对象
     */
    @java.lang.SuppressWarnings("squid:S1452")
    protected Observable<BaseData<JsonObject>> getTokenObservable(
            String loginID, String password, Map<String, String> params) {
        return SsoTokenClient.getToken(loginID, password, params);
    }

    /**
     * 使用登录名和密码请求token
     *
     * @param account  登录名称
     * @param passWord 用户密码
     */
    protected void requestToken(String account, String passWord) {
        // ExtraParams comes from the superclass and is sent with every token request.
        getTokenObservable(account, passWord, extraParams)
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        handleResult(data);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg, JsonObject response) {
                        // IsAutoLogout holds whatever the most recent refreshToken call stored, so
                        // an earlier refresh decides whether this 401 triggers relogin.
                        if (401 == errorCode && isAutoLogout) {
                            triggerRelogin(); // 通知重新登录
                        }
                        notifyTokenCallbacks(errorCode, errorMsg, response, false);
                    }

                    protected void handleResult(JsonObject data) {
                        try {
                            // If saveToken throws, the error is printed and the callbacks still
                            // receive success with the data.
                            saveToken(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyTokenCallbacks(-1, "", data, true);
                    }
                });
    }


    protected Observable<BaseData<JsonObject>> refreshTokenObservable(Map<String, String> params) {
        return SsoTokenClient.refreshToken(params);
    }

    /**
     * 封装重试异步请求（避免重复回调）
     *
     * @param retryCount 当前重试次数（0表示初始请求）
     */
    protected void refreshWithRetry(int retryCount) {
        refreshTokenObservable(extraParams)
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        handleResult(data);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg, JsonObject response) {
                        // A 401 with isAutoLogout set fails at once without retrying. Other errors
                        // retry while retryCount is below 3, so retry counts 0 through 3 give at
                        // most four requests before failure is reported.
                        if (401 == errorCode && isAutoLogout) {
                            triggerRelogin();
                            notifyRefreshCallbacks(errorCode, errorMsg, response, false);
                        } else if (retryCount < 3) { // 最大重试3次
                            refreshWithRetry(retryCount + 1); // 递归重试
                        } else {
                            notifyRefreshCallbacks(errorCode, errorMsg, response, false);
                        }
                    }

                    protected void handleResult(JsonObject data) {
                        try {
                            saveToken(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyRefreshCallbacks(-1, "", data, true);
                    }
                });
    }


    /**
     * Runs notifyRelogin under this instance's monitor, the same lock the notify methods hold.
     */
    protected synchronized void triggerRelogin() {
        notifyRelogin();
    }

}
