package com.quaralia.ui.component.b;

/**
 * 录音对话框结束录音后的回调
 */
public interface LoadingContent {
    /**
     * @param filePath 录音文件
     * @param duration 时长（秒）
     */
    void finish(String filePath, int duration);
}
