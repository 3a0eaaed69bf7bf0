/*
 * Lists one directory for browsing, folders ahead of files, each group sorted by name ignoring
 * case, with hidden entries left out.
 */
package com.quaralia.core.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 目录列表
 */
public class FileUtils {

    /** 目录下的文件夹（按名称）再文件（按名称），不含隐藏项；目录不可读时为空 */
    public static List<File> listFiles(String path) {
        List<File> result = new ArrayList<>();
        File[] children = path == null || path.isEmpty() ? null : new File(path).listFiles();
        if (children == null) {
            return result;
        }
        // When only one entry is a folder, it comes first; otherwise "b.txt" sorts after "A.txt".
        Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File child : children) {
            if (!child.isHidden()) {
                result.add(child);
            }
        }
        return result;
    }
}
