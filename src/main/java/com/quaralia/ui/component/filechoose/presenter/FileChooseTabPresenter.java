/*
 * Keeps the current tab index for the file chooser's tab bar, loads tab data through a
 * FileChooseTabModel built from the host activity, and tells the view when tabs are loaded or
 * switched. Selection-change notices are passed on to the shared FileChooseManager rather than
 * handled here.
 */
package com.quaralia.ui.component.filechoose.presenter;

import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.filechoose.contract.FileChooseTabContract.FileChooseTabView;
import com.quaralia.ui.component.filechoose.model.FileChooseTabModel;

/**
 * 文件选择器Tab Presenter
 *
 */
public class FileChooseTabPresenter {

    private PageHost pageControl;
    private FileChooseTabModel tabModel;
    private FileChooseTabView tabView;
    /**
     * Starts at 0 and is handed to the view on load, so the first tab is shown until selectTab
     * changes it.
     */
    private int currentTab = 0;

    public FileChooseTabPresenter(PageHost pageControl, FileChooseTabView view) {
        this.pageControl = pageControl;
        this.tabView = view;
        this.tabModel = new FileChooseTabModel(pageControl.getActivity());
    }

    /** 加载 tab */
    public void loadTabs() {
        tabModel.load();
        tabView.onFilesLoaded(tabModel.getTabs(), currentTab);
    }

    /** 当前选中的 tab */
    public int getCurrentTab() {
        return currentTab;
    }

    /** 选中某个 tab */
    public void selectTab(int tabIndex) {
        // 旧 tab 下标
        int oldIndex = currentTab;
        if (oldIndex == tabIndex) {
            return; // 同一个 tab，不处理
        }
        // The view gets the old index, the new one and the size of the new tab's data; currentTab
        // is updated only after this, so getCurrentTab still returns the old index while the view
        // handles the slide.
        tabView.onPageSlide(oldIndex, tabIndex, tabModel.getTabs().get(tabIndex).size());
        currentTab = tabIndex;
    }

    /** 通知数量变化给外部 */
    public void onSelectionChanged() {
        // Goes through the singleton, so it reaches only the listener given to the latest init;
        // after finishWithResult has cleared the instance, this call does nothing until init runs
        // again.
        FileChooseManager.getInstance().notifySelectionChanged();
    }
}
