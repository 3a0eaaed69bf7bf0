/*
 * Turns app files into content URIs under one FileProvider authority, and hands them to other apps
 * through view, send and install intents that carry a read grant. Picked files come back the other
 * way: getPathFromIntent turns a returned URI into a local path, and copies content into the cache
 * folder when needed. The other helpers create, write, copy, delete, measure and label files.
 * deleteFile and clearDirectory call each other to walk a folder tree, and the private extension
 * helper serves both the MIME lookup and the icon choice.
 */
package com.quaralia.core.util.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.core.util.text.AppCacheUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The app's FileProvider (authority PACKAGE.fileprovider) and file helpers: content URIs, opening
 * and sending files, copying, deleting, sizes and type icons.
 */
public class FileProviderConfig {
    /**
     * Set once when the class loads, so the application object must already be reachable by then.
     * FileProvider.getUriForFile throws IllegalArgumentException for a file outside the paths
     * configured for this authority.
     */
    public static String authority = AppContext.getApplication().getPackageName() + ".fileprovider";

    /**
     * Called before a content URI is made for a picked photo.
     */
    public static UriCallback uriCallback;

    public interface UriCallback {
        void beforeGetUri();
    }

    // ---- URIs and intents

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Uses the application context, so callers with no Context can still make a content URI.
     * getFileUri and toUri are this same call under other names.
     */
    public static Uri getUriForFile(File file) {
        return getUriForFile(AppContext.getApplication(), file);
    }

    public static Uri getFileUri(File file) {
        return getUriForFile(file);
    }

    public static Uri toUri(File file) {
        return getUriForFile(file);
    }

    public static String toUriString(File file) {
        return file == null ? "" : Uri.fromFile(file).toString();
    }

    public static String getMimeType(String name) {
        String ext = extension(name);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "*/*" : mime;
    }

    public static Intent createInstallIntent(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets the intent start from a non-Activity context. The read grant lets the
        // installer open a content URI from this app's provider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent buildInstallIntent(Uri apkUri) {
        return createInstallIntent(apkUri);
    }

