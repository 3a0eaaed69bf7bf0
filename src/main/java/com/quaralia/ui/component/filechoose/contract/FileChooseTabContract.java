package com.quaralia.ui.component.filechoose.contract;

import java.io.File;
import java.util.List;

/**
 * 应用文件页（按类型分 tab）的约定
 */
public interface FileChooseTabContract {

    interface FileChooseTabView {
        /** 各 tab 的文件已读取 */
        void onFilesLoaded(List<List<File>> fileLists, int currentTab);

        /** 从 currentTab 切换到 targetTab */
        void onPageSlide(int currentTab, int targetTab, int tabCount);
    }
}
