/*
 * Shares one device location service among H5 pages, each identified by firstId and secondId
 * joined as "firstId_secondId". startLocation starts the service and marks the page's cache entry
 * open. requestLocation registers a listener and starts a polling task. Fixes from the service
 * flow through notifyListeners into each page's cached list, and the task polls that list every
 * intervalSeconds and fires onLocationChange on the page's PageEventDispatcher. stopLocation,
 * cancelLocationTask and clearLocationTask undo this per page, and the service is stopped once no
 * cached page is open. The listeners lock also guards the per-page location lists.
 */
package com.quaralia.ejs.control;

import io.reactivex.Observable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ejs.bean.LocationBean;
import com.quaralia.ejs.impl.ILocation;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 定位管理，负责 H5 页面定位操作，
 */
public class LocationManager2 {


    /**
     * Lazily created singleton using double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile LocationManager2 instance;
    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Resolved from ServiceLocator on the first startLocation, so the methods that return early
     * when it is null treat that as never started.
     */
    private ILocation locationService = null;
    private void initLocationService() {
        if(locationService == null) {
            locationService = ServiceLocator.requireService(ILocation.class);
        }
    }

    //保存定位服务的定位结果
    private volatile Map<String, LocationBean> locationCache = new ConcurrentHashMap<String, LocationBean>(5);

    //轮询保存定位结果
    private Map<String, LocationTask> callbackTasks = new HashMap<String, LocationTask>();
    //观察者的集合
    private Map<String, LocationListener> listeners = new HashMap<String, LocationListener>();
    /**
     * One-shot subscription that asks the service for locations; startTimer and stopTimer only
     * replace or dispose it while listeners is empty.
     */
    private io.reactivex.disposables.Disposable timerSubscription = null;
    /**
     * Poll period for each page's task: with 1, the first poll runs at once and then once a
     * second.
     */
    private long intervalSeconds = 1;

    /**
     * 开启定位
     * @param params 网页传给定位服务的参数
     */
    public void startLocation(String firstId, String secondId, JSONObject params) {
        if(locationService == null) {
            initLocationService();
        }
        // The service is asked to start on every call, even when this page is already open and the
        // method returns below.
        locationService.startLocation(params);
        // Example: firstId "w1" and secondId "p" give the key "w1_p", which every map here uses.
        String key = firstId + "_" + secondId;
        if (!locationCache.containsKey(key)) {
            locationCache.put(key,new LocationBean());
        }
        if (locationCache.get(key).isOpen) {
            return;
        }

        locationCache.get(key).isOpen = true;
        LocationTask callbackTask = callbackTasks.get(key);
        // A task entry survives stopLocation, which only disposes its subscription, so starting
        // this page again resumes polling with the earlier dispatcher and re-adds the listener.
        if (callbackTask != null) {
            // startTimer runs before the listener is added, because it only requests updates while
            // listeners is empty.
            startTimer();
            startTask(firstId, secondId, intervalSeconds, callbackTask.pageEvents);

            LocationListener locationListener;
            synchronized (listeners){
                locationListener = new LocationListener();
                locationListener.secondId = secondId;
                locationListener.firstId = firstId;
                listeners.put(key, locationListener);
            }
        }
    }

    /**
     * 关闭定位
     */
    public void stopLocation(String firstId, String secondId) {
        // Without an initialized service nothing was ever started, so there is nothing to stop.
        if(locationService == null) {
            return;
        }
        String key = firstId + "_" + secondId;
        if (callbackTasks.containsKey(key)) {
            io.reactivex.disposables.Disposable subscription = callbackTasks.get(key).subscription;
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }

        synchronized (listeners) {
            LocationListener locationListener = listeners.get(key);
            if (locationListener != null) {
                listeners.remove(key);
            }
        }
        // stopTimer only disposes the update request when no listener is left.
        stopTimer();

        if (locationCache.containsKey(key)) {
            locationCache.get(key).isOpen = false;
            //清除缓存
            locationCache.remove(key);
        } else {
            // Stopping a page that was never started only logs a hint.
            LogFacade.warn(()->getStartHintMessageFallback());
        }
        stopServiceIfIdle();
    }

    /**
     * Stops the shared service when no cached page is open, and that includes an empty cache.
     */
    public void stopServiceIfIdle() {
        boolean anyOpen = false;
        for (String key : locationCache.keySet()) {
            if (locationCache.get(key).isOpen) {
                anyOpen = true;
                break;
            } else {
                anyOpen = false;
            }
        }
        if (!anyOpen && locationService != null) {
            locationService.stopLocation();
        }
    }

