/*
 * Provider that registers one action, LocalOperationAction, under the name "localOperation".
 */
package com.quaralia.dailyrecords.plugin;

import com.quaralia.plugin.PluginBase;

public class DailyRecordProvider extends PluginBase {
    @Override
    protected void registerActions() {
        //        本地操作
        registerAction("localOperation", new LocalOperationAction());
    }
}
