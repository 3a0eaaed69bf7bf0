package com.quaralia.app.launch;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.widget.sendto.SendToManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.AppCacheUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The file manager's model: the downloaded files (the download folder, or its sub folder "path" the page was
 * opened with) in four groups, all, documents, pictures and the rest, newest first until the order is turned;
 * a file shared into the app (SendToManager) is kept in the download folder on request.
 */
public class FileManageModelImpl implements IFileManage.FileManageModel {
    private static final List<String> DOCUMENTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "ofd");
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private final Activity activity;
    private final List<List<File>> groups = new ArrayList<>();
    private boolean newestFirst = true;

    public FileManageModelImpl(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < 4; i++) {
            groups.add(new ArrayList<>());
        }
    }

    /** Keeps the shared file in the download folder; answers the index of the group it went to. */
    @Override
    public void loadFiles(ResponseCallback responseCallback) {
        SendToManager sendTo = SendToManager.getInstance();
        File shared = new File(sendTo.filePath);
        File kept = new File(getSupportedTypes()[0], shared.getName());
        try {
            if (!shared.getAbsolutePath().equals(kept.getAbsolutePath())) {
                FileProviderConfig.copyFile(shared.getAbsolutePath(), kept.getAbsolutePath());
            }
            sendTo.clearFilePath();
            selectAllFiles();
            responseCallback.onResponse(groupOf(kept));
        } catch (IOException e) {
            responseCallback.onFailure(0, e.getMessage(), null);
        }
    }

    @Override
    public void deleteFileList(List<File> fileList, ResponseCallback callback) {
        List<String> failed = new ArrayList<>();
        for (File file : fileList) {
            if (!file.delete()) {
                failed.add(file.getName());
            }
        }
        selectAllFiles();
        if (failed.isEmpty()) {
            callback.onResponse(null);
        } else {
            callback.onFailure(0, TextUtils.join(", ", failed), null);
        }
    }

    @Override
    public List<List<File>> getFileGroups() {
        return groups;
    }

    /** Reads the folder again into the groups, in the current order. */
    @Override
    public void selectAllFiles() {
        List<File> all = new ArrayList<>();
        for (String path : getSupportedTypes()) {
            collect(new File(path), all);
        }
        Comparator<File> byTime = Comparator.comparingLong(File::lastModified);
        Collections.sort(all, newestFirst ? byTime.reversed() : byTime);
        for (List<File> group : groups) {
            group.clear();
        }
        groups.get(0).addAll(all);
        for (File file : all) {
            groups.get(groupOf(file)).add(file);
        }
    }

    /** Turns the order of every group. */
    @Override
    public void clearSelection() {
        newestFirst = !newestFirst;
        for (List<File> group : groups) {
            Collections.reverse(group);
        }
    }

    /** Whether the page was opened to pick a file for its caller. */
    @Override
    public boolean isSearching() {
        return activity.getIntent().getBooleanExtra("isSelect", false);
    }

    /** Whether the newest files come first. */
    @Override
    public boolean isSelectMode() {
        return newestFirst;
    }

    /** The folders the files are read from. */
    @Override
    public String[] getSupportedTypes() {
        String sub = activity.getIntent().getStringExtra("path");
        File dir = new File(AppCacheUtil.getDownloadDir(), sub == null ? "" : sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new String[]{dir.getAbsolutePath()};
    }

    /** The page's title as the caller named it. */
    @Override
    public String getCurrentPath() {
        return activity.getIntent().getStringExtra("title");
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, into);
            } else {
                into.add(child);
            }
        }
    }

    private static int groupOf(File file) {
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (DOCUMENTS.contains(ext)) {
            return 1;
        }
        return PICTURES.contains(ext) ? 2 : 3;
    }
}
