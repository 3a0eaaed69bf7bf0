package com.huawei.android.hms.tpns;

import com.huawei.hms.push.HmsMessageService;

/** Stand-in for Tencent TPNS's Huawei channel service (push service, not served). */
public class HWHmsMessageService extends HmsMessageService {
}
