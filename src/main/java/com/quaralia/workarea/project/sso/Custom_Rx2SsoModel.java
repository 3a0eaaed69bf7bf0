/*
 * Obtains and refreshes SSO tokens as a process-wide singleton built on SsoTokenManager. Each
 * getToken or refreshToken call adds its callback to a queue kept per operation, and one combined
 * callback per operation delivers the result of the running request to that queue. Passwords go
 * out plain, hashed, or encrypted through a plugin before requestToken sends them through
 * Custom_RxAuthApiObservable. requestToken and baseRefreshToken share the isGettingToken flag and
 * the refreshTokenMaxCount retry budget, and save the returned token. On a 401 with auto-logout
 * enabled, they trigger a relogin notice.
 */
package com.quaralia.workarea.project.sso;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.config.UrlConfig;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.observer2.CallbackObserver2;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.sso.token.SsoTokenManager;
import com.quaralia.sso.token2.SsoTokenClient;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class Custom_Rx2SsoModel extends SsoTokenManager {
	
	/**
	 * Volatile, so the double-checked null test in getInstance sees a fully built instance from
	 * other threads.
	 */
	private static volatile Custom_Rx2SsoModel tokenPresenter;
	public static Custom_Rx2SsoModel getInstance() {
		if (tokenPresenter == null) {
			synchronized (Custom_Rx2SsoModel.class) {
				if (tokenPresenter == null) {
					tokenPresenter = new Custom_Rx2SsoModel();
				}
			}
		}
		return tokenPresenter;
	}

	/**
	 * Static synchronized, so it holds the same class lock as the block in getInstance. After
	 * destroy, the field is nulled and the next getInstance builds a new model, which runs the URL
	 * normalization again.
	 */
	public static synchronized void destroySsoModel() {
		if (tokenPresenter != null) {
			tokenPresenter.destroy();
			tokenPresenter = null;
		}
	}
	
	/**
	 * Ensures the configured token URL ends in a slash before publishing it to UrlConfig, e.g.
	 * "a/oauth" becomes "a/oauth/"; a missing value is stored as null.
	 */
	protected Custom_Rx2SsoModel() {
		// 链接结尾补充/
		String tokenUrl = ConfigStorage.INSTANCE.getString("oauth-rest-url");
		if (tokenUrl != null && !tokenUrl.endsWith("/")) {
			tokenUrl += '/';
		}
		UrlConfig.getInstance().put("oauth-rest-url", tokenUrl);
	}
	
	/**
	 * 获取Token
	 */
	@Override
	public void getToken(final Context context, String loginid, String password, final String crypt,
                         final ResponseCallback<JsonObject> responseCallback) {
		// The callback is queued before the in-flight check, so a caller arriving mid-request
		// still joins the queue that the shared callback was built on.
		if (responseCallback != null) {
			getTokenCallBacksQueue.offer(responseCallback);
		}
		// The combined callback is created once, lazily, under the instance lock, and wraps the
		// getToken queue; later calls reuse it.
		if (getTokenUniCallback == null) {
			synchronized (this) {
				if (getTokenUniCallback == null) {
					getTokenUniCallback = getUniCallback(getTokenCallBacksQueue);
				}
			}
		}
		synchronized (this) {
			// While a getToken request is already running, this call only queues its callback and
			// sends nothing.
			if (!checkIsRequesting(getTokenUniCallback)) {
				callBack = getTokenUniCallback;
				// An empty loginid falls back to the "loginid" field of the common info provider's
				// extra JSON; optString yields an empty string if that field is absent.
				if (TextUtils.isEmpty(loginid)) {
					loginid = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
				}
				// 不加密
				if (TextUtils.equals("0", crypt)) {
					requestToken(loginid, password, false, getTokenUniCallback);
				} else if (TextUtils.equals("1", crypt)) {
					String pwMd5 = HashUtil.hash(password);
					requestToken(loginid, pwMd5, false, getTokenUniCallback);
				} else {
					//国密加密
					Map<String, String> pMaps = new HashMap<>();
					// Any crypt value other than "0" or "1", null included, lands here: the plugin
					// router is asked to encrypt the password, and the result replaces it.
					pMaps.put("method", "encryptSM2");//加密方法
					pMaps.put("plaintext", password);// 待加密字符串
					String publicKey = ConfigStorage.INSTANCE.getString("sm2-public-key");
					if (!TextUtils.isEmpty(publicKey)) {
						pMaps.put("pubk",publicKey);// 公钥
					}
					final String finalLoginid = loginid;
					PluginRouter.getInstance().dispatch(context, "sm.provider.operation", pMaps, new ResponseCallback<JsonObject>() {
						@Override
						public void onResponse(JsonObject response) {
							// The plugin response must hold a string "result". The token request
							// reuses the same combined callback, so queued callers get the final
							// outcome.
							String encryptedPassword = response.get("result").getAsString();
							requestToken(finalLoginid, encryptedPassword, false, getTokenUniCallback);
						}

						@Override
						public void onFailure(int errorCode, String failureMessage, JsonObject response) {
							// An encryption failure is reported to the shared callback with code
							// 0, and no token request is sent.
							getTokenUniCallback.onFailure(0, "密码加密失败", null);
						}
					});
				}
			}
		}
	}
	
	@Override
	public void refreshToken(boolean autoLogout, final ResponseCallback<JsonObject> responseCallback) {
		// Mirrors getToken with a separate queue and combined callback, so token and refresh
		// waiters are kept apart. The autoLogout choice is written to the shared isAutoLogout
		// field that both error handlers read.
		if (responseCallback != null) {
			refreshTokenCallBacksQueue.offer(responseCallback);
		}
		if (refreshTokenUniCallback == null) {
			synchronized (this) {
				if (refreshTokenUniCallback == null) {
					refreshTokenUniCallback = getUniCallback(refreshTokenCallBacksQueue);
				}
			}
		}
		synchronized (this) {
			if (!checkIsRequesting(refreshTokenUniCallback)) {
				callBack = refreshTokenUniCallback;
				super.isAutoLogout = autoLogout;
				baseRefreshToken(true, refreshTokenUniCallback);
			}
		}
	}
	
	@Override
	public void getAuthCode(ResponseCallback<JsonObject> callback) {
		SsoTokenClient.getAuthCode().compose(LoadingTransformers.<BaseData<JsonObject>>createTransformer()).subscribe(new CallbackObserver2<>(callback));
	}
	
	@Override
	public void cancelAuthorize(ResponseCallback<JsonObject> callback) {
		SsoTokenClient.cancelAuthorize().compose(LoadingTransformers.<BaseData<JsonObject>>createTransformerWithFlag(false)).subscribe(new CallbackObserver2<>(callback));
	}
	
	//获取Token接口
	protected void requestToken(String loginid, String password, final boolean isRefresh, final ResponseCallback<JsonObject> callBack) {
		Observable<BaseData<JsonObject>> request = Custom_RxAuthApiObservable.getToken(loginid, password, extraParams);
		// With no request built (no login address), the failure is reported at once with code 0.
		if (request == null) {
			if (callBack != null) {
				callBack.onFailure(0, null, null);
			}
			return;
		}
		// Set only once a request is actually built; every observer branch clears it.
		isGettingToken = true;
		request
				.compose(LoadingTransformers.<BaseData<JsonObject>>createTransformer())
				.subscribe(new BaseObserver<JsonObject>() {
					@Override
					protected void onError(int errorCode, String message, JsonObject obj) {
						isGettingToken = false;
						// A 401 with auto-logout asks for relogin and then still reports the
						// failure to the callback.
						if (401 == errorCode && isAutoLogout) {
							dealRx2Unlogin();
						} else if (isRefresh) {
							//如果是refreshToken请求返回失败，判断是内容问题还是网络问题
							if ((refreshTokenMaxCount >= 1) && (DeviceUtil.getNetworkType(AppContext.getApplication()) != -1)) {
								refreshTokenMaxCount--;
								refreshToken(isAutoLogout, callBack);
								return;
							} else {
								refreshTokenMaxCount = 3;
							}
						}
						if (callBack != null) {
							callBack.onFailure(errorCode, message, obj);
						}
					}
					
					@Override
					protected void onSuccess(JsonObject json) {
						isGettingToken = false;
						// If saveToken throws, the exception is only printed and the callback is
						// not called.
						try {
							saveToken(json);
							if (callBack != null) {
								callBack.onResponse(json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	//刷新Token接口
	protected void baseRefreshToken(final boolean isRefresh, final ResponseCallback<JsonObject> callBack) {
		isGettingToken = true;
		SsoTokenClient.refreshToken(extraParams)
				.compose(LoadingTransformers.<BaseData<JsonObject>>createTransformer())
				.subscribe(new BaseObserver<JsonObject>() {
					@Override
					protected void onError(int errorCode, String message, JsonObject obj) {
						isGettingToken = false;
						if (401 == errorCode && isAutoLogout) {
							dealRx2Unlogin();
						} else if (isRefresh) {
							//如果是refreshToken请求返回失败，判断是内容问题还是网络问题
							if ((refreshTokenMaxCount >= 1) && (DeviceUtil.getNetworkType(AppContext.getApplication()) != -1)) {
								refreshTokenMaxCount--;
								refreshToken(isAutoLogout, callBack);
								return;
							} else {
								refreshTokenMaxCount = 3;
							}
						}
						if (callBack != null) {
							// The failure goes out with code 0 and a null body, whatever the
							// server returned, unlike requestToken, which forwards the server's
							// code and body.
							callBack.onFailure(0, message, null);
						}
					}
					
					@Override
					protected void onSuccess(JsonObject json) {
						isGettingToken = false;
						// A successful refresh restores the retry budget to 3.
						refreshTokenMaxCount = 3;
						try {
							saveToken(json);
							if (callBack != null) {
								callBack.onResponse(json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 通知重新登录
	 */
	protected synchronized void dealRx2Unlogin() {
		// Synchronized, so concurrent 401 handlers call notifyRelogin one at a time.
		notifyRelogin();
	}
}
