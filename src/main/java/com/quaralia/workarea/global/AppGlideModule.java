/*
 * Sets Glide's global options for the app: logging is limited to errors when Glide starts, and
 * modules declared in the manifest are not looked up.
 */
package com.quaralia.workarea.global;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * 默认情况下glide的配置
 */
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    /**
     * 这个方法会在glide初始化的时候调用，可以在这里修改glide的配置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setLogLevel(6);//设置日志级别（6 即 Log.ERROR）
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning AndroidManifest meta-data for extra modules.
        return false;
    }
}
