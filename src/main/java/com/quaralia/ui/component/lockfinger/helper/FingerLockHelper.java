/*
 * Stores and reads a per-user fingerprint-lock switch in ConfigStorage, keyed by the login id from
 * the common info provider's extra JSON. The lock counts as enabled only when fingerprints are
 * enrolled and the stored value is "1".
 */
package com.quaralia.ui.component.lockfinger.helper;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

public class FingerLockHelper {

    public static String getLoginKey() {
        // For login id "u1" the key is "u1_SET_LockFinger", so each user has a separate setting.
        return String.format("%s_SET_LockFinger",
                ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
    }

    public static boolean isFingerprintHardwareAvailable() {
        return FingerprintManagerCompat.from(AppContext.getApplication()).isHardwareDetected();
    }

    public static boolean isFingerLockEnabled() {
        // Hardware presence is not checked here; the stored flag must be exactly "1" for the lock
        // to be on.
        return isFingerprintSupported() && "1".equals(ConfigStorage.INSTANCE.getString(getLoginKey()));
    }

    public static boolean isFingerprintSupported() {
        return FingerprintManagerCompat.from(AppContext.getApplication()).hasEnrolledFingerprints();
    }

    public static void setLockValue(String value) {
        ConfigStorage.INSTANCE.putString(getLoginKey(), value);
    }

    public static void disableFingerLock() {
        // Writing an empty string, which is not "1", makes isFingerLockEnabled return false.
        setLockValue("");
    }

    public static void resetFingerLock() {
        // Does the same as disableFingerLock.
        setLockValue("");
    }
}
