/*
 * Builds the login request that Custom_Rx2SsoModel sends to get a token. getToken derives the
 * login base address and creates the SsoTokenService there. It packs credentials, device details
 * and extra parameters into one JSON string, encrypts it with the security provider when enabled,
 * and sends it as a single "params" value. A null return means no request could be built, which
 * the caller reports at once as a failure.
 */
package com.quaralia.workarea.project.sso;

import android.os.Build;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.token2.SsoTokenClient;
import com.quaralia.sso.token2.SsoTokenService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Custom_RxAuthApiObservable extends SsoTokenClient {
	
	/**
	 * One shared Gson instance serializes every login payload.
	 */
	private static Gson gson = new Gson();
	
	/**
	 * Trace: an access value "x/mobile" gains a slash to become "x/mobile/". Every "mobile" is
	 * then replaced and "mobilelogin/" appended, giving "x/szmobile/mobilelogin/".
	 */
	private static String getOAuthUrl() {
		String tokenUrl = ServiceLocator.requireService(ICommonInfoProvider.class).getAccessToken();
		if (tokenUrl == null) {
			return null;
		}
		if (tokenUrl != null && !tokenUrl.endsWith("/")) {
			tokenUrl += '/';
		}
		String oAuthUrl = tokenUrl.replace("mobile", "szmobile");
		oAuthUrl = oAuthUrl + "mobilelogin/";
		return oAuthUrl;
	}
	
	/**
	 * 获取Token
	 */
	public static Observable<BaseData<JsonObject>> getToken(final String loginid, final String pwd,
                                                              final Map<String, String> extraParams) {
		String oAuthUrl = getOAuthUrl();
		if (oAuthUrl == null) {
			return null;
		}
		SsoTokenService ssoTokenService = AuthManager.create(oAuthUrl, SsoTokenService.class);
		if (ssoTokenService == null) {
			return null;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("loginid", loginid);
		params.put("password", pwd);
		
		// loadtype is copied to the top level here and also stays inside extvalue, since every
		// extra parameter is copied there below.
		if (extraParams != null && extraParams.containsKey("loadtype")) {
			params.put("loadtype", extraParams.get("loadtype"));
		}
		params.put("version", "8.2.0");
		params.put("deviceinfo", getDeviceDetailInfo());
		
		Map<String, Object> extValue = new HashMap<>();
		if (extraParams != null && !extraParams.isEmpty()) {
			extValue.putAll(extraParams);
		}
		
		params.put("extvalue", extValue);
		Map<String, String> paramsMap = new HashMap<>();
		// The whole map, including the nested deviceinfo and extvalue maps, becomes one JSON
		// string.
		String paramsStr = gson.toJson(params);
		// 判断是否加密
		if (checkCrypt()) {
			// Encryption uses the same security param whose isSecurityEnable flag checkCrypt read.
			String urlEncry = ServiceLocator.requireService(ISecurityProvider.class).encrypt(paramsStr, ServiceLocator.requireService(ICommonInfoProvider.class).getSecurityParam());
			paramsMap.put("params", urlEncry);
		} else {
			paramsMap.put("params", paramsStr);
		}
		return ssoTokenService.appLogin(paramsMap);
	}
	
	public static Map<String, String> getDeviceDetailInfo() {
		Map<String, String> extInfo = new HashMap<>();
		extInfo.put("deviceid", DeviceUtil.getDeviceId(AppContext.getApplication()));
		extInfo.put("devicemodel", Build.MODEL);
		extInfo.put("devicename", Build.DEVICE);
		extInfo.put("manufacturer", Build.MANUFACTURER);
		extInfo.put("systemversion", String.valueOf(Build.VERSION.SDK_INT));
		extInfo.put("systemname", "Android");
		// String.valueOf turns a null version name into the text "null" rather than leaving the
		// entry out.
		extInfo.put("appversion", String.valueOf(DeviceUtil.getAppVersionName(AppContext.getApplication())));
		extInfo.put("ip", DeviceUtil.getLocalIpAddress());
		return extInfo;
	}
	
	/**
	 * 判断是否加密
	 */
	private static boolean checkCrypt() {
		return ServiceLocator.requireService(ICommonInfoProvider.class).getSecurityParam().isSecurityEnable();
	}
}
