/*
 * Turns native page events into calls of the JS callbacks a page registered, looked up by event
 * name in the callbackIds map given to the constructor. Each fire method picks a fixed event name
 * and optional data and passes them to fireEvent. fireEvent first lets an optional auto-callback
 * provider consume the event; otherwise it invokes the matching callback on the WebView.
 * hasCallback lets callers skip work when the page never registered for an event.
 */
package com.quaralia.ejs.control;

import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.service.IAutoCallbackEventProvider;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供生命周期事件派发，以及按照约定分发触发历史回调
 */
public class PageEventDispatcher {


    /**
     * Maps event name to JS callback id. Lookups are exact and case-sensitive, and the map is the
     * instance the constructor received, so ids the owner adds later are seen here.
     */
    private HashMap<String, String> callbackIds;
    private EJSWebView webView;

    /**
     * Looked up once when the dispatcher is built; when it is null, every event goes straight to
     * the page callback.
     */
    private final IAutoCallbackEventProvider autoCallbackProvider
            = ServiceLocator.findService(IAutoCallbackEventProvider.class);


    public PageEventDispatcher(EJSWebView webView, HashMap<String, String> callbacks) {
        this.callbackIds = callbacks;
        this.webView = webView;
    }

    /**
     * 页面下拉刷新，内部分发事件
     */
    public void fireSwipeRefresh() {
        fireEvent("OnSwipeRefresh", webView, null);
    }

    /**
     * 页面关闭并回传数据，内部分发事件
     *
     * @param data 回传数据
     */
    public void firePageResult(Map<String, Object> data) {
        fireEvent("OnPageResult", webView, data);
    }

    /**
     * 页面关闭并回传数据，粗略是用作统一接口
     * @param code 请求码，作为事件名
     * @param data 回传数据
     */
    public void fireCodeResult(int code, Map<String, Object> data) {
        // The legacy request code is reported as OnPageResult; any other code becomes its decimal
        // string as the event name, e.g. 1002 gives "1002".
        if(code == EJSWebPageController.legacyRequestCode) {
            firePageResult(data);
        } else {
            fireEvent((code + ""), webView, data);
        }
    }

    /**
     * 页面创建时的事件
     */
    public void firePageCreated() {
        fireEvent("OnPageCreated", webView, null);
    }

    /**
     * 页面恢复时的事件
     */
    public void firePageResume() {
        fireEvent("OnPageResume", webView, null);
    }

    /**
     * 页面初始化时的事件
     */
    public void firePageInit() {
        fireEvent("OnPageInit", webView, null);
    }

    /**
     * 页面开始加载时的事件
     */
    public void firePageStart() {
        fireEvent("OnPageStart", webView, null);
    }

    /**
     * 小页面恢复时的事件
     */
    public void fireMiniPageResume() {
        fireEvent("OnMiniPageResume", webView, null);
    }

    /**
     * 页面暂停时的事件
     */
    public void firePagePause() {
        fireEvent("OnPagePause", webView, null);
    }

    /**
     * 页面销毁时的事件
     */
    public void firePageDestroy() {
        fireEvent("OnPageDestroy", webView, null);
    }

    /**
     * 页面下拉刷新时的事件
     */
    public void firePullRefresh() {
        fireEvent("OnPullRefresh", webView, null);
    }

    /**
     * 导航栏点击返回时的事件
     */
    public void fireClickNbBack() {
        fireEvent("OnClickNbBack", webView, null);
    }

    /**
     * 小页面H5点击关闭轻应用的事件
     */
    public void fireClickMiniH5Close() {
        fireEvent("OnClickMiniH5Close", webView, null);
    }

    /**
     * JS关闭小页面的事件
     */
    public void firePageResultMiniH5Close(Map<String, Object> data) {
        fireEvent("OnPageResultMiniH5Close", webView, data);
    }

    /**
     * H5点击返回事件
     */
    public void fireClickBack() {
        fireEvent("OnClickBack", webView, null);
    }

    /**
     * 点击搜索事件加载时的事件
     */
    public void fireClickSearch(Map<String, Object> data) {
        fireEvent("OnClickSearch", webView, data);
    }

    /**
     * 导航栏点击左边按钮的事件
     */
    public void fireClickNbLeft() {
        fireEvent("OnClickNbLeft", webView, null);
    }

    /**
     * 点击标题中的item时触发的事件
     */
    public void fireClickNbTitle(int idx) {
        // The tapped title item index is sent under "which", e.g. {which: 2}.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("which", idx);
        fireEvent("OnClickNbTitle", webView, data);
    }

    /**
     * 点击右边的按钮
     *
     * @param idx 右边的按钮第几个
     */
    public void fireClickNbRightIndexed(int idx) {
        // The event name carries the index: idx 2 fires "OnClickNbRight2" with {which: 2}, so a
        // page can register one callback per button.
        Map<String,Object> data = new HashMap();
        data.put("which", idx);
        fireEvent("OnClickNbRight" + idx, webView, data);
    }

    /**
     * 导航栏点击右边按钮的事件，事件名不带序号
     *
     * @param idx 右边的按钮第几个
     */
    public void fireClickNbRight(int idx) {
        // Same payload as fireClickNbRightIndexed, but one shared event name for all right
        // buttons.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("which", idx);
        fireEvent("OnClickNbRight", webView, data);
    }

    /**
     * 搜索时的事件
     */
    public void fireSearch(Map<String, Object> data) {
        fireEvent("OnSearch", webView, data);
    }

    /**
     * 标题发生变化时的事件
     */
    public void fireTitleChanged(Map<String, Object> data) {
        fireEvent("OnTitleChanged", webView, data);
    }

    /**
     * 扫码时的事件
     */
    public void fireScanCode(Map<String, Object> data) {
        fireEvent("OnScanCode", webView, data);
    }

    /**
     * 选择照片时的事件
     */
    public void fireChoosePic(Map<String, Object> data) {
        fireEvent("OnChoosePic", webView, data);
    }

    /**
     * 选择文件时的事件
     */
    public void fireChooseFile(Map<String, Object> data) {
        fireEvent("OnChooseFile", webView, data);
    }

    /**
     * 网络状态发生变化时的事件
     */
    public void fireNetChanged(Map<String, Object> data) {
        fireEvent("OnNetChanged", webView, data);
    }

    /**
     * 请求权限时的事件
     */
    public void fireRequestPermissions(Map<String, Object> data) {
        fireEvent("OnRequestPermissions", webView, data);
    }

    public void fireLocationChange(Map<String, Object> data) {
        // Uses lowercase "onLocationChange", unlike the other event names; LocationManager2 checks
        // exactly this name.
        fireEvent("onLocationChange", webView, data);
    }

    public void fireEvent(String eventId, EJSWebView targetView, Map<String, Object> data) {
        // 先检查是否有自动执行的事件
        if(autoCallbackProvider != null) {
            if(autoCallbackProvider.interceptAutoCallback(eventId, targetView, data)){
                return;
            }
        }

        if (targetView == null) {
            return;
        }
        String callbackId = callbackIds.get(eventId);
        // A page that registered nothing for this event gets no call, and data may be null for
        // events that carry none.
        if (!TextUtils.isEmpty(callbackId)) {
            new Callback(callbackId, targetView).applySuccess(data);
        }
    }

    /**
     * True only when the page registered a non-empty callback id for this exact event name.
     */
    public boolean hasCallback(String eventId){
        return !TextUtils.isEmpty(callbackIds.get(eventId));
    }

    public EJSWebView getWebView() {
        return webView;
    }
}
