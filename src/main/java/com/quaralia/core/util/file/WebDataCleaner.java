package com.quaralia.core.util.file;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.quaralia.core.util.AppContext;

import java.io.File;

/**
 * Clears what web pages left in the app: cookies, web storage, form and HTTP-auth data, and the
 * WebView's cache.
 */
public class WebDataCleaner {
    private static final WebDataCleaner INSTANCE = new WebDataCleaner();

    public static WebDataCleaner getInstance() {
        return INSTANCE;
    }

    public void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }

    public void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    /** Cookies, web storage and the saved form and HTTP-auth data. */
    public void clearWebData() {
        clearCookies();
        clearWebStorage();
        WebViewDatabase db = WebViewDatabase.getInstance(AppContext.getApplication());
        db.clearFormData();
        db.clearHttpAuthUsernamePassword();
    }

    /** The WebView's HTTP cache folders in the app's cache and data folders. */
    public void clearWebCache() {
        File dataDir = AppContext.getApplication().getCacheDir().getParentFile();
        FileProviderConfig.deleteFile(new File(AppContext.getApplication().getCacheDir(), "WebView"));
        FileProviderConfig.deleteFile(new File(AppContext.getApplication().getCacheDir(), "org.chromium.android_webview"));
        if (dataDir != null) {
            FileProviderConfig.deleteFile(new File(dataDir, "app_webview/Default/HTTP Cache"));
        }
    }
}
