package com.quaralia.core.rxjava.handler;

import android.app.Activity;
import android.text.TextUtils;

import b.a.d.e_2;
import b.a.k;
import b.a.l;
import b.a.m;
import b.a.n;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.exception.TokenInvalidException;
import com.quaralia.core.rxjava.exception.TokenKickedException;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import f.h;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听错误，如果是token问题，就处理的类
 */
public class TokenErrorHandler implements e_2 {

    /**
     * One instance per handleKick value, so callers sharing a flag also share retryCounts.
     */
    private static TokenErrorHandler strictInstance;
    private static TokenErrorHandler lenientInstance;
    private final ICommonInfoProvider infoProvider;
    private boolean handleKick = false;
    private HashMap<String, Integer> retryCounts;

    @Override
    public Object apply(Object o) throws Exception {
        return handleError(((k<Throwable>) o));
    }

    private TokenErrorHandler(boolean handleKicked) {
        this.infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        this.retryCounts = new HashMap<>();
        this.handleKick = handleKicked;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances for the same flag.
     */
    public static synchronized TokenErrorHandler getInstance(boolean handleKicked) {
        if (handleKicked) {
            if (strictInstance == null) {
                strictInstance = new TokenErrorHandler(true);
            }
            return strictInstance;
        } else {
            if (lenientInstance == null) {
                lenientInstance = new TokenErrorHandler(false);
            }
            return lenientInstance;
        }
    }

    public n<?> handleError(k<Throwable> o) {
        return o.b(e -> handleThrowable(e));
    }

    private n handleThrowable(Throwable throwable) throws Exception {
        // The three checks use the exception type or h's a(): 403 means expired, 417 kicked, 406
        // not authorized.
        boolean isExpired = throwable instanceof TokenInvalidException || (throwable instanceof h && ((h) throwable).a() == 403);
        boolean isKicked = throwable instanceof TokenKickedException || (throwable instanceof h && ((h) throwable).a() == 417);
        boolean notAuthorized = throwable instanceof TokenKickedException || (throwable instanceof h && ((h) throwable).a() == 406);

        Activity activity = AppManager.getInstance().getCurrentActivity();
        // Only the handleKick instance refreshes expired tokens. The other instance falls through
        // to the kicked and not-authorized checks.
        if (handleKick && isExpired) {
            // 没有当前界面或被踢框已弹出时不刷新
            if (activity == null || activity.getIntent().getBooleanExtra("kickedTokendDialog", false)) {
                return k.a(throwable);
            }

            // 获取重试次数
            try {
                // Counted per URL. Errors one to three for a URL each trigger a refresh, storing
                // 1, 2 and 3. The fourth passes the error on and clears every URL's count. A
                // TokenInvalidException is not an h, so the cast fails and it is never counted.
                String url = ((h) throwable).c().e().toString();
                Integer count = retryCounts.get(url);
                if (count != null && count >= 3) {
                    retryCounts.clear();
                    return k.a(throwable);
                }
                retryCounts.put(url, count == null ? 1 : ++count);
            } catch (Exception e) {
                // 取不到请求地址时不计数
            }
            // 刷新TOKEN
            return refreshTokenFlow();
        }
        // 判断是否重复弹出被踢框
        boolean dialogIsShowing = activity != null && activity.getIntent().getBooleanExtra("kickedTokendDialog", false);
        if (isKicked && !dialogIsShowing) {
            String sequenceId = infoProvider.getExtraJson().optString("sequenceid", "");
            // 有ccim或rongy且有sequenceid时交给后续处理，否则发送258事件
            if ((infoProvider.hasPermission("ccim") || infoProvider.hasPermission("rongy"))
                    && !TextUtils.isEmpty(sequenceId)) {
                return k.a(throwable);
            } else {
                return emitCode(258);
            }
        } else if (notAuthorized && !dialogIsShowing) {
            return emitCode(257);
        } else {
            return k.a(throwable);
        }
    }

    /**
     * refreshToken runs once for each subscription.
     */
    private k refreshTokenFlow() {
        return k.a((m<Object>) this::refreshToken)
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());
    }

    /**
     * Success emits the result. Failure always emits TokenInvalidException, carrying the response
     * JSON when there is one and a fixed message otherwise. Nothing is emitted once e.b() is true.
     */
    private void refreshToken(l e) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("method", "refreshToken");
        map.put("isforce", "1");

        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sso.provider.serverOperation", map,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        onRefreshed(response);
                    }

                    private Object successMessage() {
                        return "token刷新成功:" + infoProvider.getAppInfo().toString();
                    }

                    public void onRefreshed(JsonObject result) {
                        LogFacade.verbose(() -> successMessage());
                        if (!e.b()) {
                            e.a(result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error, JsonObject response) {
                        if (!e.b()) {
                            if (response != null) {
                                e.a(new TokenInvalidException(response.toString()));
                            } else {
                                e.a(new TokenInvalidException("刷新token失败"));
                            }
                        }
                    }
                });

    }

    /**
     * 发送code的事件
     */
    private <T> k<T> emitCode(final int code) {
        // Posts an EventMessage with the code (257 or 258 here), then completes without emitting
        // an item.
        return k.a((m<T>) e -> postCodeEvent(code, e)).b(b.a.a.b.a_2.a());
    }

    private static void postCodeEvent(int code, l e) throws Exception {
        org.greenrobot.eventbus.c_2.a().d(new EventMessage(code));
        if (!e.b()) {
            e.c();
        }
    }

}
