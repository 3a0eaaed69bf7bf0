/*
 * Decides whether the locally installed applet package matches the version the server reports, and
 * downloads, checks and unpacks a new package when it does not. Server detail is unwrapped by
 * parseDetail and turned into a numeric code by compareVersion. That code is either mapped to a
 * boolean (updateFromServer) or handed to applyUpdate, which acts on it. applyUpdate works on
 * directories owned by the shared Epth5AppletManager: the archive lands in the plugin directory,
 * is unpacked into the unzip directory, and then either replaces the plugin directory or is copied
 * to each copy target. Listeners and copy targets are read while the pipeline runs on the io
 * scheduler.
 */
package com.quaralia.ejs.epth5.updater;

import android.app.Activity;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.quaralia.constants.CodedException;
import com.quaralia.core.net.DownloadResult;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.file.zip.ZipUtil;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.common.AppletContainer;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.common.MiniWorkflowHelper;
import com.quaralia.ejs.h5applets.view.AppletBridgeContext;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.net.DetailRequests;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.platform.log.LogFacade;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Epth5Updater {
	protected final String appId;
	protected final boolean legacyMode;
	protected final Epth5AppletManager pluginManager;
	/**
	 * Each listener gets one combined figure: download progress is scaled into 0 to 80 and unzip
	 * progress into 80 upwards, so one bar can cover both stages.
	 */
	protected List<RecoverySystem.ProgressListener> progressListeners=new ArrayList<>();
	protected List<ResponseCallback<String>> responseCallbacks=new ArrayList<>();
	/**
	 * When non-empty, these directories each receive a copy of the unpacked package instead of the
	 * unzip directory being renamed into the plugin directory.
	 */
	protected List<String> copyTargets=new ArrayList<>();
	protected CompareResultListener compareListener;
	protected MiniWorkflowHelper.DeCompressCallback deCompressListener;
	/**
	 * Only the synchronous COMPARE_UPDATE branch of applyUpdate reads this flag; the background
	 * download in downloadAndUnzip always checks the MD5.
	 */
	public boolean skipMd5Check;

	/**
	 * Builds its own manager for the same appId and mode; the three-argument form lets a caller
	 * share a manager.
	 */
	public Epth5Updater(String appId,boolean legacyMode) {
		this(appId,legacyMode,new Epth5AppletManager(appId,legacyMode));
	}

	public Epth5Updater(String appId,boolean legacyMode,Epth5AppletManager manager) {
		this.appId=appId;
		this.legacyMode=legacyMode;
		pluginManager=manager;
	}

	public Epth5AppletManager getPluginManager() {
		return pluginManager;
	}

	public void addProgressListener(RecoverySystem.ProgressListener listener){
		progressListeners.add(listener);
	}

	public void addResponseCallback(ResponseCallback<String> callback){
		responseCallbacks.add(callback);
	}

	public void addCopyTarget(String dir){
		copyTargets.add(dir);
	}

	public void setCompareListener(CompareResultListener listener) {
		compareListener = listener;
	}

	public void setDeCompressListener(MiniWorkflowHelper.DeCompressCallback listener) {
		this.deCompressListener = listener;
	}

	/**
	 * Card entries and ordinary entries use different detail endpoints; both emit wrapped detail
	 * that extractDetail unwraps.
	 */
	public Observable<? extends BaseData<? extends IEpth5DetailBean>> fetchDetail(boolean fromCard,Epth5Bean epth5Bean){
		return fromCard ? DetailRequests.getCardAppDetail(epth5Bean.epth5UriBean) : DetailRequests.getAppDetail(epth5Bean.epth5UriBean);
	}

	public Observable<? extends IEpth5DetailBean> extractDetail(Observable<? extends BaseData<? extends IEpth5DetailBean>> source){
		return source.map((BaseData<? extends IEpth5DetailBean> data) -> parseDetail(data));
	}

	/**
	 * A missing status gives CodedException -1 with the localized server-error text, and codes 1
	 * and 200 count as success. Any other code, say 500, is thrown with the server's own code and
	 * text. Thrown inside map, the exception ends the stream through onError.
	 */
	private static IEpth5DetailBean parseDetail(BaseData<? extends IEpth5DetailBean> data) throws Exception {
		BaseData.StatusBean status = data.getStatus();
		if (status == null) {
			throw new CodedException(-1, AppContext.getApplication().getString(R.string.epth5_load_server_error));
		}
		int code = status.getCode();
		if (code == 1 || code == 200) {
			return data.getCustom();
		}
		throw new CodedException(code, status.getText());

	}

	public Observable<Integer> checkVersion(Observable<? extends IEpth5DetailBean> source){
		return source.map(new Function<IEpth5DetailBean,Integer>() {
			@Override
			public Integer apply(IEpth5DetailBean detailBean) throws Exception {
				return compareVersion(detailBean);
			}
		});
	}

	/**
	 * Codes 3 and 4 become true; every other code, including -2 for a mismatched appid, becomes
	 * false.
	 */
	public Observable<Boolean> mapToNeedsUpdate(Observable<Integer> source){
		return source.map(new Function<Integer,Boolean>(){
			@Override
			public Boolean apply(Integer integer) throws Exception {
				return needsUpdate(integer);
			}
		});
	}

	/**
	 * Checks without downloading: fetch, apply the shared loading transformer, unwrap, compare and
	 * map to a boolean. The comparison may delete a plugin directory that lacks plugin.json as a
	 * side effect.
	 */
	public Observable<Boolean> updateFromServer(final boolean fromCard, final Epth5Bean epth5Bean){
		return fetchDetail(fromCard,epth5Bean)
				.compose(LoadingTransformers.createTransformer())
				.compose(new ObservableTransformer<BaseData<? extends IEpth5DetailBean>,Boolean>(){
					@Override
					public ObservableSource<Boolean> apply(Observable<BaseData<? extends IEpth5DetailBean>> source) {
						Observable<? extends IEpth5DetailBean> details = extractDetail(source);
						Observable<Integer> compareResults = checkVersion(details);
						return mapToNeedsUpdate(compareResults);
					}
				});
	}

	/**
	 * Legacy mode skips the comparison and always downloads. Otherwise the compare code is
	 * computed, reported to the listener and passed to applyUpdate, all on the io scheduler
	 * because applyUpdate blocks on network and disk.
	 */
	public Observable<DownloadResult<? extends IEpth5DetailBean,Void>> updateIfNeeded(Observable<? extends IEpth5DetailBean> source) {
		if(legacyMode){
			return updateDirect(source);
		} else {
			final Epth5Updater self=this;
			return source
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.io())
					.map(detail -> { return self.pairWithDetail(detail); })
					.observeOn(Schedulers.io())
					.map(r -> { return self.notifyCompareResult(r); })
					.map(r -> { return self.prepareUpdate(r); });
		}
	}

	private Pair pairWithDetail(IEpth5DetailBean detail) throws Exception {
		return new Pair<>(compareVersion(detail),detail);
	}

	/**
	 * Called on an io thread, so the listener runs off the main thread.
	 */
	private Pair notifyCompareResult(Pair result) throws Exception {
		if (compareListener != null) {
			compareListener.onCompareResult((Integer) result.first, (IEpth5DetailBean) result.second);
		}
		return result;
	}

	/**
	 * Re-wraps the Void result so that on success it carries the detail bean, letting subscribers
	 * read what was installed.
	 */
	private DownloadResult prepareUpdate(Pair result) throws Exception {
		LogFacade.info("ejs", ()->compareMessage());
		LogFacade.debug("ejs",()->pairMessage(result));
		DownloadResult<Void,Void> updateResult = applyUpdate(result);
		DownloadResult result1 = new DownloadResult();
		if(updateResult.isSuccess()){
			result1.success(updateResult.code,updateResult.message,(IEpth5DetailBean) result.second);
		}else{
			result1.failure(updateResult.code,updateResult.message,updateResult.errorData);
		}
		return result1;
	}

	/**
	 * Forces COMPARE_UPDATE whatever the local version is, so every subscription downloads and
	 * replaces the package.
	 */
	public Observable<DownloadResult<? extends IEpth5DetailBean,Void>> updateDirect(Observable<? extends IEpth5DetailBean> source) {
		return source
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Function<IEpth5DetailBean,Pair<Integer,IEpth5DetailBean>>(){
					@Override
					public Pair<Integer, IEpth5DetailBean> apply(IEpth5DetailBean detail) throws Exception {
						Pair<Integer,IEpth5DetailBean> result = new Pair<>(COMPARE_UPDATE,detail);
						if (compareListener != null) {
							compareListener.onCompareResult(result.first, result.second);
						}
						return result;
					}
				})
				.map(new Function<Pair<Integer,IEpth5DetailBean>,DownloadResult<? extends IEpth5DetailBean,Void>>(){
					@Override
					public DownloadResult<? extends IEpth5DetailBean, Void> apply(Pair<Integer, IEpth5DetailBean> input) throws Exception {
						DownloadResult<Void,Void> updateResult = applyUpdate(input);
						DownloadResult<IEpth5DetailBean,Void> result = new DownloadResult<>();
						if(updateResult.isSuccess()){
							result.success(updateResult.code,updateResult.message,input.second);
						}else{
							result.failure(updateResult.code,updateResult.message,updateResult.errorData);
						}
						return result;
					}
				});
	}

	/**
	 * Subscribes at once; because updateDirect ends with observeOn(io), the callbacks run on an io
	 * thread. Stream errors, such as an exception from parsing or copying, reach every callback as
	 * onFailure with code 0 and the exception message.
	 */
	public  void updateFromCard(Epth5CardDetailBean cardBean){
		final Epth5Updater self=this;
		updateDirect(Observable.just(cardBean))
				.subscribe(result -> {
					self.notifyUpdateResult(result);
				}, error -> {
					for (ResponseCallback<String> callback : responseCallbacks) {
						callback.onFailure(0, error.getMessage(), null);
					}
				});
	}

	/**
	 * Success sends the literal "success"; failure forwards the result's message but always with
	 * code 0, not the result's own code.
	 */
	private void notifyUpdateResult(DownloadResult<? extends IEpth5DetailBean,Void> result) throws Exception{
		if(result.isSuccess()){
			if(responseCallbacks!=null&&!responseCallbacks.isEmpty()){
				for (ResponseCallback<String> callback : responseCallbacks) {
					callback.onResponse("success");
				}
			}
		}else{
			if(responseCallbacks!=null&&!responseCallbacks.isEmpty()){
				for (ResponseCallback<String> callback : responseCallbacks) {
					callback.onFailure(0, result.message, null);
				}
			}
		}
	}

	public static final int COMPARE_FAILURE = -2;
	public static final int COMPARE_TEST = -1;
	public static final int COMPARE_LATEST = 1;
	public static final int COMPARE_UPDATE = 3;


	public static final int COMPARE_DOWNING = 4;

	/*
	* -2 接口返回数据不匹配
	*  1 本地版本与接口版本一致
	*  2 已有解压包且版本一致
	*  3 需立即下载并更新
	*  4 使用本地版本，后台下载最新版本
	*/
	public int compareVersion(IEpth5DetailBean latest){
		// The detail belongs to this applet if its appid equals appId, or if its alias is
		// non-empty and equals appId; otherwise nothing local is touched and -2 is returned.
		if(!TextUtils.equals(latest.getAppid(), appId)
				&& !(!TextUtils.isEmpty(latest.getAppkeyalias())
				&& TextUtils.equals(latest.getAppkeyalias(), appId))){
			return COMPARE_FAILURE;
		}
		// Traced outcomes: local 1.0 against server 1.0 gives 1; server 1.1 with an existing unzip
		// directory gives 4; server 1.1 without one gives 4 when updateNow is false and 3 when it
		// is true.
		if (pluginManager.isInstalled()) {
			PluginJsonBean pluginJsonBean = pluginManager.getPluginJson();
			LogFacade.info("ejs",()->localPluginMessage());
			LogFacade.debug("ejs",()->localPluginLog(pluginJsonBean));
			if (pluginJsonBean != null) {
				String localVersion = pluginJsonBean.getVersion();
				String compareVersion = latest.getVersion();
				if (TextUtils.equals(localVersion, compareVersion)) {
					return COMPARE_LATEST;
				}
				if (pluginManager.getUnzipDir().exists()) {
					if (TextUtils.equals(localVersion, latest.getVersion())) {
						return 2;
					} else {
						return 4;
					}
				} else {
					if (!latest.updateNow()) {
						return 4;
					} else {
						return 3;
					}
				}
			}else{
				// 无plugin.json，删除本地包，重新更新
				FileProviderConfig.deleteFile(pluginManager.getPluginDir());
			}
		}
		// Reached when nothing is installed, or when plugin.json was missing and the plugin
		// directory was just deleted, so a full download follows.
		return 3;
	}

	/**
	 * Walks from the top down so that removing by index never shifts entries still to be visited,
	 * and keeps only index 0. Returns true only when that remaining activity is a web loader whose
	 * fragment is an AppletBridgeContext and its presenter was told to reload.
	 */
	public boolean closeAppletActivities(){
		List<Activity> appletActivities=AppletManager.appletActivities.get(appId);
		if(appletActivities!=null){
			for (int i = appletActivities.size()-1; i >=0; i--) {
				if(i==0) continue;
				Activity activity=appletActivities.get(i);
				if(activity instanceof AppletContainer){
					((AppletContainer) activity).forceFinish();
				} else {
					activity.finish();
				}
				// remove(int) drops by index, keeping the shared list in AppletManager in step
				// with the finished activities.
				appletActivities.remove(i);
			}
			if (appletActivities.size() == 1) {
				Activity activity = appletActivities.get(0);
				if(activity instanceof Epth5AppletsWebLoader) {
					EJSPageFragment fragment = ((Epth5AppletsWebLoader) activity).fragment;
					if(fragment instanceof AppletBridgeContext){
						((AppletBridgeContext) fragment).getPresenter().reload();
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isEjsVersionSupported(PluginJsonBean bean) {
		String minVersion = bean.getMinEJSVersion();
		if (TextUtils.isEmpty(minVersion)) {
			return true;
		}
		String currentVersion = "4.2.2.233-sp1";
		if (TextUtils.isEmpty(minVersion) && TextUtils.isEmpty(currentVersion)) {
			return false;
		}
		if (TextUtils.equals(minVersion, currentVersion)) {
			return true;
		}

		String[] requireVersions = minVersion.split("\\.");
		String[] versions = currentVersion.split("\\.");
		if (requireVersions.length < 3 || versions.length < 3) {
			return false;
		}

		if(requireVersions.length>3){
			StringBuilder builder=new StringBuilder();
			for (int i = 2; i < requireVersions.length; i++) {
				builder.append(requireVersions[i]);
			}
			requireVersions[2]=builder.toString();
		}
		if(versions.length>3){
			StringBuilder builder=new StringBuilder();
			for (int i = 2; i < versions.length; i++) {
				builder.append(versions[i]);
			}
			versions[2]=builder.toString();
		}
		int first=compareVersionPart(requireVersions[0],versions[0]);
		if (first > 0) {
            return false;
        } else if (first < 0) {
            return true;
        } else {
            int second = compareVersionPart(requireVersions[1],versions[1]);
            if (second > 0) {
                return false;
            } else if (second < 0) {
				return true;
            } else {
				// When -SNAPSHOT appears after the first character of the minimum's third segment,
				// the last nine characters, the length of that suffix, are cut off.
				int snapshotIndex=requireVersions[2].indexOf("-SNAPSHOT");
				String requireVer=requireVersions[2];
				if(snapshotIndex>0){
					requireVer=requireVer.substring(0,requireVer.length()-9);
				}
				int snapshotIndex2=versions[2].indexOf("-SNAPSHOT");
				String curVer=versions[2];
				if(snapshotIndex2>0){
					curVer=curVer.substring(0,requireVer.length()-curVer.length());
				}
				if (TextUtils.equals(requireVer, curVer)) {
					if(snapshotIndex2<=0){
						return false;
					}
				} else if (curVer.compareTo(requireVer) <= 0) {
                    return false;
                }
            }
        }
		return true;
	}

	/**
	 * Longer strings rank higher, so "10" beats "9"; equal lengths fall back to plain string
	 * order, which matches numeric order for digit-only parts.
	 */
	private static int compareVersionPart(String a, String b) {
		if (a.length() != b.length()) {
			return a.length() - b.length();
		}
		return a.compareTo(b);
	}

	public boolean needsUpdate(int compareResult) {
		return compareResult == COMPARE_UPDATE || compareResult == COMPARE_DOWNING;
	}

	/**
	 * Codes 1 and 2 succeed without work, 4 succeeds at once and starts a background download, and
	 * 3 downloads synchronously. Codes -1, -2 and -3 become failures. Failures inside the 3 branch
	 * recurse once with -1 or -3, so their messages are built in one place.
	 */
	public DownloadResult<Void,Void> applyUpdate(Pair<Integer,IEpth5DetailBean> data){
		DownloadResult<Void,Void> result = new DownloadResult<>();
		IEpth5DetailBean detail = data.second;
		String downloadUrl = detail.getDownloadUrl();
		File pluginDir = pluginManager.getPluginDir();
		switch (data.first){
			case COMPARE_LATEST:
				result.successWithCode(data.first);
				break;
			case 2://解压完成
				result.successWithCode(data.first);
				break;
			case COMPARE_DOWNING:
				result.successWithCode(COMPARE_DOWNING);
				downloadAndUnzip(detail);
				break;
			case COMPARE_UPDATE:
				if (downloadUrl == null) {
					downloadUrl = "";
				}
				//重载plugin目录
				pluginDir.mkdirs();
				DownloadResult downloaded = AppDownloader.downloadSync(
						downloadUrl,
						detail.getVersion(),
						pluginDir.getAbsolutePath(),
						progress -> notifyDownloadProgress(progress)
				);
				if(downloaded.isSuccess()&&downloaded.data!=null){
					boolean md5Match=true;
					if(!skipMd5Check){
						md5Match=verifyMd5((File) downloaded.data,detail);
					}
					// Any leftover unzip directory, for example from a background download, is
					// cleared so the new archive unpacks into an empty tree.
					File tmpDir=pluginManager.getUnzipDir();
					if(tmpDir.exists()){
						FileProviderConfig.deleteFile(tmpDir);
					}
					if(!md5Match || !unzip((File) downloaded.data,tmpDir)){
						FileProviderConfig.deleteFile(tmpDir);
						return applyUpdate(new Pair<Integer,IEpth5DetailBean>(COMPARE_TEST,detail));
					}
					// The plugin directory, which still holds the downloaded archive, is removed
					// only after the MD5 check and unpacking succeeded, so earlier failures leave
					// the previous install in place.
					FileProviderConfig.deleteFile(pluginDir);
					// With copy targets, each target is wiped and refilled from the unzip
					// directory, which is deleted afterwards; without them, the unzip directory is
					// renamed into place.
					if(copyTargets!=null&&!copyTargets.isEmpty()){
						for (String targetDirName : copyTargets) {
							File targetDir=new File(targetDirName);
							FileProviderConfig.deleteFile(targetDir);
							copyDirectory(tmpDir,targetDir);
						}
						FileProviderConfig.deleteFile(tmpDir);
					} else {
						tmpDir.renameTo(pluginDir);
					}
					result.successWithCode(data.first);
				}else{
					return applyUpdate(new Pair<Integer,IEpth5DetailBean>(-3,detail));
				}
				break;
			case COMPARE_TEST:
				result.failure(COMPARE_TEST,"解压失败",null);
				break;
			case COMPARE_FAILURE:
				result.failure(COMPARE_FAILURE,"接口数据不匹配",null);
				break;
			case -3:
				result.failure(-3,"下载失败",null);
				break;
			default:
				result.markSuccess();
				break;
		}
		return result;
	}

	/**
	 * Download progress 50 reaches listeners as 40, and 100 as 80.
	 */
	private void notifyDownloadProgress(int progress){
		if(progressListeners!=null&&!progressListeners.isEmpty()){
			for (RecoverySystem.ProgressListener listener : progressListeners) {
				//下载进度大概在前80%
				listener.onProgress((int)(progress *0.8f));
			}
		}
	}

	/**
	 * Runs asynchronously after applyUpdate has already reported success, and only unpacks into
	 * the unzip directory, which a later compareVersion sees. An MD5 mismatch or a download
	 * failure produces no decompress callback.
	 */
	protected void downloadAndUnzip(final IEpth5DetailBean detail){
		File pluginDir=pluginManager.getPluginDir();
		AppDownloader.download(
				detail.getDownloadUrl(),
				detail.getVersion(),
				pluginDir.getAbsolutePath(),
				new ResponseCallback<File>(){

					@Override
					public void onResponse(File downloaded) {
						handleDownloaded(downloaded);
					}

					public void handleDownloaded(File downloaded) {
						if(downloaded!=null&&downloaded.exists()){
							if(verifyMd5(downloaded,detail)){
								File outputDir=pluginManager.getUnzipDir();
								if(!unzip(downloaded,outputDir)){
									FileProviderConfig.deleteFile(outputDir);
									if (deCompressListener != null) {
										deCompressListener.onDeCompressCallback(false);
									}
								} else {
									if (deCompressListener != null) {
										deCompressListener.onDeCompressCallback(true);
									}
								}
							}
							// The archive is deleted whether or not the check and the unpacking
							// succeeded.
							downloaded.delete();
						}
					}

					@Override
					public void onFailure(int code, String msg, JsonObject resp) {
					}

				});
	}

	protected boolean verifyMd5(File origin,IEpth5DetailBean detail){
		String md5=HashUtil.getFileMd5(origin);
		return TextUtils.equals(md5,detail.getMd5());
	}

	/**
	 * Lets the manager prepare before extraction; only a positive return value from ZipUtil counts
	 * as success.
	 */
	protected boolean unzip(File origin, File targetDir) {
		pluginManager.prepareUnzip();
		long result = ZipUtil.getInstance().unzip(origin.getAbsolutePath(), targetDir.getAbsolutePath(),
				null,
				unzipProgress->notifyUnzipProgress(unzipProgress)
		);
		return result > 0;
	}

	/**
	 * Unzip progress 50 becomes 80 + 9.9999995 and truncates to 89; 100 becomes 99.99999 and
	 * truncates to 99.
	 */
	private void notifyUnzipProgress(int progress) {
		if(progressListeners!=null&&!progressListeners.isEmpty()) {
			for (RecoverySystem.ProgressListener listener : progressListeners) {
				//解压进度大概在后20%
				listener.onProgress((int) (80+progress * 0.19999999f));
			}
		}
	}

	/**
	 * Copies files and subdirectories recursively. A failed file copy becomes a RuntimeException,
	 * which inside the update pipeline ends the stream with onError.
	 */
	private static void copyDirectory(File originDir,File targetDir) {
		if(!targetDir.exists()){
			targetDir.mkdirs();
		}
		File[] files=originDir.listFiles();
		if(files.length==0){
			return;
		}
		for (File tmpFile : files) {
			if(tmpFile.isFile()){
				try {
					FileProviderConfig.copyFile(tmpFile.getAbsolutePath(),targetDir.getAbsolutePath()+File.separator+tmpFile.getName());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}else if(tmpFile.isDirectory()){
				copyDirectory(tmpFile,new File(targetDir.getAbsolutePath()+File.separator+tmpFile.getName()));
			}
		}
	}

	/**
	 * These helpers supply the log payloads that compareVersion and prepareUpdate pass to
	 * LogFacade as lambdas; they return the objects unchanged.
	 */
	private static Object localPluginLog(PluginJsonBean pluginJsonBean) {
		return pluginJsonBean;
	}

	private static Object localPluginMessage() {
		return "本地已有小程序的资源plugin.json：";
	}

	private static Object pairMessage(Pair<Integer, IEpth5DetailBean> data) {
		return data;
	}

	private static Object compareMessage() {
		return "与接口返回值比对";
	}

	/**
	 * Receives the compare code together with the detail it came from; on the legacy path the code
	 * is always 3.
	 */
	public interface CompareResultListener {
		void onCompareResult(Integer compareResult, IEpth5DetailBean iEpth5DetailBean);
	}
}
