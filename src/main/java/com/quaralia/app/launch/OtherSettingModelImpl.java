package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.impl.IOtherSetting;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.AppCacheUtil;

import java.io.File;

/**
 * The other-settings model: the size of what "clear cache" removes (the app's cache directories, internal and
 * external), as text.
 */
public class OtherSettingModelImpl implements IOtherSetting.IOtherSettingModel {
    private final Context context;

    public OtherSettingModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getCacheSize() {
        long size = AppCacheUtil.getAppCacheSize();
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += FileProviderConfig.getFolderSize(external);
        }
        return FileProviderConfig.formatFileSize(size);
    }
}
