package com.quaralia.core.util.text;

import android.content.Context;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.file.FileProviderConfig;

import java.io.File;

/**
 * The app's own directories (under its external files dir, else its files dir). Paths end with a
 * separator; each directory is created when asked for.
 */
public class AppCacheUtil {

    public static String getFileRootPath() {
        Context c = AppContext.getApplication();
        File root = c.getExternalFilesDir(null);
        if (root == null) {
            root = c.getFilesDir();
        }
        return ensure(root);
    }

    /** The download folder of a type of file (its sub folder; without a type the folder itself). */
    public static String getDirPath(String type) {
        return ensure(new File(getDownloadDir(), type == null ? "" : type));
    }

    public static String getCacheDir() {
        return ensure(new File(getFileRootPath(), "cache"));
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    public static String getDownloadDir() {
        return ensure(new File(getFileRootPath(), "download"));
    }

    public static String getDownloadPath() {
        return getDownloadDir();
    }

    public static String getImagePath() {
        return ensure(new File(getFileRootPath(), "image"));
    }

    public static String getDefaultSaveDir() {
        return getImagePath();
    }

    /**
     * Bytes used by the app's cache directory and the system cache directory.
     */
    public static long getAppCacheSize() {
        return FileProviderConfig.getFolderSize(new File(getCacheDir()))
                + FileProviderConfig.getFolderSize(AppContext.getApplication().getCacheDir());
    }

    public static void clearAppCache() {
        FileProviderConfig.clearDirectory(new File(getCacheDir()));
        FileProviderConfig.clearDirectory(AppContext.getApplication().getCacheDir());
    }

    public static void clear() {
        clearAppCache();
    }

    public static void clearCache() {
        clearAppCache();
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
