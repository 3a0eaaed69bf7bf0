/*
 * retryWhen handler for token errors, whether they arrive as exceptions from
 * GsonResponseBodyConverter or as HTTP status codes. There are two shared instances. With
 * handleKick set, an expired token triggers a forced refresh through PluginRouter and then a
 * retry, limited per URL. In both instances, a kicked or unauthorized token posts an EventBus code
 * event (258 or 257), unless a kicked dialog is already flagged. Every other case is passed on as
 * an error.
 */
package com.quaralia.core.rxjava.handler;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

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

import org.greenrobot.eventbus.EventBus;
import retrofit2.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听错误，如果是token问题，就处理的类
 */
public class TokenErrorHandler implements Function {

    /**
     * Used when handleKick is true; lenientInstance serves false, and each keeps its own retry
     * counts.
     */
    private static TokenErrorHandler strictInstance;
    private static TokenErrorHandler lenientInstance;
    private final ICommonInfoProvider infoProvider;
    private boolean handleKick = false;
    /**
     * Keyed by the raw response's toString and guarded by synchronizing on the map itself.
     */
    private HashMap<String, Integer> retryCounts;

    @Override
    public Object apply(Object o) throws Exception {
        return handleError(((Observable<Throwable>) o));
    }

    private TokenErrorHandler(boolean handleKicked) {
        this.infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        this.retryCounts = new HashMap<>();
        this.handleKick = handleKicked;
    }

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

    public ObservableSource<?> handleError(Observable<Throwable> o) {
        return o.flatMap(e -> handleThrowable(e));
    }

    private ObservableSource handleThrowable(Throwable throwable) throws Exception {
        // The three checks use the exception type or the HTTP status code: 403 means expired, 417 kicked, 406
        // not authorized.
        boolean isExpired = throwable instanceof TokenInvalidException || (throwable instanceof HttpException && ((HttpException) throwable).code() == 403);
        boolean isKicked = throwable instanceof TokenKickedException || (throwable instanceof HttpException && ((HttpException) throwable).code() == 417);
        // A TokenKickedException sets both isKicked and notAuthorized; the kicked branch is
        // checked first.
        boolean notAuthorized = throwable instanceof TokenKickedException || (throwable instanceof HttpException && ((HttpException) throwable).code() == 406);

        // May be null; the dialog checks read the kickedTokendDialog extra from this activity's
        // intent.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        // Without handleKick, an expired token falls through to the checks below and ends as an
        // error unless it is also kicked or unauthorized.
        if (handleKick && isExpired) {
            // 没有当前界面或被踢框已弹出时不刷新
            if (activity == null || activity.getIntent().getBooleanExtra("kickedTokendDialog", false)) {
                // Returning the error ends retrying, so the request fails with its original token
                // error.
                return Observable.error(throwable);
            }

            // 获取重试次数
            try {
                // Counted per URL. Errors one to three for a URL each trigger a refresh, storing
                // 1, 2 and 3. The fourth passes the error on and clears every URL's count. A
                // TokenInvalidException is not an HttpException, so the cast fails and it is never counted.
                String url = ((HttpException) throwable).response().raw().toString();
                synchronized (retryCounts) {
                    Integer count = retryCounts.get(url);
                    if (count != null && count >= 3) {
                        retryCounts.clear();
                        return Observable.error(throwable);
                    }
                    // For example, a stored 2 is unboxed, incremented and stored as 3.
                    retryCounts.put(url, count == null ? 1 : ++count);
                }
            } catch (Exception e) {
                // 取不到请求地址时不计数
            }
            // 刷新TOKEN
            return refreshTokenFlow();
        }
        // 判断是否重复弹出被踢框
        boolean dialogIsShowing = activity != null && activity.getIntent().getBooleanExtra("kickedTokendDialog", false);
        if (isKicked && !dialogIsShowing) {
            // A missing sequenceid gives an empty string, which sends the flow to event 258.
            String sequenceId = infoProvider.getExtraJson().optString("sequenceid", "");
            // 有ccim或rongy且有sequenceid时交给后续处理，否则发送258事件
            if ((infoProvider.hasPermission("ccim") || infoProvider.hasPermission("rongy"))
                    && !TextUtils.isEmpty(sequenceId)) {
                // The error is passed on, leaving the kicked case to the subscriber's error path.
                return Observable.error(throwable);
            } else {
                // emitCode emits no item, so no retry is triggered; only the event is posted.
                return emitCode(258);
            }
        } else if (notAuthorized && !dialogIsShowing) {
            return emitCode(257);
        } else {
            return Observable.error(throwable);
        }
    }

    private Observable refreshTokenFlow() {
        // The refresh is dispatched on io and observed on the main thread; its result item makes
        // retryWhen resubscribe the request.
        return Observable.create((ObservableOnSubscribe<Object>) this::refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Success emits the result. Failure always emits TokenInvalidException with the message the
     * requester's page is given (刷新token失败). Nothing is emitted once the emitter is disposed.
     */
    private void refreshToken(ObservableEmitter e) throws Exception {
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
                        if (!e.isDisposed()) {
                            // The emitted JSON serves only as the retry signal; its content is not
                            // checked.
                            e.onNext(result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error, JsonObject response) {
                        if (!e.isDisposed()) {
                            e.onError(new TokenInvalidException("刷新token失败"));
                        }
                    }
                });

    }

    /**
     * 发送code的事件
     */
    private <T> Observable<T> emitCode(final int code) {
        // The event is posted on the main thread when retryWhen subscribes to this source.
        return Observable.create((ObservableOnSubscribe<T>) e -> postCodeEvent(code, e)).subscribeOn(AndroidSchedulers.mainThread());
    }

    private static void postCodeEvent(int code, ObservableEmitter e) throws Exception {
        // EventMessage carries the 257 or 258 chosen in handleThrowable to subscribers of the
        // default EventBus.
        EventBus.getDefault().post(new EventMessage(code));
        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

}
