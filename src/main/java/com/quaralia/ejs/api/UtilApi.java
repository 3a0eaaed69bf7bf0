/*
 * Serves a set of utility calls from web pages, keyed by method name: QR code scan, creation and
 * decoding, video playback, search, preview URLs, image and video picking, photo preview, camera
 * capture, text encryption and decryption, plugin calls, and three file calls handed on to IOApi.
 * The bridge calls callMethod, which dispatches on the name to one handler, and each handler reads
 * its arguments from the JSON data and answers through the Callback. Handlers whose result arrives
 * later (scan, image and video pickers, preview, camera, plugin) first store the callback port as
 * a page parameter on the webloader control, so the later result can be routed back to the same
 * callback. provideMethodNames lists the same names that the switch in callMethod handles.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.device.PhotoPicker;
import com.quaralia.core.util.device.QrCodeHelper;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.permission.PermissionRequester;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.core.util.text.JsonUtil;
import com.quaralia.core.util.text.MatisseImageEngine;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilApi implements IBridgeImpl {
    /**
     * Intent extra key that scan uses to tell the scan result handler whether the page wants the
     * decoded value returned.
     */
    public static final String PARAM_KEY_SCAN_NEEDRESULT = "ejs.util.scan#needResult";
    /**
     * Holds the name "util"; it is public, static and not final, so other code can read it or
     * reassign it.
     */
    public static String RegisterName = "util";

    /**
     * Resolved once, when the instance is built, and shared by encrypt and decrypt.
     */
    private final ISecurityProvider sSecurityProvider = ServiceLocator.requireService(ISecurityProvider.class);

    /**
     * Starts no activity itself; it feeds a synthetic RESULT_OK for the scan request code into the
     * webloader control, which takes the next step.
     */
    public void scan(EJSPageHost pageHost,
                     EJSWebView webview,
                     JSONObject data,
                     Callback callback) {
        // "needResult" defaults to 1, so a missing value means true and any other integer means
        // false.
        boolean needResult = 1 == data.optInt("needResult", 1);
        // Stored under "OnScanCode" before the synthetic result is sent, so the callback port is
        // already known when the scan outcome is handled.
        pageHost.getWebloaderControl().putPageParam("OnScanCode", callback.getPort());
        Intent intent = new Intent();
        intent.putExtra(PARAM_KEY_SCAN_NEEDRESULT, needResult);
        pageHost.getWebloaderControl().onActivityResult(ScanCaptureActivity.REQUEST_CODE, Activity.RESULT_OK, intent);
    }

    /**
     * Renders "qrCodeStr" as a square QR image and returns it as a JPEG data URI under "img".
     */
    public void createQRCode(EJSPageHost pageHost,
                             EJSWebView webview,
                             JSONObject data,
                             Callback callback) {
        String qrcodeContent = data.optString("qrCodeStr");
        int size = data.optInt("size", 200);
        // Side length must be within 200 to 2000 inclusive: the default 200 passes, 100 or 2001
        // fails with a parameter-error message.
        if (size > 2000 || size < 200) {
            callback.applyFail("参数异常");
            return;
        }
        try {
            // The base64 text is prefixed so the page can use the value directly as an image
            // source.
            String _size = "data:image/jpeg;base64," + QrCodeHelper.encodeToBase64(qrcodeContent, BarcodeFormat.QR_CODE, size, size);
            Map<String, Object> result = new HashMap<>();
            result.put("img", _size);
            callback.applySuccess(result);
        } catch (WriterException e) {
            e.printStackTrace();
            callback.applyFail("二维码生成失败");
        }
    }

    /**
     * Decodes a QR code from a file path or a base64 image and returns the decoded text under
     * "corePath".
     */
    public void recognizeQRCode(EJSPageHost pageHost,
                                EJSWebView webview,
                                JSONObject data,
                                Callback callback) {
        String imgPath = data.optString("imgPath");
        String imgBase64 = data.optString("imgBase64");
        String qRCodeResultStr;
        // A non-empty "imgPath" wins; "imgBase64" is used only when the path is empty, and with
        // neither the call fails with the generic request-error string.
        if (!TextUtils.isEmpty(imgPath)) {
            qRCodeResultStr = QrCodeHelper.decodeFromPath(imgPath);
        } else if (!TextUtils.isEmpty(imgBase64)) {
            qRCodeResultStr = QrCodeHelper.decodeFromBase64(imgBase64);
        } else {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // An empty decode result is treated as a recognition failure.
        if (TextUtils.isEmpty(qRCodeResultStr)) {
            callback.applyFail("二维码识别失败");
        } else {
            Map<String, Object> result = new HashMap<>();
            result.put("corePath", qRCodeResultStr);
            callback.applySuccess(result);
        }
    }

    public void playVideo(EJSPageHost pageHost,
                          EJSWebView webview,
                          JSONObject data,
                          Callback callback) {
        String param = data.optString("videoUrl");
        if (TextUtils.isEmpty(param)) {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // The flag starts true and turns false only when the value does not start with "http" and
        // names a file that exists; only that case takes the file branch below.
        boolean isLocalFile = true;
        File file = null;
        if (!param.startsWith("http")) {
            file = new File(param);
            if (file.exists()) {
                isLocalFile = false;
            }
        }

        // The file check guards the case where the flag is false, which only happens after a file
        // was created.
        if (!isLocalFile && file != null) {
            FileProviderConfig.openFile(pageHost.getPageControl().getActivity(), file);
            callback.applySuccess();
            return;
        }

        //视频播放视频
        Uri uri = Uri.parse(param);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(uri, "video/*");
        pageHost.getPageControl().getActivity().startActivity(intent);
        callback.applySuccess();
    }

    /**
     * Opens the search screen by setting "className" to CommonSearchActivity and handing the data
     * to PageApi.openLocal.
     */
    public void goSearch(EJSPageHost pageHost,
                         EJSWebView webview,
                         JSONObject data,
                         Callback callback) {
        // A failure to add the class name is only printed, and openLocal still runs with the data
        // as it is.
        try {
            data.putOpt("className", CommonSearchActivity.class.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PageApi.openLocal(pageHost, webview, data, callback);
    }

    /**
     * Returns the preview URL settings held in the common info provider's extra JSON.
     */
    public void getPreviewUrl(EJSPageHost pageHost,
                              EJSWebView webview,
                              JSONObject data,
                              Callback callback) {
        Map<String, Object> result = new HashMap<>();
        ICommonInfoProvider cip = ServiceLocator.requireService(ICommonInfoProvider.class);
        // optString gives an empty string for a missing key, so "previewUrl" is always in the
        // result, possibly empty.
        String previewUrl = cip.getExtraJson().optString("previewurl");
        result.put("previewUrl", previewUrl);

        String previebnwurl = cip.getExtraJson().optString("previebnwurl");
        String repalceurl = cip.getExtraJson().optString("repalceurl");
        // The other two keys are added only when non-empty, so the page must allow them to be
        // absent.
        if (!TextUtils.isEmpty(previebnwurl)) {
            result.put("previebnwurl", previebnwurl);
        }
        if (!TextUtils.isEmpty(repalceurl)) {
            result.put("repalceurl", repalceurl);
        }
        callback.applySuccess(result);
    }

    /**
     * Asks for image-media permission, then opens the photo picker with the page's options; the
     * picked photos come back through the activity result stored under "OnChoosePic".
     */
    public void selectImage(EJSPageHost pageHost,
                            EJSWebView webview,
                            JSONObject data,
                            Callback callback) {
        Activity activity = pageHost.getPageControl().getActivity();
        // The permission request needs a FragmentActivity's fragment manager; any other host fails
        // at once with the no-permission message.
        if (!(activity instanceof FragmentActivity)) {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }

        PermissionRequester.INSTANCE.requestPermissions(
                ((FragmentActivity) activity).getSupportFragmentManager(),
                PermissionHelper.mediaImagePermissions,
                granted -> {
                    if (granted) {
                        int photoCount = data.optInt("photoCount", 9);
                        // Flags are the strings "1" or "0": "showCamera" and "showGif" default
                        // off, "previewEnabled" defaults on.
                        boolean showCamera = "1".equals(data.optString("showCamera", "0"));
                        boolean showGif = "1".equals(data.optString("showGif", "0"));
                        boolean previewEnabled = "1".equals(data.optString("previewEnabled", "1"));
                        String[] defaultImgurls = new String[0];
                        // A missing "selectedPhotos" array becomes an empty list, which opens the
                        // picker with nothing preselected.
                        String[] selectedPhoto = JsonUtil.toStringArray(data.optJSONArray("selectedPhotos"), defaultImgurls);
                        ArrayList<String> imgurl = new ArrayList<>(Arrays.asList(selectedPhoto));
                        // Checked only after permission is granted, so a bad count still triggers
                        // the permission prompt first; 0 or a negative value fails.
                        if (photoCount < 1) {
                            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
                            return null;
                        }
                        // The port is saved before the picker starts, so the result handler can
                        // find the callback.
                        pageHost.getWebloaderControl().putPageParam("OnChoosePic", callback.getPort());
                        Intent intent = me.iwf.photopicker.PhotoPicker.builder()
                                .setPhotoCount(photoCount)
                                .setShowCamera(showCamera)
                                .setShowGif(showGif)
                                .setSelected(imgurl)
                                .setPreviewEnabled(previewEnabled)
                                .getIntent(pageHost.getPageControl().getActivity());
                        Fragment fragment = pageHost.getPageControl().getFragment();
                        // Without a fragment no picker is started, and this handler sends no
                        // answer.
                        if (null != fragment) {
                            // The result returns to the page's fragment with request code 233.
                            fragment.startActivityForResult(intent, 233);
                        }

                    } else {
                        callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
                    }
                    return null;
                }
        );
    }

    /**
     * Asks for video permission, then opens a Matisse video picker on the page fragment; results
     * return under the same "OnChoosePic" key used for images.
     */
    public void selectVideo(EJSPageHost pageHost,
                            EJSWebView webview,
                            JSONObject data,
                            Callback callback) {

        Activity activity = pageHost.getPageControl().getActivity();
        if (!(activity instanceof FragmentActivity)) {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // On API 33 (TIRAMISU) and later READ_MEDIA_VIDEO is asked for; on earlier versions
        // WRITE_EXTERNAL_STORAGE.
        String[] videoPermissions = new String[]{
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        PermissionRequester.INSTANCE.requestPermissions(
                ((FragmentActivity) activity).getSupportFragmentManager(),
                videoPermissions,
                granted -> {
                    if (granted) {
                        // "videoCount" defaults to 1 and becomes maxSelectable; values below 1
                        // fail.
                        int videoCount = data.optInt("videoCount", 1);
                        if (videoCount < 1) {
                            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
                            return null;
                        }
                        Fragment fragment = pageHost.getPageControl().getFragment();
                        if (null != fragment) {
                            // Here the port is saved only once a fragment exists, so no stale
                            // entry is stored when nothing is opened.
                            pageHost.getWebloaderControl().putPageParam("OnChoosePic", callback.getPort());
                            // The picker is portrait-only, numbers selections, allows capture
                            // through the shared FileProvider authority, and reports with
                            // EJSWebPageController.requestCodeChoosePic.
                            com.zhihu.matisse.Matisse.from(fragment)
                                    .choose(com.zhihu.matisse.MimeType.ofVideo())
                                    .countable(true)
                                    .showSingleMediaType(false)
                                    .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, FileProviderConfig.authority))
                                    .capture(true)
                                    .maxSelectable(videoCount)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.8F)
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new MatisseImageEngine())
                                    .forResult(EJSWebPageController.requestCodeChoosePic);
                        }

                    } else {
                        callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
                    }
                    return null;
                }
        );
    }

    /**
     * Shows a full-screen preview of the given photos, starting at "index", without a delete
     * button.
     */
    public void prevImage(EJSPageHost pageHost,
                          EJSWebView webview,
                          JSONObject data,
                          Callback callback) {
        Activity activity = pageHost.getPageControl().getActivity();
        if (!(activity instanceof FragmentActivity)) {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }

        PermissionRequester.INSTANCE.requestPermissions(
                ((FragmentActivity) activity).getSupportFragmentManager(),
                PermissionHelper.mediaImagePermissions,
                granted -> {
                    if (granted) {
                        // Example: with three photos, index 2 opens the last one and index 3 fails
                        // with the request-error string.
                        int index = data.optInt("index", 0);
                        String[] defaultImgUrls = new String[0];
                        String[] photoUrls = JsonUtil.toStringArray(data.optJSONArray("selectedPhotos"), defaultImgUrls);
                        ArrayList<String> selectedPhotoUris = new ArrayList<>(Arrays.asList(photoUrls));
                        if (index >= selectedPhotoUris.size()) {
                            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
                            return null;
                        }


                        // The port is stored under "OnChoosePic" like the pickers, so the
                        // preview's result goes through the same handler.
                        pageHost.getWebloaderControl().putPageParam("OnChoosePic", callback.getPort());
                        Intent intent = me.iwf.photopicker.PhotoPreview.builder()
                                .setPhotos(selectedPhotoUris)
                                .setCurrentItem(index)
                                .setShowDeleteButton(false)
                                .getIntent(pageHost.getPageControl().getActivity());
                        Fragment fragment = pageHost.getPageControl().getFragment();
                        if (null != fragment) {
                            // Started from the page fragment with request code 666; with no
                            // fragment nothing opens.
                            fragment.startActivityForResult(intent, 666);
                        }
                    } else {
                        callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
                    }
                    return null;
                }
        );
    }

    /**
     * Opens the camera through the page's shared PhotoPicker, with a maximum width (default 720)
     * and quality (default 70).
     */
    public void cameraImage(EJSPageHost pageHost,
                            EJSWebView webview,
                            JSONObject data,
                            Callback callback) {
        int width = data.optInt("width", 720);
        int quality = data.optInt("quality", 70);
        String defaultCamera = data.optString("defaultCamera", "0");
        // Only "1" selects the front camera, passed on as 1; any other value passes 0.
        boolean isFrontCamera = "1".equals(defaultCamera);
        pageHost.getWebloaderControl().putPageParam("OnChoosePic", callback.getPort());
        // The picker object belongs to the webloader control, so width and quality are set on it
        // before openCamera to apply to this capture.
        PhotoPicker pp = pageHost.getWebloaderControl().getCallbackHolder();
        pp.setQuality(quality);
        pp.setMaxWidth(width);
        pp.openCamera(pageHost, EJSWebPageController.requestCodePickImage, isFrontCamera ? 1 : 0);
    }

    /**
     * Encrypts "text" and returns it under "text", using either a SecurityParam built from the
     * request or the app's default one.
     */
    public void encrypt(EJSPageHost pageHost,
                        EJSWebView webview,
                        JSONObject data,
                        Callback callback) {
        String text = data.optString("text");
        String typeStr = data.optString("type");
        String useDefaultKey = data.optString("usedefaultkey", "0");
        int type = 0;
        SecurityParam securityParam;
        // With a "type" value, the type and "keys" array from the request are used; a missing
        // "keys" gives an empty key array.
        if (!TextUtils.isEmpty(typeStr)) {
            type = StringUtil.toIntWithDefault(typeStr, 0);
            String[] defaultKeys = new String[0];
            String[] keys = data.has("keys") ? JsonUtil.toStringArray(data.optJSONArray("keys"), defaultKeys) : defaultKeys;
            securityParam = new SecurityParam(type, keys);
        } else {
            ICommonInfoProvider cip = ServiceLocator.requireService(ICommonInfoProvider.class);
            securityParam = cip.getSecurityParam();
        }
        Map<String, Object> result = new HashMap<>();
        // Only type 2 passes "usedefaultkey" as a third argument; e.g. type "2" with
        // "usedefaultkey" "1" calls encrypt with 1, while type "1" ignores that flag.
        if (type == 2) {
            result.put("text", sSecurityProvider.encrypt(text, securityParam, StringUtil.toIntWithDefault(useDefaultKey, 0)));
        } else {
            result.put("text", sSecurityProvider.encrypt(text, securityParam));
        }
        callback.applySuccess(result);
    }

    /**
     * Mirrors encrypt step for step, choosing the SecurityParam and the type-2 branch the same
     * way, but calls decrypt.
     */
    public void decrypt(EJSPageHost pageHost,
                        EJSWebView webview,
                        JSONObject data,
                        Callback callback) {
        String text = data.optString("text");
        String typeStr = data.optString("type");
        String useDefaultKey = data.optString("usedefaultkey", "0");
        int type = 0;
        SecurityParam securityParam;
        // A non-numeric "type" is converted with 0 as its default, which then builds a param with
        // type 0.
        if (!TextUtils.isEmpty(typeStr)) {
            type = StringUtil.toIntWithDefault(typeStr, 0);
            String[] defaultKeys = new String[0];
            String[] keys = data.has("keys") ? JsonUtil.toStringArray(data.optJSONArray("keys"), defaultKeys) : defaultKeys;
            securityParam = new SecurityParam(type, keys);
        } else {
            ICommonInfoProvider cip = ServiceLocator.requireService(ICommonInfoProvider.class);
            securityParam = cip.getSecurityParam();
        }
        Map<String, Object> result = new HashMap<>();
        // The same type-2 rule as encrypt applies, so both sides must pass matching type, keys and
        // flag for a round trip.
        if (type == 2) {
            result.put("text", sSecurityProvider.decrypt(text, securityParam, StringUtil.toIntWithDefault(useDefaultKey, 0)));
        } else {
            result.put("text", sSecurityProvider.decrypt(text, securityParam));
        }
        callback.applySuccess(result);
    }

    /**
     * Routes a call to a plugin path through PluginRouter and returns the plugin's JSON response
     * to the page.
     */
    public void invokePluginApi(EJSPageHost pageHost,
                                EJSWebView webview,
                                JSONObject data,
                                Callback callback) {
        // The callback port doubles as the request code and must parse to an integer from 0 to
        // 0xFFFF; -1 is the fallback, so anything that does not parse fails with the
        // version-upgrade message.
        int requestCode = StringUtil.toIntWithDefault(callback.getPort(), -1);
        // Example: port "42" passes as 42, while "70000" fails because it is at least 0x10000
        // (65536).
        if (requestCode < 0 || requestCode >= 0x10000) {
            callback.applyFail("回调id异常，请确认前端框架版本已升级至7.3.2+");
            return;
        }

        // Saved under "OnPageResult" so a later page result carrying this code can be matched to
        // the call.
        pageHost.getWebloaderControl().putPageParam("OnPageResult", "" + requestCode);

        Map<String, String> params = new HashMap<>();
        params.put("port", callback.getPort());
        params.put("requestcode", "" + requestCode);
        // "agent" is always "ejs" unless dataMap supplies its own value.
        params.put("agent", "ejs");
        // Every dataMap entry is copied as a string after the fixed entries, so a dataMap key
        // "port", "requestcode" or "agent" replaces the value set above.
        JSONObject dataMap = data.optJSONObject("dataMap");
        if (null != dataMap) {
            for (Iterator<String> it = dataMap.keys(); it.hasNext(); ) {
                String k = it.next();
                String v = dataMap.optString(k);
                params.put(k, v);
            }
        }
        PluginRouter.getInstance().invoke(
                webview.getContext(),
                data.optString("path"),
                params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // Success converts the Gson object into an org.json JSONObject before
                        // passing it to the callback.
                        handleResult(response);
                    }

                    public void handleResult(JsonObject data) {
                        JSONObject result = JsonUtil.toJSONObject(data);
                        callback.applySuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject body) {
                        // An empty failure message is replaced by a generic API-error text.
                        callback.applyFail(TextUtils.isEmpty(message) ? "API调用异常" : message);
                    }
                });
    }

    /**
     * Kept under the "util" name and passes its arguments unchanged to IOApi.openFile.
     */
    @Deprecated
    public void openFile(EJSPageHost pageHost,
                         EJSWebView webview,
                         JSONObject data,
                         Callback callback) {
        IOApi.openFile(pageHost, webview, data, callback);
    }

    /**
     * Passes its arguments unchanged to IOApi.selectFile.
     */
    @Deprecated
    public void selectFile(EJSPageHost pageHost,
                           EJSWebView webview,
                           JSONObject data,
                           Callback callback) {
        IOApi.selectFile(pageHost, webview, data, callback);
    }

    /**
     * Passes its arguments unchanged to IOApi.downloadFile.
     */
    @Deprecated
    public void downloadFile(EJSPageHost pageHost,
                             EJSWebView webview,
                             JSONObject data,
                             Callback callback) {
        IOApi.downloadFile(pageHost, webview, data, callback);
    }


    /**
     * Maps each name to its handler; a name with no case does nothing and sends no callback.
     */
    @Override
    public void callMethod(String methodName, EJSPageHost pageHost, EJSWebView webview, JSONObject data, Callback callback) {
        switch (methodName) {
            case "scan":
                scan(pageHost, webview, data, callback);
                break;
            case "createQRCode":
                createQRCode(pageHost, webview, data, callback);
                break;
            case "recognizeQRCode":
                recognizeQRCode(pageHost, webview, data, callback);
                break;
            case "playVideo":
                playVideo(pageHost, webview, data, callback);
                break;
            case "goSearch":
                goSearch(pageHost, webview, data, callback);
                break;
            case "getPreviewUrl":
                getPreviewUrl(pageHost, webview, data, callback);
                break;
            case "selectImage":
                selectImage(pageHost, webview, data, callback);
                break;
            case "selectVideo":
                selectVideo(pageHost, webview, data, callback);
                break;
            case "prevImage":
                prevImage(pageHost, webview, data, callback);
                break;
            case "cameraImage":
                cameraImage(pageHost, webview, data, callback);
                break;
            case "encrypt":
                encrypt(pageHost, webview, data, callback);
                break;
            case "decrypt":
                decrypt(pageHost, webview, data, callback);
                break;
            case "invokePluginApi":
                invokePluginApi(pageHost, webview, data, callback);
                break;
            case "openFile":
                openFile(pageHost, webview, data, callback);
                break;
            case "selectFile":
                selectFile(pageHost, webview, data, callback);
                break;
            case "downloadFile":
                downloadFile(pageHost, webview, data, callback);
                break;
        }
    }

    /**
     * Returns the same 16 names that callMethod handles; a new handler needs an entry both here
     * and in the switch.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("scan");
        list.add("createQRCode");
        list.add("recognizeQRCode");
        list.add("playVideo");
        list.add("goSearch");
        list.add("getPreviewUrl");
        list.add("selectImage");
        list.add("selectVideo");
        list.add("prevImage");
        list.add("cameraImage");
        list.add("encrypt");
        list.add("decrypt");
        list.add("invokePluginApi");
        list.add("openFile");
        list.add("selectFile");
        list.add("downloadFile");
        return list;
    }
}
