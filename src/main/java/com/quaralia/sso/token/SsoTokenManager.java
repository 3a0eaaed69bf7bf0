/*
 * Obtains, refreshes and caches one login token for the whole process and hands the outcome to
 * callers through ResponseCallback. Callers of getToken or refreshToken put their callbacks in a
 * queue. One shared dispatcher callback per kind drains that queue when the request finishes, so
 * overlapping callers share a single request. isGettingToken and callBack record which kind of
 * request is in flight. requestToken parses the server envelope, saveToken stores the token with a
 * computed expiry, and a 401 with auto-logout set leads to either a 1001 failure or a relogin
 * event. getLatestToken runs on its own thread and may block there waiting for a refresh.
 */
package com.quaralia.sso.token;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.sso.R;
import com.quaralia.sso.bean.SsoConfigBean;
import com.quaralia.sso.bean.TokenBean;
import com.quaralia.sso.mobile.SsoMobileLoginClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SsoTokenManager {
    private static volatile SsoTokenManager instance;
    /**
     * There is one thread for every getLatestToken call, so their map steps run one at a time, and
     * a call that blocks in getNewToken holds back the ones behind it.
     */
    protected static Scheduler singleScheduler = RxJavaPlugins.createSingleScheduler(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("Epoint-Thread-sso-getLatestToken");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });

    protected Gson gson ;

    protected SsoConfigBean ssoConfigBean;
    protected TokenBean tokenBean;
    /**
     * Set in requestToken just before sending and cleared when the response or failure arrives.
     * One flag covers both request kinds, so callBack is needed to tell which kind is running.
     */
    protected volatile boolean isGettingToken = false;
    @Deprecated
    protected volatile ResponseCallback<JsonObject> refreshTokenUniCallback;
    @Deprecated
    protected volatile ResponseCallback<JsonObject> getTokenUniCallback;
    /**
     * Dispatcher of the request that started most recently, whether getToken or refresh.
     * dealUnlogin reports 1001 to it.
     */
    protected ResponseCallback<JsonObject> callBack;
    /**
     * Transport-failure retries left for a refresh: 3 allows up to three resends, so four attempts
     * in all.
     */
    @Deprecated
    protected volatile int refreshTokenMaxCount = 3;
    protected Map<String, String> extraParams;

    /**
     * Taken from the last refreshToken call that sent a request. It is read on a 401 for either
     * request kind and when a refresh is retried.
     */
    protected volatile boolean isAutoLogout = false;
    protected LinkedBlockingQueue<ResponseCallback<JsonObject>> refreshTokenCallBacksQueue;
    protected LinkedBlockingQueue<ResponseCallback<JsonObject>> getTokenCallBacksQueue;

    /**
     * Time of the last token save, in milliseconds since 1970, kept as a string and saved under
     * key_userGetTokenTime.
     */
    protected String lastGetTokenTime;

    /**
     * Each getLatestToken call overwrites this, so destroy disposes only the most recent
     * subscription.
     */
    private Disposable getLatestTokenDisposable;

    protected SsoTokenManager(){
        gson = new Gson();
        refreshTokenCallBacksQueue = new LinkedBlockingQueue<>();
        getTokenCallBacksQueue = new LinkedBlockingQueue<>();
        lastGetTokenTime = ConfigStorage.INSTANCE.getString("key_userGetTokenTime");

        // Only the client id and scope are loaded from storage; other SsoConfigBean fields keep
        // their defaults until setSsoInfo is called again.
        SsoConfigBean ssoConfigBean = new SsoConfigBean();
        ssoConfigBean.oauthclientid = ConfigStorage.INSTANCE.getString("oauth-client-id");
        ssoConfigBean.oauthscope = ConfigStorage.INSTANCE.getString("oauth-client-scope");
        setSsoInfo(ssoConfigBean);

        // The cached token JSON goes both to the provider's extra JSON and into tokenBean. If it
        // is not a valid JSON object, the JSONException skips both steps, tokenBean stays null and
        // isExpires reports it as expired.
        String tokenStr = ConfigStorage.INSTANCE.getString("key_userToken");
        if (!TextUtils.isEmpty(tokenStr)) {
            try {
                ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
                provider.setExtraJson(new JSONObject(tokenStr));
                tokenBean = gson.fromJson(tokenStr, TokenBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking on the volatile instance, so the constructor's storage reads run once
     * per instance.
     */
    public static SsoTokenManager getInstance() {
        if (instance == null) {
            synchronized (SsoTokenManager.class) {
                if (instance == null) {
                    instance = new SsoTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same class lock as getInstance's inner block; the next getInstance builds a new
     * instance that reloads everything from storage.
     */
    public synchronized static void destroySsoModel(){
        if(instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    protected void destroy(){
        if(getLatestTokenDisposable != null && !getLatestTokenDisposable.isDisposed()){
            getLatestTokenDisposable.dispose();
        }

        // Callbacks still queued are dropped without being called.
        refreshTokenCallBacksQueue.clear();
        getTokenCallBacksQueue.clear();

        // Setting the dispatchers to null makes the next getToken or refreshToken build new ones
        // over the queues.
        refreshTokenUniCallback = null;
        getTokenUniCallback = null;
    }

    /**
     * 设置账号登录接口sso相关参数
     *
     * @param ssoInfo
     */
    public void setSsoInfo(SsoConfigBean ssoInfo) {
        this.ssoConfigBean = ssoInfo;
    }

    /**
     * 获取账号登录接口sso相关参数
     */
    public SsoConfigBean getSsoInfo() {
        return ssoConfigBean;
    }

    /**
     * 设置账号接口需要的额外参数
     *
     * @param params 需要传递的额外参数
     */
    public void setExtraParams(Map<String, String> params) {
        this.extraParams = params;
    }

    /**
     * Fans one result out to every queued callback in FIFO order, using poll until the queue is
     * empty. Each callback is called once, and callbacks queued while the loop runs get the same
     * result.
     */
    protected ResponseCallback<JsonObject> getUniCallback(final LinkedBlockingQueue<ResponseCallback<JsonObject>> callbacks) {
        final ResponseCallback<JsonObject> uniCallback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                while (!callbacks.isEmpty()) {
                    ResponseCallback<JsonObject> callback = callbacks.poll();
                    if (callback != null) callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject result) {
                while (!callbacks.isEmpty()) {
                    ResponseCallback<JsonObject> callback = callbacks.poll();
                    if (callback != null) callback.onFailure(code, errorText, result);
                }
            }
        };
        return uniCallback;
    }

    /**
     * 账号密码获取token
     *
     * @param userName 用户名，为空时使用当前用户的loginid
     * @param password 密码明文
     * @param callback 回调函数，成功时onResponse返回服务器返回的custom信息，失败时回调onFailure
     */
    public void getToken(Context context,String userName, String password, String encryptType, ResponseCallback<JsonObject> callback) {
        // The callback is queued before the in-flight check, so a caller that arrives during a
        // request still gets that request's result.
        if (callback != null) getTokenCallBacksQueue.offer(callback);
        // Lazy creation with a second check under the lock, so both kinds never end up with two
        // dispatchers over one queue.
        if (getTokenUniCallback == null)
            synchronized (this) {
                if (getTokenUniCallback == null)
                    getTokenUniCallback = getUniCallback(getTokenCallBacksQueue);
            }
        synchronized (this) {
            // While a getToken request is in flight, this call only queues its callback and sends
            // nothing; an in-flight refresh does not hold it back.
            if (checkIsRequesting(getTokenUniCallback)) {
                return;
            }
            callBack = getTokenUniCallback;
            // An empty user name falls back to the loginid in the provider's extra JSON, which
            // saveToken and the constructor fill from the token.
            if (TextUtils.isEmpty(userName)) {
                ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
                userName = provider.getExtraJson().optString("loginid");
            }
            final String username = userName;

            // The plaintext password is sent to the plugin operation with method encryptSM2. The
            // "result" string from its reply is what goes into the password login request.
            Map<String, String> params=new HashMap<>();
            params.put("method","encryptSM2");
            params.put("plaintext",password);
            PluginRouter.getInstance().dispatch(context, "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    String result=response.get("result").getAsString();
                    requestToken(SsoMobileLoginClient.passwordLogin(ssoConfigBean,username,result,extraParams), false, getTokenUniCallback);
                }

                @Override
                public void onFailure(int code, String errorText, JsonObject error) {
                    // Encryption failures reach every queued getToken callback as code 0 with a
                    // fixed message and no data.
                    getTokenUniCallback.onFailure(0,"密码加密失败",null);
                }
            });
        }
    }
    /**
     * 刷新token
     *
     * @param needAutoLogout 当验证身份失效后，是否需要自动给出提示请求用户重新登录，true为需要。
     */
    public void refreshToken(boolean needAutoLogout,ResponseCallback<JsonObject> callback) {
        if (callback!=null) {
            refreshTokenCallBacksQueue.offer(callback);
        }
        if (refreshTokenUniCallback == null)
            synchronized (this) {
                if (refreshTokenUniCallback == null)
                    refreshTokenUniCallback = getUniCallback(refreshTokenCallBacksQueue);
            }
        synchronized (this) {
            if(checkIsRequesting(refreshTokenUniCallback)) return;
            callBack = refreshTokenUniCallback;
            // Stored before sending so that a 401 on this request and any retry after a transport
            // failure use this caller's setting.
            isAutoLogout = needAutoLogout;
            requestToken(SsoMobileLoginClient.refreshLogin(ssoConfigBean, extraParams), true, refreshTokenUniCallback);
        }
    }

    /**
     * 刷新token(如果token过期)
     *
     * @param needAutoLogout 当验证身份失效后，是否需要自动给出提示请求用户重新登录，true为需要。
     * @param callback       回调结果，token未过期时返回null
     */
    public void refreshTokenIfExpires(boolean needAutoLogout, ResponseCallback<JsonObject> callback) {
        // If the token is still valid no request is made and the callback gets null, not the
        // token.
        if (isExpires(tokenBean)) {
            refreshToken(needAutoLogout, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    public void getAuthCode(ResponseCallback<JsonObject> callback) {
        // A null Call from the client means no request can be made; the callback then gets -1 with
        // no text. Token auto-refresh is turned off for this request.
        Call<ResponseBody> request = SsoMobileLoginClient.getOneTimePassword();
        if (request != null) {
            new SimpleRequest<ResponseBody>(request, callback)
                    .setAutoRefreshToken(false)
                    .call();
        } else {
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
        }
    }

    /**
     * 注销登录
     */
    public void cancelAuthorize(ResponseCallback<JsonObject> callback) {
        // This only sends the logout request; tokenBean and the stored token stay unchanged.
        Call<ResponseBody> request = SsoMobileLoginClient.logout(getSsoInfo());
        new SimpleRequest<ResponseBody>(request, callback).call();
    }

    /**
     * expires_since1970 is an absolute time in milliseconds that saveToken has already reduced by
     * the safety margin. A value of zero or less, or one at or before the current time, counts as
     * expired.
     */
    public boolean isExpires(TokenBean tokenBean) {
        //没有存储token信息
        if (tokenBean == null) {
            return true;
        }
        //未设置失效时间或已到失效时间均视为过期
        if (tokenBean.expires_since1970 > 0 && tokenBean.expires_since1970 > System.currentTimeMillis()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only when a request is in flight and it was started for this same dispatcher. An
     * in-flight request of the other kind does not count.
     */
    protected boolean checkIsRequesting(ResponseCallback<JsonObject> callback) {
        if (isGettingToken && callBack == callback) {
            return true;
        } else {
            return false;
        }
    }

    protected void requestToken(Call<ResponseBody> request, final boolean useRefreshToken, final ResponseCallback<JsonObject> callback) {
        // A null Call fails at once with code 0 and leaves isGettingToken unset; callback must not
        // be null on this path.
        if (request == null) {
            callback.onFailure(0, null, null);
            return;
        }
        isGettingToken = true;
        new SimpleRequest<>(request, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared before any callback runs so that a callback starting a new request is
                // not treated as in flight.
                isGettingToken = false;
                // Any HTTP response, whatever its status, gives a refresh its full retry budget
                // again.
                if (useRefreshToken) refreshTokenMaxCount = 3;
                int code = response.code();
                String data = null;
                // Falls back to errorBody so a non-2xx body can still be read; string() consumes
                // the body, so it is read only once.
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }

                if (body != null) {
                    try {
                        data = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                JsonObject dataJObject = null;
                String resultMsg = "";
                // Success needs HTTP 200 and an envelope status code of 1 or 200, as in
                // {"status":{"code":1},"custom":{...}}. Only then is "custom" saved and passed on.
                // A parse error, missing fields or another status fall through to onFailure(200,
                // status text, parsed object).
                if (200 == code && data != null) {
                    try {
                        dataJObject = new JsonParser().parse(data).getAsJsonObject();
                        JsonObject statusJobj = dataJObject.get("status").getAsJsonObject();
                        int status = statusJobj.get("code").getAsInt();
                        if (statusJobj.has("text") && statusJobj.get("text") != null) {
                            resultMsg = statusJobj.get("text").getAsString();
                        }
                        if (status == 1 || status == 200) {
                            JsonObject customJObj = dataJObject.get("custom").getAsJsonObject();
                            saveToken(customJObj);
                            if (callback != null) callback.onResponse(customJObj);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (401 == code && isAutoLogout) {
                    dealUnlogin(response);
                    return;
                }

                // For example, HTTP 500 reaches the callers as onFailure(500, "", null), because
                // the body is only parsed for 200.
                if (callback != null) callback.onFailure(code, resultMsg, dataJObject);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                isGettingToken = false;

                if (useRefreshToken) {
                    // Transport failures of a refresh are retried while retries remain and a
                    // network is available (type not -1). The counter goes back to 3 once a
                    // response arrives, retries run out or there is no network.
                    if (refreshTokenMaxCount >= 1 && DeviceUtil.getNetworkType(AppContext.getApplication()) != -1) {
                        refreshTokenMaxCount--;
                        refreshToken(isAutoLogout, callback);
                        return;
                    } else {
                        refreshTokenMaxCount = 3;
                    }
                }

                // Transport failures of getToken, and refreshes with no retries left or no
                // network, report code 0 with empty text.
                if (callback != null) callback.onFailure(0, "", null);

            }
        })
                .setAutoRefreshToken(false)
                .call();
    }

    /**
     * 保存当前token信息
     *
     */
    public synchronized void saveToken(JsonObject customJObj) throws JSONException{
        // Worked example: expires_in 7200 s and a margin of 180 s give expires_since1970 = now +
        // 7,200,000 − 180,000 = now + 7,020,000 ms. The token is treated as expired three minutes
        // early.
        long getTokenTime=System.currentTimeMillis();
        tokenBean = gson.fromJson(customJObj, TokenBean.class);

        lastGetTokenTime = String.valueOf(getTokenTime);
        // The margin in seconds comes from the sso_expires_margin string resource, with 180 as the
        // default.
        int millisecond = StringUtil.toIntWithDefault(AppContext.getApplication().getString(R.string.sso_expires_margin), 180);

        tokenBean.expires_since1970 =  getTokenTime + tokenBean.expires_in * 1000L  - millisecond * 1000;
        // The expiry is written into the same JSON object that requestToken then passes to
        // callers, so they and the provider both see it.
        customJObj.addProperty("expires_since1970",tokenBean.expires_since1970);
        ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
        provider.setExtraJson(new JSONObject(customJObj.toString()));

        // Only the save time is stored here; this method does not write key_userToken.
        ConfigStorage.INSTANCE.putString("key_userGetTokenTime",lastGetTokenTime);
    }

    protected synchronized void dealUnlogin(Response<ResponseBody> response) {

        // checkToken tells whether the request that got the 401 used the token that is current
        // now.
        boolean isNewestToken = checkToken(response);

        // If the token has changed since the request was sent, only the current dispatcher is
        // failed with 1001 and no relogin is requested.
        if (!isNewestToken) {
            if (callBack != null) {
                callBack.onFailure(1001, null, null);
            }
        } else {
            notifyRelogin();
        }
    }

    protected void notifyRelogin() {
        // Event code 257 goes to the default EventBus; subscribers decide what relogin means.
        EventBus.getDefault().post(new EventMessage(257));
    }

    /**
     * 获取tokenBean信息，获取失败过期则会重新尝试获取新token
     */
    public void getLatestToken(ResponseCallback<JsonObject> callback) {
        // The nanoTime value only starts the chain; map ignores it.
        getLatestTokenDisposable =  Single.just(System.nanoTime())
                .map(new Function<Long, JsonObject>() {
                    @Override
                    public JsonObject apply(Long o) throws Exception {
                        // The token is read only when the provider reports offline mode. Otherwise
                        // the chain errors and the callback gets -1 with the exception message.
                        if(ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                            // The app info is parsed first; when that gives null, the token stored
                            // under key_userToken is used instead.
                            tokenBean = gson.fromJson(ServiceLocator.requireService(ICommonInfoProvider.class).getAppInfo().toString(), TokenBean.class);
                            if(tokenBean == null){
                                tokenBean = gson.fromJson(ConfigStorage.INSTANCE.getString("key_userToken"), TokenBean.class);
                            }

                            if (isExpires(tokenBean)) {
                                // This blocks the single scheduler thread until the refresh ends
                                // or 20 seconds pass.
                                return getNewToken();
                            } else {
                                return gson.toJsonTree(tokenBean).getAsJsonObject();
                            }
                        }else{
                            throw new Exception("当前用户身份获取失败");
                        }
                    }
                })
                .subscribeOn(singleScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>(){
                    @Override
                    public void accept(JsonObject token) throws Exception {
                        if(callback != null) callback.onResponse(token);
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        if(callback != null) callback.onFailure(-1,e.getMessage(),null);
                    }
                });
    }

    /**
     * Turns the asynchronous refresh into a blocking call for the map step: the callback fills
     * json and counts the latch down, and this thread waits on it.
     */
    private JsonObject getNewToken() throws Exception {
        final JsonObject json = new JsonObject();
        // A one-element array because the anonymous callback cannot assign a captured local.
        final boolean[] failed = new boolean[1];

        CountDownLatch latch = new CountDownLatch(1);
        // needAutoLogout is true, so a 401 goes to dealUnlogin. On the relogin branch this
        // callback is never called and the wait runs the full 20 seconds.
        refreshToken(true, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                //拷贝返回的全部字段
                if(response != null){
                    for(String key : response.keySet()){
                        json.add(key,response.get(key));
                    }
                }
                latch.countDown();
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject result) {
                json.addProperty("code",code);
                json.addProperty("errorText",errorText);
                json.add("data",result);
                failed[0] = true;
                latch.countDown();
            }
        });
        // The timeout result is ignored; the outcome depends only on what json holds.
        latch.await(20, TimeUnit.SECONDS);
        // An empty json means either a timeout or a successful refresh that returned nothing, and
        // both become an exception.
        if(json.size()>0){
            if(failed[0]){
                // addProperty with a null errorText stores JsonNull, so that case gets the fixed
                // message.
                throw new Exception(json.get("errorText").isJsonNull() ? "获取数据失败" : json.get("errorText").getAsString());
            }
            try {
                // The parse only checks that the copied fields map onto TokenBean; its result is
                // discarded and json itself is returned.
                gson.fromJson(json, TokenBean.class);
            }catch (JsonSyntaxException ex){
                ex.printStackTrace();
                throw new Exception(json.get("errorText").getAsString());
            }
            return json;
        }else{
            throw new Exception("获取数据失败");
        }
    }

    private boolean checkToken(Response<ResponseBody> response) {
        boolean result = true;
        //请求头未携带token，或携带的token与当前token一致时，视为最新token
        String token = response.raw().request().header("Authorization");

        // A request without an Authorization header counts as using the newest token, so it leads
        // to relogin.
        if (TextUtils.isEmpty(token)) {
            return result;
        }
        result = TextUtils.equals(AuthManager.getAuthorization(), token);
        return result;
    }
}
