package com.quaralia.ui.component.filechoose.contract;

/**
 * 文件选择页与选择管理的约定
 */
public interface FileChooseContract {

    interface OnSelectionChangedListener {
        /**
         * @param size    已选文件数
         * @param sizeStr 已选文件的总大小（已格式化）
         * @param showNtv 已选文件中是否有可预览的图片
         */
        void onSelectionChanged(int size, String sizeStr, Boolean showNtv);
    }
}
