/*
 * Works out the approval-workflow applet's appid from a resource flag, with an optional config
 * override. It keeps static manager and updater instances for that applet and opens the workflow
 * page. loadDetail fetches the applet detail through the updater, then parseResponse checks and
 * caches it. updateAndNotify compares versions and, when an update is needed, applies it and
 * registers syncWorkflow to restart the workflow once decompression finishes. launchWorkflow opens
 * the activity named in a string resource, loading the local package when it is ready and the
 * bundled asset page otherwise.
 */
package com.quaralia.ejs.h5applets.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import kotlin.text.StringsKt;

import com.quaralia.constants.CodedException;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;
import com.quaralia.ejs.epth5.updater.Epth5Updater;
import com.quaralia.ejs.service.IWorkflowProvider;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;

import java.util.HashMap;

/**
 * 小程序审批流程帮助类
 */
public class MiniWorkflowHelper {

    /**
     * Looked up once when the class loads; syncWorkflow checks it for null before each use, so the
     * workflow provider is optional.
     */
    private static final IWorkflowProvider workflowProvider = ServiceLocator.findService(IWorkflowProvider.class);
    /**
     * Rewritten on every getWorkflowAppid call rather than kept as a cache.
     */
    private static String workflowAppid;

    /**
     * Handed to the updater built in getUpdater and reset by syncWorkflow after a successful
     * decompression; getManager replaces it with a new instance whenever the appid is non-empty.
     */
    @Nullable
    private static Epth5AppletManager manager;
    /**
     * Built lazily, once, in getUpdater and kept afterwards.
     */
    @Nullable
    private static Epth5Updater updater;

    /**
     * The in-flight detail request; loadDetail starts a new one only when this is null or already
     * disposed, so preload calls made while a request runs are ignored.
     */
    private static io.reactivex.disposables.Disposable detailSubscription;

    /**
     * 小程序审批流程appid
     * @return appid字符串
     */
    @NonNull
    public static String getWorkflowAppid() {
        // 是否启用小程序流程
        if (TextUtils.equals("1", AppContext.getApplication().getString(R.string.mini_workflow_enable))){
            // 流程小程序id
            workflowAppid = AppContext.getApplication().getString(R.string.mini_workflow);
            // 从config读取流程小程序id，存在时优先使用
            String appid = ConfigStorage.INSTANCE.getString("ejs_mini_workflow_appid");
            // An empty config value falls back to the resource appid; with resource "A" and config
            // "B" the result is "B", with config empty it is "A".
            if (!TextUtils.isEmpty(appid)) {
                workflowAppid = appid;
            }
        } else {
            // Any flag value other than exactly "1" yields an empty appid, which makes getUpdater
            // and preload create nothing.
            workflowAppid = "";
        }
        return workflowAppid;
    }

    /**
     * 获取该小程序的管理类
     * <p>
     *     该小程序为审批流程小程序
     * </p>
     * @return 管理类或null
     */
    @Nullable
    public synchronized static Epth5AppletManager getManager() {
        String appid = getWorkflowAppid();
        if (!TextUtils.isEmpty(appid)) {
            // With an empty appid no new manager is made and the previous instance, possibly null,
            // is returned.
            manager = new Epth5AppletManager(appid, false);
        }
        return manager;
    }

    /**
     * 获取该小程序的更新器
     * <p>
     *     该小程序为审批流程小程序
     * </p>
     * @return 更新器或null
     */
    @Nullable
    public synchronized static Epth5Updater getUpdater() {
        // When the appid is empty the updater stays null, so a later call tries again.
        if (updater == null) {
            String appid = getWorkflowAppid();
            if (!TextUtils.isEmpty(appid)) {
                // Reuses the shared manager, so syncWorkflow resets the same instance the updater
                // was given, unless getManager has replaced it since.
                if (manager == null) {
                    manager = new Epth5AppletManager(appid, false);
                }
                updater = new Epth5Updater(appid, false, manager);
            }
        }
        return updater;
    }

    /**
     * 预加载小程序
     */
    public static void preload() {
        String appid = getWorkflowAppid();
        if (!TextUtils.isEmpty(appid)){
            // Passing null makes loadDetail build a bean from the workflow appid itself.
            loadDetail(null);
        }
    }

    /**
     * 启动审批流程
     * @param context 上下文
     * @param intent 意图
     * @param oldBean 之前的bean
     * @param newBean 新的bean
     * @throws Exception 缺少工作流入口类时抛出异常
     */
    public static void launchWorkflow(Context context, Intent intent, Epth5Bean oldBean, Epth5Bean newBean) throws Exception {
        Epth5AppletManager appletManager = getManager();
        if (appletManager.isInitialized()) {
            appletManager.reset();
        }
        String filePath = appletManager.getLocalPath(oldBean);
        String url;
        // The downloaded package is used only when a local path exists and the manager reports it
        // ready; otherwise the bundled asset copy is opened.
        if (!TextUtils.isEmpty(filePath) && appletManager.isLocalReady()) {
            url = "file:///" + StringsKt.trimEnd(filePath, new char[]{});
        } else {
            url = "file:///android_asset/" + StringsKt.trimEnd(AppContext.getApplication().getString(R.string.workflow_assets_path), new char[]{});
            // Only the query part of the index page is carried over: for "index.html?mode=2" the
            // asset URL gets "?mode=2" appended, and with no "?" nothing is added.
            String startPage = oldBean.epth5UriBean.getIndexPage();
            int index = startPage.indexOf("?");
            if (index > -1) {
                url += startPage.substring(index);
            }
        }
        // Class.forName throws when the class named in the resource does not exist, and that
        // exception propagates to the caller through the declared throws clause.
        intent.setClass(context, Class.forName(AppContext.getApplication().getString(R.string.workflow_class_name)));
        intent.putExtra("url", url);
        // The URL is taken from oldBean, while the intent carries newBean.
        AppletManager.putBeanToIntent(intent, newBean);
        context.startActivity(intent);
    }

