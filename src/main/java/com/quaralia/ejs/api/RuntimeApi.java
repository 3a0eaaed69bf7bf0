/*
 * Exposes native runtime services to web pages over the JS bridge: app and platform identifiers,
 * version lookups, launching other apps and URLs, location, cache clearing, clipboard, logging and
 * feature probing. The bridge reads the supported names from provideMethodNames, then sends each
 * call through callMethod to a handler with the same name. Each handler reads its options from the
 * JSON argument object and answers through the Callback with applySuccess or applyFail. The one
 * piece of shared state is the common-info provider, which supplies identity and configuration
 * values. One-shot location tries a map plugin first and falls back to the platform
 * LocationManager, while startLocationUpdate and stopLocationUpdate must be called with the same
 * user and appid to pair up.
 */
package com.quaralia.ejs.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.util.gis.CoordinateConverter;
import com.quaralia.core.util.gis.GcjConverter;
import com.quaralia.core.util.gis.MyLatLngPoint;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.JsonUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.LocationManager2;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.view.AppletBridgeContext;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSApiEnable;
import com.quaralia.ejs.net.FileService;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance holds only the provider field, so one object can serve many pages; every handler
 * receives the calling page host, its web view, the parsed arguments and the callback that answers
 * the page.
 */
public class RuntimeApi implements IBridgeImpl {

	public static String RegisterName = "runtime";

	/**
	 * Looked up from the service locator when the instance is created; it supplies the app key,
	 * platform URL, security type, platform, plugin state and the logged-in user info.
	 */
	private final ICommonInfoProvider sCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

	@Override
	public ArrayList<String> provideMethodNames() {
		// Every name here needs a matching case in callMethod, because the switch has no default
		// branch; a name listed here but missing there would be accepted and then do nothing.
		ArrayList<String> methods = new ArrayList<>();
		methods.add("getAppKey");
		methods.add("getPlatformUrl");
		methods.add("launchApp");
		methods.add("getAppVersion");
		methods.add("getEjsVersion");
		methods.add("getPluginVersion");
		methods.add("checkUpdate");
		methods.add("getGeolocation");
		methods.add("clearCache");
		methods.add("clipboard");
		methods.add("openUrl");
		methods.add("log");
		methods.add("logPanel");
		methods.add("isApplicationExist");
		methods.add("openSetting");
		methods.add("securityType");
		methods.add("platform");
		methods.add("pluginIsEnable");
		methods.add("canIUse");
		methods.add("startLocationUpdate");
		methods.add("stopLocationUpdate");
		return methods;
	}

	@Override
	public void callMethod(String methodName, EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		// An unknown name matches no case, so no handler runs and the callback is never invoked.
		switch (methodName) {
			case "getAppKey":
				getAppKey(pageHost, appView, arg, cb);
				break;
			case "getPlatformUrl":
				getPlatformUrl(pageHost, appView, arg, cb);
				break;
			case "launchApp":
				launchApp(pageHost, appView, arg, cb);
				break;
			case "getAppVersion":
				getAppVersion(pageHost, appView, arg, cb);
				break;
			case "getEjsVersion":
				getEjsVersion(pageHost, appView, arg, cb);
				break;
			case "getPluginVersion":
				getPluginVersion(pageHost, appView, arg, cb);
				break;
			case "checkUpdate":
				checkUpdate(pageHost, appView, arg, cb);
				break;
			case "getGeolocation":
				getGeolocation(pageHost, appView, arg, cb);
				break;
			case "clearCache":
				clearCache(pageHost, appView, arg, cb);
				break;
			case "clipboard":
				clipboard(pageHost, appView, arg, cb);
				break;
			case "openUrl":
				openUrl(pageHost, appView, arg, cb);
				break;
			case "log":
				log(pageHost, appView, arg, cb);
				break;
			case "logPanel":
				logPanel(pageHost, appView, arg, cb);
				break;
			case "isApplicationExist":
				isApplicationExist(pageHost, appView, arg, cb);
				break;
			case "openSetting":
				openSetting(pageHost, appView, arg, cb);
				break;
			case "securityType":
				securityType(pageHost, appView, arg, cb);
				break;
			case "platform":
				platform(pageHost, appView, arg, cb);
				break;
			case "pluginIsEnable":
				pluginIsEnable(pageHost, appView, arg, cb);
				break;
			case "canIUse":
				canIUse(pageHost, appView, arg, cb);
				break;
			case "startLocationUpdate":
				startLocationUpdate(pageHost, appView, arg, cb);
				break;
			case "stopLocationUpdate":
				stopLocationUpdate(pageHost, appView, arg, cb);
				break;
		}
	}

