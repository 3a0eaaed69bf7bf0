package com.quaralia.core.util.file;

import java.io.File;

/**
 * File helpers named as some callers know them; the work is FileProviderConfig's.
 */
public class FileUtil {

    public static boolean deleteDir(File dir) {
        return FileProviderConfig.deleteDir(dir);
    }

    public static int getFileIcon(String name) {
        return FileProviderConfig.getFileIcon(name);
    }
}
