/*
 * A singleton that needs init with the Application before either clear method runs, because both
 * read their paths from it. Each clear deletes what is inside its folders, depth first through
 * delete and deleteContents, and leaves the starting folders themselves in place. A file that
 * cannot be deleted is passed over without notice.
 */
package com.quaralia.appboot.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Resetting the app: deletes its files in shared storage (public) and in its own data folder
 * (private: files, caches, preferences, databases).
 */
public class ClearDataUtil {
    private static final ClearDataUtil INSTANCE = new ClearDataUtil();
    private Application application;

    public static ClearDataUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void clearPublicFile() {
        File external = application.getExternalFilesDir(null);
        if (external != null) {
            // The parent of the external files folder is the app's own folder in shared storage,
            // so its cache and other folders are emptied too.
            deleteContents(external.getParentFile());
        }
        deleteContents(application.getExternalCacheDir());
        deleteContents(new File(Environment.getExternalStorageDirectory(), application.getPackageName()));
    }

    public void clearPrivateFile() {
        File dataDir = application.getFilesDir().getParentFile();
        if (dataDir == null) {
            return;
        }
        File[] children = dataDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // the native libraries belong to the installed package, not to its data
            if (!"lib".equals(child.getName())) {
                delete(child);
            }
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        // A folder is emptied first, because File.delete removes only empty folders.
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
