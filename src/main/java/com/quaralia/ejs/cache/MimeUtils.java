/*
 * Derives a lowercase file extension from a file name or URL and maps it to a MIME type through
 * Android's MimeTypeMap.
 */
package com.quaralia.ejs.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeUtils {
    public static String getFileExtension(String filename) {
        filename = filename.toLowerCase();
        if (!TextUtils.isEmpty(filename)) {
            int endIndex = filename.lastIndexOf('#');
            if (endIndex > 0) {
                filename = filename.substring(0, endIndex);
            }
            endIndex = filename.lastIndexOf('?');
            if (endIndex > 0) {
                filename = filename.substring(0, endIndex);
            }
            endIndex = filename.lastIndexOf('/');
            if (endIndex >= 0) {
                filename = filename.substring(endIndex + 1);
            }
            if (!filename.isEmpty()) {
                endIndex = filename.lastIndexOf('.');
                if (endIndex >= 0) {
                    return filename.substring(endIndex + 1);
                }
            }
        }
        return "";
    }


    public static String getMimeType(String filename) {
        String ext = getFileExtension(filename);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // MimeTypeMap returns null when the extension has no known mapping.
        return mime.getMimeTypeFromExtension(ext);
    }

}