    public static Intent getFileChooseIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, null);
    }

    /**
     * Opens the file in an app that views its type; false when none does.
     */
    public static boolean openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from an application or service context needs NEW_TASK. From an
        // Activity, the viewer stays in that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean openFileByProvider(Context context, File file) {
        return openFile(context, file);
    }

    public static void sendFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The flag goes on the chooser, because the chooser is the intent that gets started.
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The local path of the intent's data URI; a content URI that is no file is copied into the
     * app's cache first. "" when there is none.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return "";
        }
        // A file URI already names a local path, so nothing is copied.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String name = "file";
            // A failed or empty query only leaves the name as "file"; the stream is still opened
            // and copied below.
            try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (i >= 0 && c.getString(i) != null) {
                        // Only the last segment of the display name is kept, and an empty, "." or
                        // ".." name stays "file", so the copy always lands directly in the cache
                        // folder. A later pick with the same name overwrites the earlier copy.
                        String display = new File(c.getString(i)).getName();
                        if (!display.isEmpty() && !".".equals(display) && !"..".equals(display)) {
                            name = display;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            File out = new File(AppCacheUtil.getCacheDir(), name);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                // A null stream gives "", and the empty file already opened for output stays in
                // the cache.
                if (in == null) {
                    return "";
                }
                copy(in, os);
                return out.getAbsolutePath();
            } catch (IOException e) {
                return "";
            }
        }
        // Any other scheme, such as http, comes back as the URI text rather than a path.
        return uri.toString();
    }

    /**
     * The chosen path(s) of a file-choose result: the text the app's chooser returned, else the
     * data URI's path.
     */
    public static String getPathFromResult(Context context, Intent data) {
        // A null or empty result from ActivityResultUtil falls back to the data URI, which may
        // copy content into the cache.
        String result = ActivityResultUtil.getResult(data);
        return !TextUtils.isEmpty(result) ? result : getPathFromIntent(context, data);
    }

    // ---- reading and writing

    public static String readAssetFile(String name) {
        try (InputStream in = AppContext.getApplication().getAssets().open(name)) {
            // A missing asset and a read error both give "", the same as an empty asset.
            return readText(in);
        } catch (IOException e) {
            return "";
        }
    }

    /** Creates the file and its folders when missing; null when it cannot. */
    public static File createFile(String path) {
        File f = new File(path);
        File parent = f.getParentFile();
        // The result of mkdirs is not checked; if the folders cannot be made, createNewFile throws
        // and null is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text (UTF-8) over the file's content; false when it cannot. */
    public static boolean writeFile(String path, String content) {
        // A null text writes an empty file.
        return writeBytes(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8), path);
    }

    /** Writes base64 data (a data: URL prefix is skipped) to the file. */
    public static boolean decodeBase64ToFile(String base64, String path) {
        // "data:image/png;base64,AAAA" becomes "AAAA". Text without the data: prefix is decoded
        // whole, even if it contains commas.
        String data = base64.contains(",") && base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        return writeBytes(android.util.Base64.decode(data, android.util.Base64.DEFAULT), path);
    }

    public static boolean writeBytes(byte[] bytes, String path) {
        // Makes any missing parent folders first; FileOutputStream then truncates whatever the
        // file held.
        createFile(path);
        try (OutputStream os = new FileOutputStream(path)) {
            os.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        // An existing target is overwritten, and I/O errors go to the caller.
        createFile(to);
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            copy(in, os);
        }
    }

    // ---- deleting

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // File.delete removes only empty directories, so the contents go first. For a plain file,
        // listFiles gives null and this step does nothing.
        clearDirectory(file);
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteFolder(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteRecursively(File dir) {
        return deleteFile(dir);
    }

    /** Deletes what a directory holds and keeps the directory. */
    public static void clearDirectory(File dir) {
        // Null for a plain file or an unreadable folder, which leaves nothing to do. Each child
        // goes back through deleteFile, so deletion recurses to any depth.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    // ---- sizes

    public static long getFileSize(File file) {
        return file == null || !file.exists() ? 0 : file.length();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // An unreadable folder gives null and counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFolderSize(child);
            }
        }
        return total;
    }

    /** 512 gives "512B", 1536 gives "1.50KB", then MB and GB. */
    public static String formatSize(long size) {
        // Units step by 1024. 5767168 bytes is not below 1048576 but is below 1073741824, and
        // 5767168 / 1048576 = 5.5 gives "5.50MB". DecimalFormat follows the default locale, so the
        // decimal mark may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    // ---- icons

    /**
     * The mipmap "document_KIND" for the file's type (word, excel, ppt, pdf, txt, zip, image,
     * video, audio, apk); 0 when the type or the icon is unknown.
     */
    public static int getFileIcon(String name) {
        // "photo.JPG" gives "jpg", then kind "image", then the mipmap document_image. ResManager
        // gives 0 when that mipmap does not exist.
        String kind = kind(extension(name));
        return kind == null ? 0 : ResManager.getMipmapInt("document_" + kind);
    }

    public static int getFileIconRes(String name) {
        return getFileIcon(name);
    }

    private static String kind(String ext) {
        // The extension is never null and is already lower-case, so the match ignores case and the
        // switch cannot throw.
        switch (ext) {
            case "doc": case "docx": case "wps": return "word";
            case "xls": case "xlsx": case "et": return "excel";
            case "ppt": case "pptx": case "dps": return "ppt";
            case "pdf": return "pdf";
            case "txt": case "log": return "txt";
            case "zip": case "rar": case "7z": return "zip";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": return "image";
            case "mp4": case "3gp": case "avi": case "mov": case "mkv": return "video";
            case "mp3": case "amr": case "wav": case "aac": case "m4a": return "audio";
            case "apk": return "apk";
            default: return null;
        }
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        // Uses the last dot: "backup.tar.gz" gives "gz", while "README" and "name." both give "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static void copy(InputStream in, OutputStream os) throws IOException {
        // Streams 8 KB at a time, so a large file is never held whole in memory. The caller's try
        // blocks own both streams and close them.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
    }

    private static String readText(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Reads UTF-8 line by line and rejoins with \n, so \r\n endings become \n and a final
        // newline is dropped.
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = r.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