	public void getAppKey(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>();
		result.put("appKey", sCommonInfoProvider.getAppKey());
		cb.applySuccess(result);
	}

	public void getPlatformUrl(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>();
		result.put("platformUrl", sCommonInfoProvider.getPlatformUrl());
		cb.applySuccess(result);
	}


	/**
	 * Builds at most one intent, and the first non-empty option wins in this order: packageName
	 * (with optional className), then actionName, then scheme. For example, with both packageName
	 * "a" and scheme "b" set, a component intent for "a" is built and the scheme is ignored.
	 */
	public void launchApp(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String packageName = arg.optString("packageName");
		String className = arg.optString("className");
		String actionName = arg.optString("actionName");
		String scheme = arg.optString("scheme");
		String data = arg.optString("data");
		try {
			Intent localIntent = null;
			if (!TextUtils.isEmpty(packageName)) {
				localIntent = ActivityUtil.buildComponentIntent(pageHost.getPageControl().getActivity(), packageName, className);
			} else if (!TextUtils.isEmpty(actionName)) {
				localIntent = new Intent(actionName);
			} else if (!TextUtils.isEmpty(scheme)) {
				localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
			}
			// Reached only when packageName, actionName and scheme are all empty.
			if (localIntent == null) {
				cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
				return;
			}

			// The optional payload is attached as a string extra under "data", whichever kind of
			// intent was built.
			if (!TextUtils.isEmpty(data)) {
				localIntent.putExtra("data", data);
			}
			pageHost.getPageControl().getActivity().startActivity(localIntent);
			cb.applySuccess();
		} catch (Exception e) {
			e.printStackTrace();
			cb.applyFail(e.getMessage());
		}
	}

	public void getAppVersion(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String versionName = ActivityUtil.getVersionName(pageHost.getPageControl().getActivity());
		Map<String, Object> result = new HashMap<>();
		result.put("version", versionName);
		cb.applySuccess(result);
	}

	public void getEjsVersion(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>(1);
		result.put("version", "4.2.2.233-sp1");
		cb.applySuccess(result);
	}

	public void getPluginVersion(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String versionName = "";
		String pluginName = arg.optString("pluginName");
		if (!TextUtils.isEmpty(pluginName)) {
			// Reads the static VERSION_NAME of the plugin's generated build class by reflection;
			// pluginName "foo" looks up "com.quaralia.foo.BuildConfig". A null result becomes an
			// empty string below, and an empty pluginName skips the lookup entirely.
			versionName = (String) ReflectUtil.getField("com.quaralia." + pluginName + ".BuildConfig", "VERSION_NAME");
		}
		Map<String, Object> result = new HashMap<>();
		result.put("version", versionName != null ? versionName : "");
		cb.applySuccess(result);
	}

	@Deprecated
	public void checkUpdate(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		// Always fails with a fixed message.
		cb.applyFail("V3.1.7开始不再提供");
	}

