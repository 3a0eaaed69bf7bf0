package com.quaralia.workarea.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 face verification in the web container: the verification page asks for a recorded video through its file
 * input; the video is recorded by the camera app and handed back to the page.
 */
public class WBH5FaceVerifySDK {
    public static final int VIDEO_REQUEST = 0x11;
    private static WBH5FaceVerifySDK instance;
    private ValueCallback<Uri[]> filePathCallback;

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    /** The verification page plays and records media without a user gesture and reads local storage. */
    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
    }

    /** A file input that asks for a video from the camera is answered by the camera app's recording. */
    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                       WebChromeClient.FileChooserParams params) {
        if (activity == null || params == null || !params.isCaptureEnabled()) {
            return false;
        }
        boolean video = false;
        for (String type : params.getAcceptTypes()) {
            if (type != null && type.startsWith("video")) {
                video = true;
            }
        }
        if (!video) {
            return false;
        }
        filePathCallback = callback;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        activity.startActivityForResult(intent, VIDEO_REQUEST);
        return true;
    }

    /** Hands the recorded video (or nothing, when cancelled) to the page that asked for it. */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST || filePathCallback == null) {
            return false;
        }
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        filePathCallback = null;
        return true;
    }
}
