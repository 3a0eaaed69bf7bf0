/*
 * Declares view, presenter and model contracts for a tabbed local file manager. It supports select
 * mode, rename, share, delete, reverse order, search and select-all. Files are grouped as lists of
 * lists of File. Most view calls carry a tabIndex to address one tab.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;

import java.io.File;
import java.util.List;

public interface IFileManage {
    interface FileManageView {
        /**
         * Toggles select mode for the tab given by tabIndex.
         */
        void setSelectMode(boolean selectMode, int tabIndex);

        /**
         * Updates one row, addressed by tab and position, to an int state.
         */
        void updateItemState(int tabIndex, int position, int state);

        /**
         * fileList nests File lists, and tabIndex names the tab being shown.
         */
        void showFileList(List<List<File>> fileList, int tabIndex);

        void onRefresh();

        void showFileOperationResult(String message, int tabIndex);

        void showMessage(String message);
    }

    interface IPresenter extends BasePresenter {
        /**
         * Unlike the other position methods, pos arrives here as a String.
         */
        void returnSelected(String pos);

        /**
         * 点击选择文件
         *
         * @param pos
         */
        void clickFile(int pos);

        /**
         * 长按选择文件
         *
         * @param pos
         */
        void longClickFile(int pos);

        /**
         * 修改文件名称
         *
         * @param pos
         */
        void clickRename(int pos);

        /**
         * 弹出分享
         *
         * @param pos
         */
        void popShare(int pos);


        /**
         * 弹出删除文件
         *
         * @param pos
         */
        void popDel(int pos);

        /**
         * 反转文件列表
         */
        void reverseList();

        /**
         * 点击更多
         *
         * @param pos
         */
        void clickMore(int pos);

        /**
         * 搜索
         *
         * @param isPublicTab
         */
        void searchFile(boolean isPublicTab);

        /**
         * 全选
         *
         * @param isPublicTab
         */
        void selectAll(boolean isPublicTab);

        /**
         * 删除选中的文件
         *
         * @param fileList
         */
        void deleteFiles(List<File> fileList);

        /**
         * 切换标签
         *
         * @param index
         */
        void changeTab(int index);

        /**
         * getPageIndex returns an int that changeTab(int index) sets through its own parameter.
         */
        int getPageIndex();

        void updateFiles();

    }

    interface FileManageModel {
        /**
         * Delivers the load result through the raw ResponseCallback. getFileGroups exposes the
         * grouped lists.
         */
        void loadFiles(ResponseCallback responseCallback);

        /**
         * Takes the same List<File> shape as the presenter's deleteFiles, with a callback for the
         * result.
         */
        void deleteFileList(List<File> fileList, ResponseCallback callback);

        List<List<File>> getFileGroups();

        /**
         * Selection changes take no callback. isSelectMode and isSearching report the state.
         */
        void selectAllFiles();

        void clearSelection();

        boolean isSearching();

        boolean isSelectMode();

        /**
         * Returns an array of type strings. getCurrentPath returns the browsed location.
         */
        String[] getSupportedTypes();

        String getCurrentPath();
    }
}
