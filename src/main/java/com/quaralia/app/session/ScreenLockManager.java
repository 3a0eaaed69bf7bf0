/*
 * Decides whether the fingerprint or gesture lock screen must be shown after the app returns from
 * the background, and steers activities to match. checkLockState sets a static flag on
 * FingerLoginActivity or GestureLoginActivity once the app has been in the background longer than
 * the timeout. checkLoginRedirect reads those flags to finish verify screens with no flag set or,
 * in offline mode, to route to the matching lock screen. resetLockState clears both flags and the
 * stored pattern.
 */
package com.quaralia.app.session;

import android.app.Activity;

import com.quaralia.app.common.AppConfig2;
import com.quaralia.workarea.project.view.Custom_InitActivity;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.helper.FingerLockHelper;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;

import java.util.List;

public class ScreenLockManager {
    protected ScreenLockManager() {
    }

    private static ScreenLockManager instance;

    public static synchronized ScreenLockManager getInstance() {
        if (instance == null) {
            instance = new ScreenLockManager();
        }
        return instance;
    }

    /**
     * Milliseconds in the background after which unlocking is required again.
     */
    private final long lockTimeout = 30000;

    public void resetLockState() {
        FingerLoginActivity.authSuccess = false;
        GestureLoginActivity.loginInProgress = false;
        LockPatternUtil.clearPattern();
    }

    public void checkLockState() {
        long backgroundTime = AppManager.getInstance().getBackgroundTime();
        // Fingerprint takes precedence; the gesture branch runs only when fingerprint lock is off
        // and the lock key holds "1". Leaving at 0 and returning at 31000 ms exceeds 30000 and
        // sets the flag; exactly 30000 does not. Flags are only set here and cleared in
        // resetLockState.
        if (FingerLockHelper.isFingerLockEnabled()) {
            // 锁屏超时后再次进入需要再次验证
            if ((System.currentTimeMillis() - backgroundTime > lockTimeout)) {
                FingerLoginActivity.authSuccess = true;
            }
        } else if ("1".equals(ConfigStorage.INSTANCE.getString(LockPatternUtil.getLockKey()))) {
            // 锁屏超时后再次进入需要再次验证
            if ((System.currentTimeMillis() - backgroundTime > lockTimeout)) {
                GestureLoginActivity.loginInProgress = true;
            }
        }
    }

    public void checkLoginRedirect(Activity activity) {
        // Init screens are left alone, and a fingerprint or gesture screen in verify mode is
        // finished when its flag is not set.
        if (activity instanceof Custom_InitActivity) {
            return;
        }
        if (activity instanceof FingerLoginActivity) {
            if (((FingerLoginActivity) activity).getRequestMode() == LockPatternConstants.FINGER_VERIFY_MODE && !FingerLoginActivity.authSuccess) {
                activity.finish();
            }
            return;
        }
        if (activity instanceof GestureLoginActivity) {
            if (((GestureLoginActivity) activity).getRequestCode() == LockPatternConstants.GESTURE_VERIFY_MODE && !GestureLoginActivity.loginInProgress) {
                activity.finish();
            }
            return;
        }
        // Lock routing happens only in offline mode; both flags are checked independently, so both
        // lock screens can be launched.
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            if (FingerLoginActivity.authSuccess) {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").navigation();
            }
            if (GestureLoginActivity.loginInProgress) {
                if (AppConfig2.isGestureCheckDisabled()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").navigation();
                }
            }
        }
    }

    public void finishLockActivities() {
        // Any exception while reading or walking the stack is printed and swallowed.
        try {
            List<Activity> activities = AppManager.getInstance().getActivityStack();
            for (Activity activity : activities) {
                if (activity instanceof FingerLoginActivity) {
                    activity.finish();
                }
                if (activity instanceof GestureLoginActivity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