	public void getGeolocation(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		// Detail is requested only by the exact string "1". A coordinate of 1, the default, asks
		// for GCJ-02 output, and any other value asks for WGS-84.
		boolean isShowDetail = "1".equals(arg.optString("isShowDetail", "0"));
		int coordinate = arg.optInt("coordinate", 1);
		// Permission is requested but the result is not awaited; this call fails at once, and the
		// page has to call again after the user grants access.
		if (!PermissionHelper.isGranted(pageHost.getPageControl().getContext(), PermissionHelper.locationPermissions)) {
			PermissionHelper.requestPermissions(pageHost.getPageControl().getActivity(), PermissionHelper.locationPermissions, PermissionHelper.locationRequestCode);
			cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("method", "location");
		// The map plugin is tried first. A failure, a null response or the sentinel coordinates
		// all fall back to gpsLocation. The plugin path returns its response without using
		// isShowDetail.
		PluginRouter.getInstance().dispatch(pageHost.getPageControl().getContext(), "baidumap.provider.location", params, new ResponseCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				handleLocationResult(response);
			}

			public void handleLocationResult(JsonObject response) {
				if (response == null) {
					gpsLocation(pageHost, appView, cb, isShowDetail, coordinate);
				} else {
					double mLng = response.get("longitude").getAsDouble();
					double mLat = response.get("latitude").getAsDouble();
					// Double.MIN_VALUE in either field is treated as "no fix".
					if (mLng != Double.MIN_VALUE && mLat != Double.MIN_VALUE) {
						// With coordinate 1 the plugin's values are passed through unchanged.
						// Otherwise they are converted to WGS-84: from GCJ-02 when the response
						// labels itself gcj02, and from BD-09 in every other case. The label is
						// then rewritten to wgs84.
						if (coordinate != 1) {
							// 如果是高德坐标
							if(response.has("coordinate") && TextUtils.equals("gcj02",response.get("coordinate").getAsString())) {
								double[] gcoorl = CoordinateConverter.gcj02ToWgs84(mLng, mLat);
								response.addProperty("longitude", gcoorl[0]);
								response.addProperty("latitude", gcoorl[1]);
							} else {
								double[] gcoorl = CoordinateConverter.bd09ToWgs84(mLng, mLat);
								response.addProperty("longitude", gcoorl[0]);
								response.addProperty("latitude", gcoorl[1]);
							}
							response.addProperty("coordinate", "wgs84");
						}
						cb.applySuccess(response);
					} else {
						gpsLocation(pageHost, appView, cb, isShowDetail, coordinate);
					}
				}
			}

			@Override
			public void onFailure(int code, String errMsg, JsonObject extra) {
				gpsLocation(pageHost, appView, cb, isShowDetail, coordinate);
			}
		});
	}

	/**
	 * Uses only the last known fix from the platform, without requesting a fresh update. It
	 * converts the fix as the caller asked and, when isShowDetail is set, adds an address lookup
	 * before answering.
	 */
	private void gpsLocation(EJSPageHost pageHost, EJSWebView appView, Callback cb, boolean isShowDetail, int coordinate) {
		LocationManager locationManager = (LocationManager) pageHost.getPageControl().getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_location_fail));
			return;
		}

		// Coarse accuracy and low power; getBestProvider with enabledOnly true returns null when
		// no matching provider is enabled, which is reported as location services being off.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 获取最佳服务对象
		String provider = locationManager.getBestProvider(criteria, true);
		if (TextUtils.isEmpty(provider)) {
			cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_gps_not_open));
			return;
		}

		// Passes if either fine or coarse location is granted; getLastKnownLocation below needs
		// one of them.
		if (ActivityCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
			return;
		}
		// The network provider's cached fix is tried when the chosen provider has none; if neither
		// has a fix the call fails.
		Location lackLocation = locationManager.getLastKnownLocation(provider);
		if (lackLocation == null) {
			lackLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (lackLocation == null) {
				cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_location_fail));
				return;
			}
		}

		// MyLatLngPoint takes latitude first, then longitude.
		MyLatLngPoint mDestPoint = new MyLatLngPoint(lackLocation.getLatitude(), lackLocation.getLongitude());
		Map<String, Object> resultMap = new HashMap<>();
		// The platform fix is WGS-84, so it is converted to GCJ-02 only when coordinate is 1;
		// otherwise it is reported as is with the wgs84 label.
		if (coordinate == 1) {
			// 如果是高德坐标
			mDestPoint = GcjConverter.convert(mDestPoint);
			resultMap.put("coordinate", "gcj02");
		} else {
			// 否则视为 WGS-84 坐标
			resultMap.put("coordinate", "wgs84");
		}
		// Formatted as "lat,lng" into the address URL resource; a fix at latitude 30.5 and
		// longitude 114.3 gives "30.5,114.3".
		String latlng = mDestPoint.getLat() + "," + mDestPoint.getLng();
		resultMap.put("longitude", mDestPoint.getLng());
		resultMap.put("latitude", mDestPoint.getLat());

		if (isShowDetail) {
			String bduTempURL = appView.getContext().getString(R.string.baidumap_url, latlng);
			// The address request is built with a SecurityParam of 0 and runs with token
			// auto-refresh turned off.
			FileService fileService = AuthManager.createService(bduTempURL, FileService.class, new SecurityParam(0));
			if (fileService != null) {
				retrofit2.Call<ResponseBody> call = fileService.downloadFile(bduTempURL);
				new SimpleRequest(call, new ResponseCallback<JsonObject>() {
					@Override
					public void onResponse(JsonObject response) {
						handleAddressResult(response);
					}

					public void handleAddressResult(JsonObject response) {
						// Status starts at -1, so a parse error before the status is read counts
						// as failure. The finally block then answers exactly once. If status 0 is
						// read but "result" or "addressComponent" is missing, the exception is
						// swallowed and success is still returned, only without addressComponent.
						int status = -1;
						try {
							JSONObject object = JsonUtil.toJsonObject(response);
							status = object.getInt("status");
							if (status == 0) {
								JSONObject result = object.getJSONObject("result");
								JSONObject addressComponent = result.getJSONObject("addressComponent");
								resultMap.put("addressComponent", addressComponent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (status == 0) {
								cb.applySuccess(resultMap);
							} else {
								cb.applyFail("位置信息获取失败");
							}
						}

					}

					@Override
					public void onFailure(int errCode, String errMsg, JsonObject extra) {
						// Uses the transport's error message when there is one, and a fixed
						// message otherwise.
						cb.applyFail(TextUtils.isEmpty(errMsg) ? "位置信息获取失败" : errMsg);
					}
				}).setResponseType(0).setAutoRefreshToken(false).call();
			}

		} else {
			cb.applySuccess(resultMap);
		}
	}


	/**
	 * The web view's history, cache and form data are cleared on the calling thread. Deleting the
	 * cache directory and the two WebView databases happens on a new thread, and success is
	 * reported from that thread only after the deletions finish.
	 */
	public void clearCache(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		appView.clearHistory();
		appView.clearCache(true);
		appView.clearFormData();
		new Thread(new Runnable() {
			public void run() {
				// 清理缓存
				File cacheFiles = new File(pageHost.getPageControl().getContext().getCacheDir().getAbsolutePath());
				FileUtil.deleteDir(cacheFiles);
				// 清理webview
				pageHost.getPageControl().getContext().deleteDatabase("webview.db");
				pageHost.getPageControl().getContext().deleteDatabase("webviewCache.db");
				// 清理完毕
				cb.applySuccess();
			}
		}).start();


	}

	public void clipboard(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		// A missing "text" argument yields an empty string, which is what gets copied.
		String cStrText = arg.optString("text");
		ActivityUtil.copyToClipboard(pageHost.getPageControl().getContext(), cStrText);
		cb.applySuccess();
	}


	/**
	 * Opens the URL with an ACTION_VIEW intent, so the URL's scheme decides which app handles it.
	 * An empty URL fails with the data-error message.
	 */
	public void openUrl(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String url = arg.optString("url");
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			pageHost.getPageControl().getActivity().startActivity(intent);
			cb.applySuccess();
		} else {
			cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_data_error));
		}
	}

	@Deprecated
	public void log(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		// Always fails with a fixed message; logPanel is the working logging entry.
		cb.applyFail("日志功能已废弃！");
	}

	public void logPanel(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String text = arg.optString("text");
		// The page's text is written as a debug entry under the tag "H5Log", passed to LogFacade
		// as a lambda.
		LogFacade.debug("H5Log", () -> {
			return text;
		});
		cb.applySuccess();
	}

	public void isApplicationExist(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>();
		String appPkg = arg.optString("packageName");
		try {
			// The lookup succeeds (isExist 1) or throws NameNotFoundException (isExist 0).
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data.
			appView.getContext().getPackageManager().getApplicationInfo(appPkg, PackageManager.GET_UNINSTALLED_PACKAGES);
			result.put("isExist", 1);
		} catch (PackageManager.NameNotFoundException e) {
			result.put("isExist", 0);
		}
		cb.applySuccess(result);
	}

	public void openSetting(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		// Opens the general system settings screen, started from the web view's context.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		appView.getContext().startActivity(intent);
		cb.applySuccess();
	}

	/**
	 * Uses a three-step fallback when the provider throws: the string resource named
	 * "security_type" if ResManager finds one (a non-zero id), otherwise "0".
	 */
	public void securityType(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>();
		try {
			result.put("type", sCommonInfoProvider.getSecurityType());
		} catch (Exception e) {
			e.printStackTrace();

			int resId = ResManager.getStringInt("security_type");
			if (resId != 0) {
				result.put("type", AppContext.getApplication().getString(resId));
			} else {
				result.put("type", "0");
			}
		}
		cb.applySuccess(result);
	}

	/**
	 * The same value is returned under both "platform" and "type". It comes from the provider,
	 * then the "platform" string resource, then "0".
	 */
	public void platform(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>();
		try {
			result.put("platform", sCommonInfoProvider.getPlatform());
			result.put("type", sCommonInfoProvider.getPlatform());
		} catch (Exception e) {
			e.printStackTrace();

			String platForm;
			int resId = ResManager.getStringInt("platform");
			if (resId != 0) {
				platForm = AppContext.getApplication().getString(resId);
			} else {
				platForm = "0";
			}
			result.put("platform", platForm);
			result.put("type", platForm);
		}
		cb.applySuccess(result);
	}

	public void pluginIsEnable(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String pluginName;
		Map<String, Object> result = new HashMap<>();
		// The key is the lowercase "pluginname", unlike getPluginVersion's "pluginName". The final
		// enable value of 1 or 0 comes from the provider's answer.
		pluginName = arg.optString("pluginname");
		if (TextUtils.isEmpty(pluginName)) {
			result.put("enable", 0);
		}
		boolean isHave = sCommonInfoProvider.isPluginEnable(pluginName);

		if (isHave) {
			result.put("enable", 1);
		} else {
			result.put("enable", 0);
		}
		cb.applySuccess(result);
	}


	/**
	 * "apis" may arrive as a JSON array string, as a single plain name, or as a real array. A
	 * plain name such as "runtime.getAppKey" fails to parse and is wrapped into a one-element
	 * array. The fallback to optJSONArray runs only when the string form is empty.
	 */
	public void canIUse(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		Map<String, Object> result = new HashMap<>();
		String apisString = arg.optString("apis");
		JSONArray apis = null;
		if (!TextUtils.isEmpty(apisString)) {
			try {
				apis = new JSONArray(apisString);
			} catch (JSONException e) {
				e.printStackTrace();
				apis = new JSONArray();
				apis.put(apisString);
			}
		} else {
			apis = arg.optJSONArray("apis");
		}

		int length = apis == null ? 0 : apis.length();
		for (int i = 0; i < length; i++) {
			try {
				Object obj = apis.get(i);
				if (obj == null) {
					continue;
				}
				String api = obj.toString();
				// Only names of the form "module.method" with exactly one dot are checked.
				// "getAppKey" or "a.b.c" is reported as false. Results are keyed by the full name,
				// and a positive canIUse value means supported.
				String[] array = api.split("\\.");
				if(array.length == 2) {
					int res = JSApiEnable.canIUse(pageHost, array[0], array[1]);
					boolean support = res > 0 ? true:false;
					result.put(api, support);
				} else {
					result.put(api, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cb.applySuccess(result);
	}

	public void startLocationUpdate(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String appid;
		// The appid comes from the applet manager for applet pages, otherwise from the web view. A
		// plain page whose web view has no appid set fails before anything starts.
		boolean isFromApplet = pageHost instanceof AppletBridgeContext;
		if(isFromApplet) {
			appid = AppletManager.getAppidFromView(pageHost);
		} else if(TextUtils.isEmpty(appView.appid)) {
			cb.applyFail("请先调用 ejs.config 并传递 appkey");
			return;
		} else {
			appid = appView.appid;
		}
		// As in getGeolocation, the request is not awaited; this call fails and must be repeated
		// after permission is granted.
		if (!PermissionHelper.isGranted(pageHost.getPageControl().getContext(), PermissionHelper.locationPermissions)) {
			PermissionHelper.requestPermissions(pageHost.getPageControl().getContext(), PermissionHelper.locationPermissions, PermissionHelper.locationRequestCode);
			cb.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
			return;
		}
		String userId = sCommonInfoProvider.getUserInfo().optString("loginid");

		// 首次时弹出说明
		String key = userId + "_" + appid + "_dialog_show";
		if(!ConfigStorage.INSTANCE.getString(key).equals("1")) {
			com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckBoxMessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckBoxMessageDialogBuilder(pageHost.getPageControl().getActivity())
					.setMessage("不再提示")
					.setTitle("开启实时定位功能，将会持续造成APP耗电问题，请谨慎使用。")
					.setChecked(false);
			// show() does not block, so location updates start whether or not the dialog has been
			// answered yet.
			builder.addAction("确定", (dialog, which) -> {
				if(builder.isChecked()) {
					ConfigStorage.INSTANCE.putString(key,"1");
				}
				dialog.dismiss();
			}).show();
		}

		// Applet pages signal tracking by swapping the nav "more" icon for a location icon and
		// animating it; other pages show the web view's own location icon. stopLocationUpdate
		// reverses both.
		if(isFromApplet) {
			ImageView moreButton = ((AppletBridgeContext)pageHost).getEpth5NavRightView().getMoreIv();
			moreButton.setImageResource(R.mipmap.img_location);
			moreButton.startAnimation(AnimationUtils.loadAnimation(pageHost.getPageControl().getActivity(), R.anim.epth5_nav_right_view_alpha));
		} else {
			appView.showLocationIcon();
		}

		// Updates are keyed by the userId and appid pair, so stopping needs the same pair that was
		// used here.
		LocationManager2.getInstance().startLocation(userId, appid, arg);
		cb.applySuccess();

	}

	/**
	 * Resolves the appid the same way as startLocationUpdate and needs no permission check. It
	 * restores the indicator before stopping the updates for the same user and app.
	 */
	public void stopLocationUpdate(EJSPageHost pageHost, EJSWebView appView, JSONObject arg, Callback cb) {
		String appid;
		boolean isFromApplet = pageHost instanceof AppletBridgeContext;
		if(isFromApplet) {
			appid = AppletManager.getAppidFromView(pageHost);
		} else if(TextUtils.isEmpty(appView.appid)) {
			cb.applyFail("请先调用 ejs.config 并传递 appkey");
			return;
		} else {
			appid = appView.appid;
		}
		if(isFromApplet) {
			ImageView moreButton = ((AppletBridgeContext)pageHost).getEpth5NavRightView().getMoreIv();
			moreButton.clearAnimation();
			moreButton.setImageResource(R.mipmap.all_btn_more);
		} else {
			appView.hideLocationIcon();
		}

		String userId = sCommonInfoProvider.getUserInfo().optString("loginid");
		LocationManager2.getInstance().stopLocation(userId, appid);
		cb.applySuccess();
	}

}
