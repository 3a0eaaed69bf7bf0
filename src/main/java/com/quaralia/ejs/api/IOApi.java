/*
 * Exposes file, screenshot and logging operations to web pages through a JS bridge named "io":
 * callMethod maps a method name to one of nine handlers, and provideMethodNames lists the same
 * nine names. Each handler reads its arguments from the JSON params and answers through the
 * Callback, either at once or later from a download listener, Rx subscriber, permission result,
 * plugin response or the screenshot helper. downloadFile either runs an OkDownload task
 * in-process, restarting it or falling back to FileDownloader when resuming fails, or hands the
 * job to a plugin page through PluginRouter. Both in-process download routes finish in
 * onFileDownloadSuccess, which returns the path and can open the file.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.permission.PermissionRequester;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.download.DownloadProgress;
import com.quaralia.ejs.download.FileDownloader;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.plugin.EjsPagePlugin;
import com.quaralia.ejs.screenshot.WebScreenshot;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ejs.control.FileChooserLauncher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开放api
 */
public class IOApi implements IBridgeImpl {

	/**
	 * Public and not final, so any code can reassign it at runtime.
	 */
	public static String RegisterName = "io";

	/**
	 * 下载文件
	 */
	public static void downloadFile(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		// 地址
		String url = params.optString("url");
		// Empty when the key is absent; it is only forwarded on the plugin route.
		String previewurl = params.has("previewUrl") ? params.optString("previewUrl") : "";
		String filename = params.optString("fileName");
		String redownload = params.optString("reDownloaded");
		// A flag is true only when optString yields exactly "1", so a missing key, "0" or "true"
		// all give false; a JSON number 1 also counts because optString turns it into "1".
		boolean redownloadboo = "1".equals(redownload) ? true : false;
		String isbackground = params.optString("isBackground");
		boolean isbackgroundboo = "1".equals(isbackground) ? true : false;
		// defaultStart only affects the plugin route; the background route ignores it.
		String defaultstart = params.optString("defaultStart");
		boolean defaultstartboo = "1".equals(defaultstart) ? true : false;
		String openaftercomplete = params.optString("openAfterComplete");
		boolean openaftercompleteboo = "1".equals(openaftercomplete) ? true : false;
		// A missing url becomes "" through optString and fails here before the URL check.
		if (TextUtils.isEmpty(url)) {
			callback.applyFail("\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		// URLUtil.isNetworkUrl accepts only http and https URLs, so file or content URIs are
		// rejected.
		if (!URLUtil.isNetworkUrl(url)) {
			callback.applyFail("\u5730\u5740\u6709\u8bef");
			return;
		}
		if (!TextUtils.isEmpty(filename)) {
			// 文件名（不含后缀）过长时截断
			if (filename.lastIndexOf(".") > 40) {
				// Keeps the first 40 characters plus the extension when the last dot sits past
				// index 40: a 50-character base name plus ".pdf" has its dot at 50 and becomes 40
				// characters plus ".pdf"; names with no dot or an earlier dot are left as they
				// are.
				filename = filename.substring(0, 40) + filename.substring(filename.lastIndexOf("."));
			}
			// 处理文件名存在路径
			filename = filename.replace("/", ":");
		}
		// Background mode downloads in this process with OkDownload; otherwise a plugin page takes
		// over the download.
		if (isbackgroundboo) {
			Map<String, List<String>> headers = new HashMap<>();
			List<String> listToken = new ArrayList<>();
			// Header values are lists because DownloadTask.Builder.setHeaderMapFields takes
			// Map<String, List<String>>.
			listToken.add(AuthManager.getAuthorization());
			List<String> listUserAgent = new ArrayList<>();
			listUserAgent.add("EpointMobile/Platform_Android");
			// The Authorization token is attached only when EjsPagePlugin.isSysDomainUrl accepts
			// the URL; User-Agent is sent on every request.
			if (EjsPagePlugin.isSysDomainUrl(url)) {
				headers.put("Authorization", listToken);
			}
			headers.put("User-Agent", listUserAgent);
			// filename is reassigned above, so it is not effectively final; this copy lets the
			// listener and the Rx lambdas capture it.
			String innerfilename = filename;
			// Also captured, so the fallback download writes into the same folder under the same
			// name.
			String dirpath = AppCacheUtil.getDownloadPath();
			// A one-element array lets the listener swap in a rebuilt task, since a captured local
			// cannot be reassigned. Progress callbacks come at most every 150 ms, a file that is
			// already complete is passed over unless reDownloaded is "1", and one connection is
			// used.
			final DownloadTask[] tasks = {new DownloadTask.Builder(url, dirpath, innerfilename).setMinIntervalMillisCallbackProcess(150)
					.setPassIfAlreadyCompleted(!redownloadboo).setHeaderMapFields(headers).setConnectionCount(1).build()};
			tasks[0].enqueue(new DownloadListener4WithSpeed() {
				// Set from FileDownloader progress on the fallback route and read when that
				// download completes; the OkDownload route does not use it.
				private String filePath;

				@Override
				public void taskStart(DownloadTask task) {

				}

				@Override
				public void connectTrialEnd(@androidx.annotation.NonNull DownloadTask task, int responseCode, @androidx.annotation.NonNull Map<String, List<String>> responseHeaders) {
					// A task set to exactly one connection counts as resumable; otherwise the
					// response needs a Content-Range header whose value contains "/", such as
					// "bytes 0-99/1000".
					super.connectTrialEnd(task, responseCode, responseHeaders);
					boolean canResume = false;
					if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1) {
						canResume = true;
					} else if (responseHeaders.toString().toLowerCase().contains("content-range")) {
						for (String key : responseHeaders.keySet()) {
							if ("content-range".equalsIgnoreCase(key)) {
								List<String> value = responseHeaders.get(key);
								for (String item : value) {
									if (item.contains("/")) {
										canResume = true;
										break;
									}
								}
								// Stops after the first Content-Range key whether or not any of
								// its values matched.
								break;
							}
						}
					}
					// The "redownload" tag is how taskEnd tells this cancel apart from other
					// cancels and restarts the task.
					if (!canResume) {
						task.setTag("redownload");
						task.cancel();
					}
				}

				@Override
				public void infoReady(@androidx.annotation.NonNull DownloadTask task, @androidx.annotation.NonNull BreakpointInfo info, boolean fromBreakpoint, @androidx.annotation.NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {

				}

				@Override
				public void connectStart(@androidx.annotation.NonNull DownloadTask task, int blockIndex, @androidx.annotation.NonNull Map<String, List<String>> requestHeaders) {

				}

				@Override
				public void connectEnd(@androidx.annotation.NonNull DownloadTask task, int blockIndex, int responseCode, @androidx.annotation.NonNull Map<String, List<String>> responseHeaders) {

				}

				@Override
				public void taskEnd(@androidx.annotation.NonNull DownloadTask task, @androidx.annotation.NonNull EndCause cause, @androidx.annotation.Nullable Exception realCause, @androidx.annotation.NonNull SpeedCalculator model) {
					// On an ERROR caused by HTTP 416 or a failed resume precondition, the whole
					// file is fetched again through FileDownloader instead of OkDownload.
					if (cause == EndCause.ERROR) {
						boolean isErrorCode416 = false;
						if (realCause instanceof ServerCanceledException && ((ServerCanceledException) realCause).getResponseCode() == 416) {
							isErrorCode416 = true;
						}
						boolean isPreconditionFailed = false;
						if (realCause instanceof ResumeFailedException && ((ResumeFailedException) realCause).getResumeFailedCause() == ResumeFailedCause.RESPONSE_PRECONDITION_FAILED) {
							isPreconditionFailed = true;
						}
						if (isErrorCode416 || isPreconditionFailed) {
							// The work runs on the io scheduler and is observed on the main
							// thread. Each progress item updates filePath, completion opens the
							// last path, and an error reports the OkDownload end cause, not the
							// throwable.
							FileDownloader.INSTANCE.download(url, dirpath, innerfilename)
									.subscribeOn(io.reactivex.schedulers.Schedulers.io())
									.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
									.subscribe(downloadProgress -> {
										storeFilePath(downloadProgress);
									}, throwable -> {
										failDownload(callback, cause, throwable);
									}, () -> {
										onDownloadComplete(callback, openaftercompleteboo, hostcontrol, jsObserveableWebView);
									});
							// Returning here keeps the generic failure branch below from also
							// reporting the error.
							return;
						}
					}
					// Restart for a task tagged in connectTrialEnd: it is cancelled in the
					// dispatcher and its breakpoint removed so nothing is resumed, then rebuilt
					// with one connection, its tag cleared and enqueued with this same listener.
					if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
						OkDownload.with().downloadDispatcher().cancel(task.getId());
						OkDownload.with().breakpointStore().remove(task.getId());
						tasks[0] = task.toBuilder().setConnectionCount(1).build();
						tasks[0].removeTag();
						tasks[0].enqueue(this);
						return;
					}
					File file = task.getFile();
					// The tag is cleared before the end cause is handled.
					task.setTag(null);
					if (cause == EndCause.COMPLETED) {
						onFileDownloadSuccess(file, callback, openaftercompleteboo, hostcontrol, jsObserveableWebView);
					} else if (cause == EndCause.SAME_TASK_BUSY) {
						callback.applyFail(cause.toString());
					} else if (cause == EndCause.CANCELED) {
						File cancelFile = task.getFile();
						if (cancelFile != null && cancelFile.exists()) {
							cancelFile.delete();
						}
					} else {
						callback.applyFail(cause.toString());
					}
				}

				@Override
				public void progress(@androidx.annotation.NonNull DownloadTask task, long currentOffset, @androidx.annotation.NonNull SpeedCalculator model) {

				}

				// Called for each FileDownloader progress item, so filePath holds the last path
				// reported.
				private void storeFilePath(DownloadProgress downloadProgress) throws Exception {
					filePath = downloadProgress.getFilePath();
				}

				// Turns the path from the last progress item into a File and finishes the same way
				// as an OkDownload completion.
				private void onDownloadComplete(Callback callback,
												boolean openAfterComplete,
												EJSPageHost hostControl,
												EJSWebView jsObserveableWebView) throws Exception {
					File file = new File(filePath);
					onFileDownloadSuccess(file, callback, openAfterComplete, hostControl, jsObserveableWebView);
				}

				// The throwable is not used; the page gets the end cause name that triggered the
				// fallback.
				private static void failDownload(Callback callback, EndCause cause, Throwable throwable) throws Exception {
					callback.applyFail(cause.toString());
				}

				@Override
				public void blockEnd(@androidx.annotation.NonNull DownloadTask task, int blockIndex, BlockInfo block,
									 @androidx.annotation.NonNull SpeedCalculator model) {

				}

				@Override
				public void progressBlock(@androidx.annotation.NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
										  @androidx.annotation.NonNull SpeedCalculator model) {

				}
			});
		} else {
			// Keys are lower case and flags go as "1" or "0"; filename has already been shortened
			// and had "/" replaced.
			Map<String, String> params_plugin = new HashMap<>();
			params_plugin.put("method", "goDownloadFile");
			params_plugin.put("url", url);
			params_plugin.put("filename", filename);
			params_plugin.put("redownload", redownloadboo ? "1" : "0");
			params_plugin.put("autoopen", openaftercompleteboo ? "1" : "0");
			params_plugin.put("autostart", defaultstartboo ? "1" : "0");
			params_plugin.put("previewurl", previewurl);
			// Success returns no data to the page; failure forwards the plugin's errorMessage.
			PluginRouter.getInstance().dispatch(jsObserveableWebView.getContext(), "workplatform.provider.openNewPage", params_plugin, new ResponseCallback() {
				@Override
				public void onResponse(Object data) {
					// The response is cast to JsonObject but its content is not read.
					handleResponse((JsonObject) data);
				}

				public void handleResponse(JsonObject data) {
					callback.applySuccess();
				}

				@Override
				public void onFailure(int errorCode, String errorMessage, JsonObject data) {
					callback.applyFail(errorMessage);
				}
			});
		}

	}

	/**
	 * Success with filePath, or "" when file is null, is sent before any attempt to open the file,
	 * so a failed open does not change the result. The activity used is the page control's, else
	 * the WebView context when it is an Activity, else the first live one on the AppManager stack.
	 */
	private static void onFileDownloadSuccess(File file, Callback callback, boolean openAfterComplete, EJSPageHost hostControl, EJSWebView jsObserveableWebView) {
		Map<String, Object> data = new HashMap<>();
		data.put("filePath", file != null ? file.getAbsolutePath() : "");
		callback.applySuccess(data);
		if (openAfterComplete && file != null && file.exists()) {
			// 优先使用hostControl传递进来的activity，如果空或已销毁，再使用全局activity
			Activity currentActivity = null;
			// hostControl must not be null here; only pageControl is checked.
			PageHost pageControl = hostControl.getPageControl();
			if (pageControl != null) {
				currentActivity = pageControl.getActivity();
			} else {
				Context context = jsObserveableWebView.getContext();
				if (context instanceof Activity) {
					currentActivity = (Activity) context;
				}
			}
			// A finishing activity cannot start the viewer, so a live one is searched for in the
			// AppManager stack.
			if (currentActivity == null || currentActivity.isFinishing()) {
				for (Activity activity : AppManager.getInstance().getActivityStack()) {
					if (activity != null && !activity.isFinishing()) {
						currentActivity = activity;
						break;
					}
				}
			}
			// The boolean from openFile is not used here.
			if (currentActivity != null && !currentActivity.isFinishing()) {
				FileProviderConfig.openFile(currentActivity, file);
			}
		}
	}

	/**
	 * 选择文件
	 */
	public static void selectFile(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		// optInt gives 0 when "multi" is absent.
		int isMultiple = params.optInt("multi");
		FileChooserLauncher.launch(hostcontrol.getPageControl().getFragment(), isMultiple, EJSWebPageController.requestCodePickFile);
		// The callback is not answered here; only its port is stored, under the page param
		// "OnChooseFile".
		hostcontrol.getWebloaderControl().putPageParam("OnChooseFile", callback.getPort());
	}

	/**
	 * 打开文件
	 */
	public static void openFile(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		String path = params.optString("path");
		File file = new File(path);
		// A missing path or a directory fails with the status_request_error string.
		if (!file.exists() || file.isDirectory()) {
			callback.applyFail(hostcontrol.getPageControl().getContext().getString(R.string.status_request_error));
			return;
		}
		// The page's activity opens the file, and its boolean result decides success or failure.
		if (FileProviderConfig.openFile(hostcontrol.getPageControl().getActivity(), file)) {
			callback.applySuccess();
		} else {
			callback.applyFail(jsObserveableWebView.getContext().getString(R.string.file_open_fail));
		}
	}

	/**
	 * 删除文件
	 */
	public void deleteFile(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		String path = params.optString("path");
		File file = new File(path);
		// Success or failure follows only the boolean from FileProviderConfig.deleteFile.
		if (FileProviderConfig.deleteFile(file)) {
			callback.applySuccess();
		} else {
			callback.applyFail("\u6587\u4ef6\u5220\u9664\u5931\u8d25");
		}
	}

	/**
	 * 重命名文件
	 */
	public void renameFile(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		String path = params.optString("path");
		String newFilename = params.optString("newName");
		File file = new File(path);
		// && binds tighter than ||, so this fails when the path neither exists nor is a file, or
		// when StreamApi.isInPageDir rejects it.
		if (!file.exists() && !file.isFile() || !StreamApi.isInPageDir(file)) {
			callback.applyFail(jsObserveableWebView.getContext().getString(R.string.file_not_found));
			return;
		}
		// newSuffix is appended as given, so the caller includes the dot: newName "a" with
		// newSuffix ".txt" gives "a.txt".
		if (params.has("newSuffix")) {
			//防止重命名时文件后缀丢失
			newFilename = newFilename + params.optString("newSuffix");
		} else {
			//防止重命名时文件后缀丢失
			String fileName = file.getName();
			// Keeps the text from the last dot: renaming "report.old.pdf" to "final" gives
			// "final.pdf"; with no dot in the old name nothing is appended.
			if (fileName.contains(".")) {
				newFilename += fileName.substring(fileName.lastIndexOf("."), fileName.length());
			}
		}
		// The new file stays in the same parent folder as the old one.
		File newFile = new File(file.getParent(), newFilename);
		// renameTo returns false on failure; on success the page gets the new absolute path under
		// "path".
		if (file.renameTo(newFile)) {
			Map<String, Object> data = new HashMap<>();
			data.put("path", newFile.getAbsolutePath());
			callback.applySuccess(data);
		} else {
			callback.applyFail("\u91cd\u547d\u540d\u5931\u8d25");
		}
	}

	/**
	 * 复制文件
	 */
	public void copyFile(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		String path = params.optString("path");
		String newpath = params.optString("newPath");
		File file = new File(path);
		// The source must exist and pass StreamApi.isInPageDir; newPath goes to copyFile
		// unchanged.
		if (!file.exists() || !StreamApi.isInPageDir(file)) {
			callback.applyFail(jsObserveableWebView.getContext().getString(R.string.file_not_found));
			return;
		}
		try {
			FileProviderConfig.copyFile(path, newpath);
			callback.applySuccess();
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is caught, and its message is sent to the page.
			callback.applyFail(e.getMessage());
		}
	}

	/**
	 * 获取文件大小
	 */
	public void getFileSize(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		String path = params.optString("path");
		File file = new File(path);
		// exists is also true for a directory, so a directory path reaches length.
		if (!file.exists()) {
			callback.applyFail(jsObserveableWebView.getContext().getString(R.string.file_not_found));
			return;
		}
		Map<String, Object> data = new HashMap<>();
		// Size in bytes, sent as a decimal string, for example "2048".
		data.put("size", file.length() + "");
		callback.applySuccess(data);
	}

	/**
	 * 截屏
	 */
	public void screenShot(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		//调用截图
		Activity activity = hostcontrol.getPageControl().getActivity();
		// PermissionRequester needs a FragmentManager, so any other activity fails at once with
		// the no-permission message.
		if (activity instanceof FragmentActivity) {
			PermissionRequester.INSTANCE.requestPermissions(((FragmentActivity) activity).getSupportFragmentManager(), PermissionHelper.mediaImagePermissions, granted -> {
				if (granted) {
					// captureType defaults to 1, a long screenshot; any other value gives a normal
					// one, passed on as "1" or "0".
					int captureType = params.optInt("captureType", 1);
					boolean isLongScreenShot = captureType == 1;
					String subFolder = AppCacheUtil.getImagePath();
					File dir = new File(subFolder);
					if (!dir.exists()) {
						// The result of mkdirs is not checked.
						dir.mkdirs();
					}
					// The current time in milliseconds followed by ".jpg" forms the file name.
					String fileName = System.currentTimeMillis() + ".jpg";

					// The callback goes to WebScreenshot, so the result reaches the page from
					// there, not from this method.
					WebScreenshot.getInstance().init(
							jsObserveableWebView,
							subFolder,
							String.valueOf(isLongScreenShot ? 1 : 0),
							fileName,
							hostcontrol.getPageControl().getActivity(),
							callback)
							.capture();

				} else {
					callback.applyFail(hostcontrol.getPageControl().getContext().getString(R.string.toast_no_permission));
				}
				return null;
			});
		} else {
			callback.applyFail(hostcontrol.getPageControl().getContext().getString(R.string.toast_no_permission));
		}
	}

	/**
	 * Writes one request record to a local log through the dailyrecords plugin. url, responsetime
	 * and successorfail are required; request and response are sent only when successorfail is
	 * "0".
	 */
	public void report(EJSPageHost hostcontrol, EJSWebView jsObserveableWebView, JSONObject params, Callback callback) {
		String url = params.optString("url");
		String responsetime = params.optString("responsetime");
		String successorfail = params.optString("successorfail");
		String request = "";
		String response = "";
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responsetime) || TextUtils.isEmpty(successorfail)) {
			callback.applyFail("\u53c2\u6570\u4e0d\u6b63\u786e");
			return;
		}
		Map<String, String> map = new HashMap<>();
		if (TextUtils.equals(successorfail, "0")) {
			request = params.optString("request");
			response = params.optString("response");
		}
		// belong "1" marks an applet view with its app id as guid; belong "2" marks any other
		// page, using h5appguid or the literal "H5".
		if (AppletManager.isAppletView(hostcontrol)) {
			map.put("belong", "1");
			map.put("guid", AppletManager.getAppidFromView(hostcontrol));
		} else {
			map.put("belong", "2");
			if (hostcontrol.getEJSBean() != null && !TextUtils.isEmpty(hostcontrol.getEJSBean().h5appguid)) {
				map.put("guid", hostcontrol.getEJSBean().h5appguid);
			} else {
				map.put("guid", "H5");
			}
		}
		map.put("url", url);
		map.put("responsetime", responsetime);
		if (TextUtils.equals(successorfail, "0")) {
			map.put("request", request);
			map.put("response", response);
		}
		map.put("successorfail", successorfail);
		Map<String, String> params_plugin = new HashMap<>();
		params_plugin.put("method", "write");
		// The record goes as a Gson JSON string with type "3"; dispatch gets a null callback, so
		// success is reported at once whatever the write does.
		params_plugin.put("log", new Gson().toJson(map));
		params_plugin.put("type", "3");
		PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", params_plugin, null);
		callback.applySuccess();
	}

	@Override
	public void callMethod(String methodName,
						   EJSPageHost hostControl,
						   EJSWebView jsObserveableWebView,
						   JSONObject jsonParams, Callback callback) {
		// An unknown method name matches no case, and its callback is never called.
		switch (methodName) {
			case "downloadFile":
				downloadFile(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "selectFile":
				selectFile(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "openFile":
				openFile(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "deleteFile":
				deleteFile(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "renameFile":
				renameFile(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "copyFile":
				copyFile(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "getFileSize":
				getFileSize(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "screenShot":
				screenShot(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
			case "report":
				report(hostControl, jsObserveableWebView, jsonParams, callback);
				break;
		}
	}

	/**
	 * Must list the same names as the switch in callMethod.
	 */
	@Override
	public ArrayList<String> provideMethodNames() {
		ArrayList<String> names = new ArrayList<>();
		names.add("downloadFile");//下载文件
		names.add("selectFile");//选择文件
		names.add("openFile");//打开文件
		names.add("deleteFile");//删除文件
		names.add("renameFile");//重命名文件
		names.add("copyFile");//复制文件
		names.add("getFileSize");//获取文件大小
		names.add("screenShot");//截屏
		names.add("report");//上报
		return names;
	}
}
