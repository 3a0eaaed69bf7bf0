/*
 * Keeps the selected files in a list in the order they were chosen; toggleSelect and addFile never
 * add a file already present, matching by File.equals.
 */
package com.quaralia.ui.component.filechoose.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 已选文件（按选择顺序）
 */
public class FileChooseModel {

    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final List<File> selectedFiles = new ArrayList<>();

    public List<File> getSelectedFiles() {
        // Returns the live list, so a caller's changes alter the selection.
        return selectedFiles;
    }

    /** 已选文件中图片的路径（可预览的） */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : selectedFiles) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String type : IMAGE_TYPES) {
                // Names are lowercased first, so "Photo.JPG" matches ".jpg"; break keeps a file
                // from being added twice.
                if (name.endsWith(type)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }

    public long getSelectedSize() {
        long total = 0;
        for (File file : selectedFiles) {
            // Summed in a long; File.length gives 0 for a missing file.
            total += file.length();
        }
        return total;
    }

    public boolean isSelected(File file) {
        return selectedFiles.contains(file);
    }

    /** 切换选中状态，返回切换后是否选中 */
    public boolean toggleSelect(File file) {
        // remove returns true when the file was present, which means this call deselects it.
        if (selectedFiles.remove(file)) {
            return false;
        }
        selectedFiles.add(file);
        return true;
    }

    public void addFile(File file) {
        if (!selectedFiles.contains(file)) {
            selectedFiles.add(file);
        }
    }

    public void removeFile(File file) {
        selectedFiles.remove(file);
    }

    public void clearSelection() {
        selectedFiles.clear();
    }
}