    /**
     * Unlike stopLocation, this also drops the task entry, so a later startLocation does not
     * resume polling until requestLocation runs again.
     */
    public void clearLocationTask(String firstId, String secondId) {
        String key = firstId + "_" + secondId;
        if (locationCache.containsKey(key)) {
            locationCache.remove(key);
        }
        LocationTask locTask = callbackTasks.get(key);
        if (locTask != null && !locTask.subscription.isDisposed()) {
            locTask.subscription.dispose();
        }

        callbackTasks.remove(key);
        synchronized (listeners) {
            if (listeners.containsKey(key)) {
                listeners.remove(key);
            }
        }

        stopTimer();
        stopServiceIfIdle();
    }


    /**
     * Fails through the callback unless startLocation has opened this page; on success the
     * callback gets an empty string and positions arrive later through onLocationChange.
     */
    public void requestLocation(String firstId, String secondId, PageEventDispatcher pageEvents, ResponseCallback<String> callback) {
        if(locationService == null) {
            callback.onFailure(-1, "请执行 startLocationUpdate 方法", null);
            return;
        }
        String key = firstId + "_" + secondId;
        LocationBean locationBean = locationCache.get(key);
        if (locationBean != null && locationBean.isOpen) {
            startTimer();

            synchronized (listeners) {
                LocationListener listener = listeners.get(key);
                if (listener == null) {
                    LocationListener locationListener = new LocationListener();
                    locationListener.secondId = secondId;
                    locationListener.firstId = firstId;
                    listeners.put(key, locationListener);
                }
            }

            callback.onResponse("");

            if (isLocationOpen(firstId, secondId)) {
                // A task is started only once per key; an entry kept by stopLocation blocks a new
                // one here.
                if (!callbackTasks.containsKey(key) || callbackTasks.get(key) == null) {
                    startTask(firstId, secondId, intervalSeconds, pageEvents);
                }

            }
        } else {
            LogFacade.warn(()->getStartHintMessage());
            callback.onFailure(-1, "请执行 startLocationUpdate 方法", null);
        }
    }

    /**
     * Stops polling and listening for this page but leaves its cache entry open, so the service
     * keeps running.
     */
    public void cancelLocationTask(String firstId, String secondId) {
        if(locationService == null) {
            return;
        }
        String key = firstId + "_" + secondId;
        synchronized (listeners){
            LocationListener listener = listeners.get(key);
            if (listener != null) {
                listeners.remove(key);
            }
        }

        LocationTask locationTask = callbackTasks.get(key);
        if (locationTask != null) {
            locationTask.subscription.dispose();
            callbackTasks.remove(key);
        }
        stopTimer();
    }


