/*
 * Gathers the non-hidden files under AppCacheUtil's file root, sorts them newest first and fills
 * five lists. Every file goes into list 0 and into one of lists 1 to 4, chosen by its extension.
 * The lists are created once and cleared in place on each load, so any list taken from getTabs
 * sees the refreshed contents.
 */
package com.quaralia.ui.component.filechoose.model;

import android.app.Activity;

import com.quaralia.core.util.text.AppCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 应用保存的文件，按类型分为 5 个 tab：全部、文档、多媒体、压缩包、其他，新的在前
 */
public class FileChooseTabModel {

    private static final List<String> DOCUMENTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps");
    private static final List<String> MEDIA = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "mp3", "amr", "wav", "aac", "mp4", "3gp", "avi", "mov");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    private final Activity activity;
    private final List<List<File>> tabs = new ArrayList<>();

    public FileChooseTabModel(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < 5; i++) {
            tabs.add(new ArrayList<>());
        }
    }

    /** 读取应用文件目录下的全部文件并分类（再次读取时刷新各列表） */
    public void load() {
        for (List<File> tab : tabs) {
            tab.clear();
        }
        List<File> all = new ArrayList<>();
        collect(new File(AppCacheUtil.getFileRootPath()), all);
        // Sorted by lastModified, largest first, so every list is filled newest first.
        all.sort(Comparator.comparingLong(File::lastModified).reversed());
        for (File file : all) {
            tabs.get(0).add(file);
            String name = file.getName();
            // The extension is the text after the last dot, lowercased. Example: "Report.PDF"
            // gives "pdf" and list 1, "backup.tar.gz" gives "gz" and list 3, and a name with no
            // dot gives "" and list 4.
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            if (DOCUMENTS.contains(ext)) {
                tabs.get(1).add(file);
            } else if (MEDIA.contains(ext)) {
                tabs.get(2).add(file);
            } else if (ARCHIVES.contains(ext)) {
                tabs.get(3).add(file);
            } else {
                tabs.get(4).add(file);
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden folders are still searched; only hidden files are left out.
            if (child.isDirectory()) {
                collect(child, out);
            } else if (!child.isHidden()) {
                out.add(child);
            }
        }
    }

    public List<List<File>> getTabs() {
        return tabs;
    }
}
