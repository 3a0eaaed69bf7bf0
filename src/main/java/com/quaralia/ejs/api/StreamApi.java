/*
 * Gives web pages network calls through the "stream" bridge: fetch sends a GET or POST built from
 * page params, and uploadMultipartFile posts one local file with form fields as multipart. Both
 * build an OkHttp Request.Builder and pass it, together with the page's headers, to
 * OfflineFetcher.executeRequest, whose callback turns a response into applySuccess and an error
 * into applyFail. fetch also updates OfflineFetcher's offline interval on every call and can queue
 * a failed request when the page asks for offline mode. Uploads accept only files that isInPageDir
 * places under allowed folders, and non-PNG files are recompressed first.
 */
package com.quaralia.ejs.api;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.image.ImageCompressor;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.control.OfflineFetcher;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.log.LogFacade;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class StreamApi implements IBridgeImpl {
    public static String RegisterName = "stream";

    public void fetch(EJSPageHost host, EJSWebView webView, JSONObject parms, Callback callback) {
        String url = parms.optString("url");
        String method = parms.optString("method");
        // True only for the text "true" in any letter case; a JSON boolean true also passes,
        // because optString renders it as "true".
        boolean offlineMode = Boolean.TRUE.toString().equalsIgnoreCase(parms.optString("offlineMode"));
        String offlineIntervalString = parms.optString("offlineInterval");

        // 更新离线模式的时间间隔配置
        int offlineInterval = StringUtil.toIntWithDefault(offlineIntervalString, 300);
        // The setter is static, so each call changes the interval for later fetches from any page;
        // missing or non-numeric input gives 300.
        OfflineFetcher.setOfflineInterval(offlineInterval);

        JSONObject headers = parms.optJSONObject("headers");
        String body = parms.optString("body");

        // The comparison is case-sensitive, so "get" or "post" is rejected before any request is
        // built.
        if (!method.equals("GET") && !method.equals("POST")) {
            if (callback != null)
                callback.applyFail("method必须是GET或者POST");
            return;
        }

        Request.Builder builder = new Request.Builder().url(url);
        if (method.equals("GET")) {
            builder.get();
        } else {
            // The body is URL-decoded before sending, so "a%3D1" goes out as "a=1"; the media type
            // comes from headers, else AuthManager.DEFAULT_MEDIA_TYPE.
            builder.post(RequestBody.create(OfflineFetcher.resolveMediaType(headers, AuthManager.DEFAULT_MEDIA_TYPE), URLDecoder.decode(body)));
        }

        // 执行请求
        OfflineFetcher.executeRequest(headers, builder, new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                if (callback != null) {
                    callback.applySuccess((Map<String, Object>) data);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage, JsonObject response) {
                // 尝试加入离线队列
                boolean isQueued = OfflineFetcher.queueIfOffline(responseCode, offlineMode, parms);
                if (!isQueued) {
                    if (callback != null) {
                        callback.applyFail(errorMessage);
                    }
                }
            }
        });

    }

    public void uploadMultipartFile(EJSPageHost host, EJSWebView webView, JSONObject parms, Callback callback) {
        LogFacade.warn(() -> parms);
        String url = parms.optString("url");
        JSONObject headers = parms.optJSONObject("headers");
        JSONObject fileObject = parms.optJSONObject("file");
        JSONObject dataForm = parms.optJSONObject("dataForm");

        String name = fileObject.optString("name");
        String uploadPath = fileObject.optString("path");
        String mediaType = fileObject.optString("mediaType");
        String fName = fileObject.optString("fileName");
        // 对url中的文件名进行编码
        String encodedFileName = Uri.encode(fName);
        // Every occurrence of the file name in the URL is replaced by its encoded form, turning "a
        // b.jpg" into "a%20b.jpg".
        String encodedUrl = url.replace(fName, encodedFileName);

        File uploadFile = new File(uploadPath);
        // A file that exists outside the allowed folders gets the same "not exist" message as a
        // missing file.
        if (!uploadFile.exists() || !isInPageDir(uploadFile)) {
            callback.applyFail("file path is not exist");
            return;
        }

        // 非png文件先压缩到缓存目录再上传
        if (!TextUtils.isEmpty(fName) && !fName.endsWith(".png") && !fName.endsWith(".PNG")) {
            String sourceFileName = com.quaralia.core.util.text.DateFormatUtils.format(new Date(), "yyyyMMddHHmss") + "s.png";
            File cacheDirFile = new File(AppCacheUtil.getCacheDir());
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
            int keepQuality = StringUtil.toIntWithDefault(parms.optString("quality", "70"), 70);
            if (keepQuality > 0 && keepQuality < 100) {
                File targetFile = new File(cacheDirFile, sourceFileName);
                File byImg = ImageCompressor.compress(uploadPath, targetFile.getPath(), 720, keepQuality);
                if (byImg != null && byImg.exists()) {
                    uploadFile = byImg;
                }
            }
            File compressedFile = uploadFile;
            LogFacade.warn(() -> compressedFile.getPath());
        }

        Request.Builder builder = new Request.Builder().url(encodedUrl);
        MultipartBody.Builder mf = new MultipartBody.Builder();
        mf.setType(OfflineFetcher.resolveMediaType(headers, MultipartBody.FORM));
        // The part keeps the page's fName and mediaType even when the uploaded file is the
        // recompressed copy.
        mf.addFormDataPart(Uri.encode(name), Uri.encode(fName), RequestBody.create(MediaType.parse(mediaType), uploadFile));
        if (dataForm != null) {
            Iterator<String> keys = dataForm.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = dataForm.optString(key);
                mf.addFormDataPart(key, val);
            }
        }
        builder.post(mf.build());

        // 执行请求
        OfflineFetcher.executeRequest(headers, builder, new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                if (callback != null) {
                    callback.applySuccess((Map<String, Object>) data);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage, JsonObject response) {
                // Unlike fetch, a failed upload is never offered to the offline queue.
                if (callback != null) {
                    callback.applyFail(errorMessage);
                }
            }
        });

    }

    /**
     * Whether the file lies in a folder the app hands pages files in: the app's cache and file
     * folders, and the shared storage (picked, taken or downloaded files).
     */
    static boolean isInPageDir(File file) {
        try {
            String path = file.getCanonicalPath();
            for (File dir : new File[]{AppContext.getApplication().getCacheDir(), new File(AppCacheUtil.getFileRootPath()), Environment.getExternalStorageDirectory()}) {
                // Adding the separator stops a sibling such as ".../cache2" from matching
                // ".../cache"; the folder itself does not match.
                if (path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the upload is refused.
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public void uploadFile(final EJSPageHost host, final EJSWebView webView, JSONObject parms, final Callback callback) {
        // Always fails, whatever the params.
        callback.applyFail("此上传功能已废弃！");
    }

    @Override
    public void callMethod(String name, EJSPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // Unknown names are ignored and the callback is never called.
        switch (name) {
            case "fetch":
                fetch(host, webView, data, callback);
                break;
            case "uploadMultipartFile":
                uploadMultipartFile(host, webView, data, callback);
                break;
            case "uploadFile":
                uploadFile(host, webView, data, callback);
                break;
            default:
                break;
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        return new ArrayList<>(Arrays.asList(
                "fetch",
                "uploadMultipartFile",
                "uploadFile"
        ));
    }


}
