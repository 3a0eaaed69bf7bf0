/*
 * Presenter for a settings page that shows the app's cache size and clears the cache on
 * confirmation. start sends model.getCacheSize() to the view. clearCahce shows a confirm dialog
 * whose text is that size. Its positive action wipes the image loader's memory and disk caches,
 * the app cache, the cache directory, the webview databases and web data. It then reports success
 * and asks the model for the size again to refresh the view.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import com.quaralia.app.impl.IOtherSetting;
import com.quaralia.app.launch.OtherSettingModelImpl;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.file.WebDataCleaner;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class OtherSettingPresenter implements IOtherSetting.IPresenter {

    public final PageHost pageControl;
    public final IOtherSetting.IOtherSettingView view;
    public final IOtherSetting.IOtherSettingModel model;

    public PageHost getPageControl() {
        return pageControl;
    }


    public IOtherSetting.IOtherSettingView getView() {
        return view;
    }


    public IOtherSetting.IOtherSettingModel getModel() {
        return model;
    }

    public OtherSettingPresenter(PageHost pageControl, IOtherSetting.IOtherSettingView view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new OtherSettingModelImpl(pageControl.getContext());
    }

    @Override
    public void start() {
        if (view != null) {
            view.refreshCache(model.getCacheSize());
        }
    }

    @Override
    public void clearCahce() {
        // The size shown in the dialog is measured when the dialog opens, not when the user
        // confirms.
        DialogUtils.showConfirm(pageControl.getContext(),
                pageControl.getActivity().getString(R.string.wpl_setting_clear_cache_now), model.getCacheSize(),
                (dialogInterface, i) -> {
                    // 删除imageload缓存
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    // 删除app自定义缓存
                    AppCacheUtil.clearCache();

                    //删除缓存目录
                    FileProviderConfig.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                    //删除webview数据库
                    pageControl.getContext().deleteDatabase("webview.db");
                    // deleteDatabase returns false when the file is missing, so a device without
                    // these databases goes on without error.
                    pageControl.getContext().deleteDatabase("webviewCache.db");
                    //清除web端数据
                    WebDataCleaner.getInstance().clearWebData();
                    WebDataCleaner.getInstance().clearWebCache();
                    // Success is reported once every step above has run. No return values are
                    // checked.
                    pageControl.setSubtitle(pageControl.getContext().getString(R.string.set_clear_cache_success));
                    //刷新页面
                    if (view != null) {
                        // The size is measured again after the deletes, so the view shows what
                        // remains.
                        view.refreshCache(model.getCacheSize());
                    }
                }, null);
    }

    /**
     * Nothing to release, since this presenter holds no handler or pending callbacks.
     */
    @Override
    public void onDestroy() {
    }
}
