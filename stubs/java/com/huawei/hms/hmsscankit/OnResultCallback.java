package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/** Stand-in for Huawei HMS ScanKit (not served): receives what the scanning view decoded. */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
