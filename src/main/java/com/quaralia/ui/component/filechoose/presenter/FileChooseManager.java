/*
 * Keeps one shared file selection in a FileChooseModel and turns it into an activity result. init
 * must run before any selection method, because the model and the Gson instance are only created
 * there. Selection calls pass straight to the model, and notifySelectionChanged reports the count,
 * total size and non-empty state to the listener given to init. finishWithResult packs the
 * selection into a string or JSON, sets it as the result, finishes the activity and clears the
 * singleton, so the next getInstance returns a fresh manager that needs init again.
 */
package com.quaralia.ui.component.filechoose.presenter;

import android.app.Activity;

import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.ui.component.filechoose.contract.FileChooseContract.OnSelectionChangedListener;
import com.quaralia.ui.component.filechoose.model.FileChooseModel;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择器管理类
 */
public class FileChooseManager {

    // 选择模式，1 为多选，其余为单选
    private int mode = 0;

    /**
     * Null until init runs, so every selection method throws NullPointerException if called before
     * init.
     */
    private FileChooseModel model;
    private OnSelectionChangedListener listener;

    private boolean multiSelect = false;
    private Gson gson;

    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built manager to
     * another thread.
     */
    private static volatile FileChooseManager instance;

    public static FileChooseManager getInstance() {
        if (instance == null) {
            synchronized (FileChooseManager.class) {
                if (instance == null) {
                    instance = new FileChooseManager();
                }
            }
        }
        return instance;
    }

    /** 初始化管理器 */
    public void init(OnSelectionChangedListener listener) {
        this.listener = listener;
        this.model = new FileChooseModel();
        this.gson = new Gson();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public List<File> getSelectedFiles() {
        return model.getSelectedFiles();
    }

    public ArrayList<String> getSelectedPaths() {
        return model.getSelectedPaths();
    }

    public boolean toggleSelect(File file) {
        return model.toggleSelect(file);
    }

    public void removeFile(File file) {
        model.removeFile(file);
    }

    public void addFile(File file) {
        model.addFile(file);
    }

    public void clearSelection() {
        model.clearSelection();
    }

    /** 根据模式封装数据并关闭Activity */
    public void finishWithResult(Activity activity) {
        Object result = null;
        // Four result shapes: multiSelect with mode 1 gives a list of absolute paths; multiSelect
        // with another mode gives the first file's path as a plain string; no multiSelect with
        // mode 1 gives a list of path/size maps; otherwise one path/size map for the first file.
        if (multiSelect) {
            if (mode == 1) {
                ArrayList<String> paths = new ArrayList<>();
                for (File file : model.getSelectedFiles()) {
                    paths.add(file.getAbsolutePath());
                }
                result = paths;
            }
            else {
                // Needs at least one selected file, since only the first entry is read.
                result = model.getSelectedFiles().get(0).getAbsolutePath();
            }
        }
        else if (mode == 1) {
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (File file : model.getSelectedFiles()) {
                Map<String, String> map = new HashMap<>(2);
                map.put("path", file.getAbsolutePath());
                // Size is File.length() in bytes as a decimal string, for example "2048" for a 2
                // KB file, and "0" when the file no longer exists.
                map.put("size", String.valueOf(file.length()));
                list.add(map);
            }
            result = list;
        }
        else {
            File file = model.getSelectedFiles().get(0);
            Map<String, String> map = new HashMap<>(2);
            map.put("path", file.getAbsolutePath());
            map.put("size", String.valueOf(file.length()));
            result = map;
        }
        // 数据封装完成，清除单例中持有的 (原始)数据
        instance = null;
        // Only the single-path case is passed through unchanged; lists and maps go through Gson,
        // so a one-file list becomes a JSON array with one object holding "path" and "size".
        ActivityResultUtil.setResult(activity, result instanceof String ? result.toString() : gson.toJson(result));
        activity.finish();
    }

    /** 通知数量变化给外部 */
    public void notifySelectionChanged() {
        // Reports the selected file count, the formatted total size, and whether any path is
        // selected; it does nothing when no listener was given.
        if (listener != null) {
            listener.onSelectionChanged(model.getSelectedFiles().size(), FileProviderConfig.formatSize(model
                    .getSelectedSize()), model.getSelectedPaths().size() > 0);
        }
    }

}
