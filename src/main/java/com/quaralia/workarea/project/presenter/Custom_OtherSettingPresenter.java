/*
 * Replaces the settings page's cache clearing. After the user confirms a dialog showing the
 * current cache size, it empties the image loader's memory and disk caches, the external and
 * internal cache directories, the app cache, two WebView databases and the web data. It then shows
 * a success subtitle and refreshes the displayed size.
 */
package com.quaralia.workarea.project.presenter;

import com.quaralia.app.impl.IOtherSetting;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.file.WebDataCleaner;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.AppContext;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class Custom_OtherSettingPresenter extends OtherSettingPresenter {

    public Custom_OtherSettingPresenter(PageHost pageControl, IOtherSetting.IOtherSettingView iView) {
        super(pageControl, iView);
    }

    @Override
    public void clearCahce() {
        // The dialog body is the size from model.getCacheSize taken before clearing. The same call
        // runs again after clearing to show the new size.
        DialogUtils.showConfirm(pageControl.getContext(),
                pageControl.getActivity().getString(R.string.wpl_setting_clear_cache_now),
                model.getCacheSize(),
                (dialogInterface, i) -> {
                    // 清除imageloader缓存
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    clearAllCache();//清除常规应用缓存
                    AppCacheUtil.clearAppCache();
                    FileProviderConfig.clearDirectory(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                    // 清除webview数据库
                    pageControl.getContext().deleteDatabase("webview.db");
                    pageControl.getContext().deleteDatabase("webviewCache.db");
                    WebDataCleaner.getInstance().clearWebData();
                    WebDataCleaner.getInstance().clearWebCache();

                    pageControl.setSubtitle(pageControl.getContext().getString(R.string.set_clear_cache_success));
                    if (view != null) {
                        view.refreshCache(model.getCacheSize());
                    }
                }, null);
    }

    /**
     * Deletes each direct child of the external cache directory with File.delete, which leaves
     * non-empty subdirectories in place. Any exception, such as a null external cache directory or
     * a null listFiles result, is printed and swallowed.
     */
    public void clearAllCache() {
        try {
            String cacheDir = AppContext.getApplication().getExternalCacheDir().getAbsolutePath();
            File cacheFolder = new File(cacheDir);
            if(cacheFolder.exists()) {
                File[] childFiles = cacheFolder.listFiles();
                for(File child : childFiles) {
                    if(child.exists()) {
                        child.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