    /**
     * 加载小程序
     * @param bean 小程序实体
     */
    public static void loadApplet(Epth5Bean bean) {
        loadDetail(bean);
    }

    /**
     * The request goes through the loading transformer, then parseResponse and updateAndNotify on
     * the io scheduler; an error from any step is only printed. Nothing happens when the updater
     * could not be built.
     */
    public static void loadDetail(final Epth5Bean epth5Bean) {
        if (detailSubscription == null || detailSubscription.isDisposed()) {
            Epth5Bean bean = epth5Bean;
            if (bean == null) {
                bean = new Epth5Bean();
                bean.epth5UriBean = Epth5UriBean.parse(getWorkflowAppid());
            }
            final Epth5Updater epth5Updater = getUpdater();

            Observable<BaseData<IEpth5DetailBean>> observable = epth5Updater == null ? null : (Observable<BaseData<IEpth5DetailBean>>) epth5Updater.fetchDetail(false, bean);
            if (observable != null) {
                // Effectively final copy, so the lambda below can capture the bean that may have
                // been replaced above.
                final Epth5Bean requestBean = bean;
                detailSubscription = observable
                        .compose(LoadingTransformers.createTransformer())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())   // 线程调度切换
                        .map(detailBaseData -> parseResponse(requestBean, detailBaseData))
                        .map(epth5DetailBean -> updateAndNotify(epth5Updater, epth5DetailBean))
                        .subscribe((io.reactivex.functions.Consumer<Integer>) integer -> onDetailLoaded(integer),
                                (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace); // 最后指定订阅者，这是RxJava代码执行的开端
            }
        }
    }

    /**
     * Status code 1 or 200 counts as success: the detail is stored on the bean and in ParamCache,
     * and it replaces the platform params when it carries any. A missing status throws code -1,
     * and any other code throws with the server's code and text, which ends the stream in the
     * error consumer.
     */
    @NonNull
    private static IEpth5DetailBean parseResponse(Epth5Bean epth5Bean, BaseData<IEpth5DetailBean> detailBaseData) throws Exception {
        BaseData.StatusBean status = detailBaseData.getStatus();
        if (status == null) {
            String text = AppContext.getApplication().getString(R.string.epth5_load_server_error);
            throw new CodedException(-1, text);
        }

        int code = status.getCode();
        if (code == 1 || code == 200) {
            IEpth5DetailBean epth5DetailBean = detailBaseData.getCustom();
            epth5Bean.epth5Detail = epth5DetailBean;
            ParamCache.saveDetailBean(epth5DetailBean, epth5Bean.isDebug());

            HashMap<String, String> params = epth5DetailBean.getParams();
            LogFacade.verbose(MiniWorkflowHelper::logDetailMessage);
            LogFacade.verbose(() -> toDetailObject(epth5DetailBean));

            // Null or empty params leave the cached platform params untouched.
            if (params != null && !params.isEmpty()) {
                ParamCache.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug()).replacePlatformParams(params);
            }
            return epth5DetailBean;
        } else {
            throw new CodedException(code, status.getText());
        }
    }

    @NonNull
    private static Object toDetailObject(IEpth5DetailBean bean) {
        return bean;
    }

    /**
     * Returns the comparison result whether or not an update was applied; the listener is set
     * before applyUpdate so that the decompression result reaches syncWorkflow.
     */
    private static Integer updateAndNotify(Epth5Updater epth5Updater, IEpth5DetailBean epth5DetailBean) throws Exception {
        int compareVersion = epth5Updater.compareVersion(epth5DetailBean);
        if (epth5Updater.needsUpdate(compareVersion)) {
            epth5Updater.setDeCompressListener(MiniWorkflowHelper::syncWorkflow);
            epth5Updater.applyUpdate(new Pair<Integer, IEpth5DetailBean>(4, epth5DetailBean));
        }
        return compareVersion;
    }

    private static void onDetailLoaded(Integer compareVersion) throws Exception {

    }

    /**
     * On success, an initialized manager is reset and the workflow restarted, while an
     * uninitialized one restarts nothing; on failure startWorkflowAt is called with an empty
     * string.
     */
    private static void syncWorkflow(boolean deCompressResult) {
        if (deCompressResult) {
            if (manager.isInitialized()) {
                manager.reset();
                if (workflowProvider != null) {
                    workflowProvider.startWorkflow();
                }
            }
        } else {
            if (workflowProvider != null) {
                workflowProvider.startWorkflowAt("");
            }
        }
    }

    @NonNull
    private static Object logDetailMessage() {
        return "接口获取到的小程序详情:";
    }

    public interface DeCompressCallback {
        void onDeCompressCallback(boolean isSuccess);
    }
}
