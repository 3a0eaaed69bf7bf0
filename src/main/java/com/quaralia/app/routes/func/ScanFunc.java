/*
 * Route function that starts the scanner from an Activity, a support Fragment or a platform
 * Fragment target and hands the scanned text to EntranceNavigator. Any other target is ignored.
 */
package com.quaralia.app.routes.func;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.Unit;

import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.scan.ScanLauncher;

public class ScanFunc implements IFunc {
    @Override
    public void invoke(Object target, AbsMate mate, Bundle bundle) {
        if (target instanceof Activity) {
            startScan((Activity) target);
        } else if (target instanceof Fragment) {
            startScan(((Fragment) target).getActivity());
        } else if (target instanceof android.app.Fragment) {
            startScan(((android.app.Fragment) target).getActivity());
        }
    }

    public void startScan(Context context) {
        // The lambda is the Kotlin callback that ScanLauncher expects, which is why
        // handleScanResult is declared to return Unit.
        ScanLauncher.INSTANCE.startScan(true, null, result -> handleScanResult(context, result));
    }


    // 处理扫码结果
    private static Unit handleScanResult(Context context, String result) {
        // Uses the context captured when the scan started.
        EntranceNavigator.getInstance().handleScanResult(context, result, true);
        return null;
    }
}