    /**
     * Runs a single location request on the io scheduler, and only when no listener exists yet;
     * any earlier request subscription is disposed first. Observable.just emits once, so later
     * fixes reach this class only through dispatchLocation.
     */
    private void startTimer() {
        synchronized(listeners){
            if (listeners.isEmpty()) {
                if (timerSubscription != null && !timerSubscription.isDisposed()) {
                    timerSubscription.dispose();
                }
                timerSubscription = Observable.just(1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(this::requestLocationUpdate);
            }
        }
    }

    /**
     * The parameter is the ignored item emitted by Observable.just.
     */
    private void requestLocationUpdate(Integer notUse) throws Exception {
        locationService.requestLocation(LocationManager2.this::dispatchLocation);
    }

    private void dispatchLocation(LocationBean.LocationsInfoBean result) {
        notifyListeners(result);
    }

    private void stopTimer() {
        synchronized(listeners){
            if (listeners.isEmpty()) {
                if (timerSubscription != null && !timerSubscription.isDisposed()) {
                    timerSubscription.dispose();
                    timerSubscription = null;
                }
            }
        }
    }

    /**
     * Runs cacheLocation for every listener while holding the listeners lock, which pollLocation
     * also takes before it touches the lists.
     */
    private void notifyListeners(LocationBean.LocationsInfoBean result) {
        synchronized(listeners){
            for (LocationListener listener : listeners.values()) {
                listener.onLocation(result);
            }
        }

    }

    /**
     * 缓存定位结果，firstId 和 secondId 共同决定一个缓存；
     * 缓存已满 5 个时先移除一个再缓存
     */
    private void cacheLocation(String firstId, String secondId, LocationBean.LocationsInfoBean locationBean) {
        String key = firstId + "_" + secondId;
        // With 5 pages cached, one arbitrary entry is evicted and the method retries; if the
        // evicted entry was this page's own, the retry finds no bean and the fix is dropped.
        if (locationCache.size() == 5) {
            for (String keyTemp : locationCache.keySet()) {
                locationCache.remove(keyTemp);
                break;
            }
            cacheLocation(firstId, secondId, locationBean);
        } else {

            LocationBean cachedBean = locationCache.get(key);
            // Only pages opened by startLocation have an entry, so fixes for other pages are
            // ignored.
            if (cachedBean == null) {
                return;
            }
            ArrayList<LocationBean.LocationsInfoBean> locationsInfoBeanArrayList = cachedBean.locationsInfoBeanArrayList;

            if (locationsInfoBeanArrayList.size() == 0) {
                locationsInfoBeanArrayList.add(locationBean);
            } else {
                LocationBean.LocationsInfoBean lastLocation = locationsInfoBeanArrayList.get(locationsInfoBeanArrayList.size() - 1);
                // A fix is appended only if its longitude or latitude differs from the last one.
                // Example: with last (120.1, 30.2), a new (120.1, 30.2) is skipped and a new
                // (120.1, 30.3) is added.
                if (lastLocation.longitude != locationBean.longitude
                        || lastLocation.latitude != locationBean.latitude) {
                    locationsInfoBeanArrayList.add(locationBean);
                }
            }


        }

    }

    /**
     * 定位监听
     */
    private class LocationListener {
        /**
         * Names the page whose cache entry receives each fix from the service.
         */
        String secondId = "";
        String firstId = "";

        public void onLocation(LocationBean.LocationsInfoBean locationBean) {
            cacheLocation(firstId, secondId, locationBean);
        }
    }

    /**
     * Pairs a page's polling subscription with the dispatcher it fires on, so startLocation can
     * restart polling for the same page.
     */
    private class LocationTask {
        PageEventDispatcher pageEvents;
        io.reactivex.disposables.Disposable subscription;
    }


    private boolean isLocationOpen(String firstId, String secondId) {
        String key = firstId + "_" + secondId;
        if (!locationCache.containsKey(key)) {
            return false;
        }
        LocationBean locationBean = locationCache.get(firstId + "_" + secondId);
        return locationBean != null && locationBean.isOpen;
    }

    /**
     *获取缓存定位结果
     * 取缓存视图中的，每个网页对应的定位队列的第一个元素，如果有，则移除第一个元素，如果只有一个元素，则不移除
     * @return 返回定位的经纬度
     */
    private Map<String, Object> pollLocation(String firstId, String secondId) {
        String key = firstId + "_" + secondId;
        LocationBean bean = locationCache.get(key);

        LocationBean.LocationsInfoBean firstLocation = null;
        synchronized (listeners) {
            // The oldest fix is consumed only while newer ones remain, and the last one is
            // returned without removal. Example: [A, B] returns A and leaves [B], and every later
            // poll returns B.
            if (bean != null && !bean.locationsInfoBeanArrayList.isEmpty()) {
                firstLocation = bean.locationsInfoBeanArrayList.size() == 1
                        ? bean.locationsInfoBeanArrayList.get(0)
                        : bean.locationsInfoBeanArrayList.remove(0);
            }
        }
        // The map holds exactly longitude and latitude; an empty map means no fix yet, and
        // notifyIfChanged skips it.
        if (firstLocation != null) {
            Map<String, Object> result = new HashMap<String, Object>(2);
            result.put("longitude", firstLocation.longitude);
            result.put("latitude", firstLocation.latitude);
            return result;
        } else {
            return new HashMap<String, Object>();
        }
    }




    private void startTask(String addedNotifyWebViewIdentifier, String addedSecondId, long seconds, PageEventDispatcher pageEvents) {
        // Emits at once and then every given number of seconds; each tick polls the page's cache
        // and hands the map to deliverLocation until stopLocation, cancelLocationTask or
        // clearLocationTask disposes the subscription.
        io.reactivex.disposables.Disposable subscription = Observable.interval(0L, seconds, TimeUnit.SECONDS)
                .map(tick->pollLocationForTask(addedNotifyWebViewIdentifier, addedSecondId, tick))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(map->deliverLocation(pageEvents, map));
        LocationTask task = new LocationTask();
        task.subscription = subscription;
        task.pageEvents = pageEvents;
        callbackTasks.put(addedNotifyWebViewIdentifier + "_" + addedSecondId, task);
    }

    private Map pollLocationForTask(String addedNotifyWebViewIdentifier, String addedSecondId, Long notUse) throws Exception {
        return LocationManager2.this.pollLocation(addedNotifyWebViewIdentifier, addedSecondId);
    }

    private void deliverLocation(PageEventDispatcher pageEvents, Map map) throws Exception {
        LocationManager2.this.notifyIfChanged(map, pageEvents);
    }

    /**
     * 结果包含经纬度且页面注册了 onLocationChange 回调时，交给 H5 回调
     */
    private void notifyIfChanged(Map<String, Object> locationBeanData, PageEventDispatcher pageEvents) {
        // Fewer than two entries means pollLocation found no fix.
        if (locationBeanData.size() < 2) {
            return;
        }

        // The event name "onLocationChange" starts with a lowercase o, matching
        // fireLocationChange.
        if (pageEvents.hasCallback("onLocationChange")) {
            pageEvents.fireLocationChange(locationBeanData);
        }
    }

    private static Object getStartHintMessage() {
        return "请先执行 startLocationUpdate 方法";
    }

    private static Object getStartHintMessageFallback() {
        return "请先执行 startLocationUpdate 方法";
    }


}
