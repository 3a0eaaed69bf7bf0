/*
 * Backs a security settings screen covering a gesture lock, a fingerprint lock, password change
 * and a device code with a 60-second countdown. The two locks exclude each other: turning one on
 * is refused with a subtitle while the other is enabled. Lock changes are launched as activities,
 * and their outcomes come back through onActivityResult, which changes the stored lock state and
 * the view's switches. By the code, showFingerState reflects the gesture lock and
 * showLockpatternState the fingerprint lock. onDestroy disposes the countdown and releases the
 * view and host.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.launch.PersonalInfoModel2;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.helper.FingerLockHelper;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

public class SecuritySettingPresenter implements ISecuritySetting.IPresenter {
    /**
     * Length of the device-code countdown in one-second ticks.
     */
    public static final long DEVICE_CODE_COUNTDOWN_COUNT = 60L;
    protected ISecuritySetting.ISecuritySettingView iView;
    protected ISecuritySetting.ISecuritySettingModel iModel;
    protected PageHost control;
    /**
     * Kept so onDestroy can stop a countdown that is still running.
     */
    protected Disposable countDownDisposable;

    public ISecuritySetting.ISecuritySettingModel getiModel() {
        return iModel;
    }

    public PageHost getControl() {
        return control;
    }

    public ISecuritySetting.ISecuritySettingView getiView() {
        return iView;
    }

    public Disposable getCountDownDisposable() {
        return countDownDisposable;
    }

    public SecuritySettingPresenter(PageHost control, ISecuritySetting.ISecuritySettingView iView) {
        this.control = control;
        this.iView = iView;
        // The model reports the phone number through this callback; failures leave the phone row
        // unchanged.
        iModel = new PersonalInfoModel2(new ResponseCallback<String>() {
            @Override
            public void onResponse(String mobile) {
                // The phone row follows the number the model has just kept: bound when there is one.
                if (getiView() != null) {
                    getiView().setPhoneBoundText(!TextUtils.isEmpty(mobile));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject error) {

            }
        });
    }

    @Override
    public void start() {
        if (iView != null) {
            // Gesture state always goes to showFingerState. Fingerprint state goes to
            // showLockpatternState only on devices with fingerprint hardware.
            iView.showFingerState(LockPatternUtil.isGestureLockOpen());
        }

        if (FingerLockHelper.isFingerprintHardwareAvailable()) {
            if (iView != null) {
                iView.showLockpatternState(FingerLockHelper.isFingerLockEnabled());
            }
        }
    }

    @Override
    public void changePwd() {
        if (control != null) {
            PageRouter.getsInstance().build("/activity/changepwd").navigation(control.getContext());
        }
    }

    @Override
    public void setLockfinger() {
        if (LockPatternUtil.isGestureLockOpen()) {
            if (control != null) {
                control.setSubtitle(control.getContext().getString(R.string.set_toast_lockpattern_close));
                return;
            }
        }
        if (!FingerLockHelper.isFingerprintSupported()) {
            if (control != null) {
                DialogUtils.showConfirm(control.getContext(), control.getContext().getString(R.string.prompt), control.getContext().getString(R.string.set_text_lockfinger_remind1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        control.getContext().startActivity(intent);
                    }
                });
                return;
            }
        }
        if (control != null) {
            FingerLoginActivity.startForResult(control.getActivity());
        }
    }

    @Override
    public void setLockpattern(boolean flag) {
        if (FingerLockHelper.isFingerLockEnabled()) {
            if (control != null) {
                control.setSubtitle(control.getContext().getString(R.string.set_toast_lockfinger_close));
                return;
            }
        }
        if (flag) {
            goGesture(LockPatternConstants.CLOSE_GESTURE);
        } else {
            goGesture(LockPatternConstants.CREATE_GESTURE);
        }
    }

    @Override
    public void resetLockpattern() {
        goGesture(LockPatternConstants.RESET_GESTURE);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == LockPatternConstants.CREATE_GESTURE && iView != null) {
            LockPatternUtil.openGestureLock();
            iView.showFingerState(true);
        } else if (requestCode == LockPatternConstants.CLOSE_GESTURE && iView != null) {
            // 关闭锁屏
            LockPatternUtil.closeGestureLock();
            iView.showFingerState(false);
        } else if (requestCode == LockPatternConstants.FINGER_LOGIN && iView != null) {
            if (FingerLockHelper.isFingerLockEnabled()) {
                FingerLockHelper.resetFingerLock();
                iView.showLockpatternState(false);
            } else {
                // 设置锁屏
                FingerLockHelper.setLockValue("1");
                iView.showLockpatternState(true);
            }

        }
    }

    @Override
    public void getDeviceCode() {
        iModel.requestDeviceCode(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    String code = jsonObject.has("code") ? jsonObject.get("code").getAsString() : "";
                    if (iView != null) {
                        iView.showDeviceCode(code);
                        countDownGetDeviceCodeTime();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject error) {

            }
        });
    }

    public void countDownGetDeviceCodeTime() {
        // intervalRange(1, 60, 0, 1s) emits 1 through 60 once per second, starting at once, and
        // the map turns them into 59 down to 0. Example: the first tick shows 59, and the last
        // tick, 0, restores the obtain label and clears the code. Ticks are observed on the main
        // thread because they touch the view.
        countDownDisposable = Observable
                .intervalRange(1L, DEVICE_CODE_COUNTDOWN_COUNT, 0L, 1L, TimeUnit.SECONDS)
                .map(aLong -> DEVICE_CODE_COUNTDOWN_COUNT - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (aLong == 0) {
                        iView.showLockfingerState(false, control.getContext().getString(R.string.obtain));
                        iView.showDeviceCode("");
                    } else {
                        iView.showLockfingerState(true, aLong + "");
                    }
                }, Throwable::printStackTrace);
    }

    public void goGesture(int type) {
        // Create, reset and close each open a different activity, and reset uses the compat
        // launcher. Nothing opens without a host or for any other type value.
        if (type == LockPatternConstants.CREATE_GESTURE) {
            if (control != null) {
                CreateGestureActivity.go(control.getActivity(), type);
                return;
            }
        }

        if (type == LockPatternConstants.RESET_GESTURE) {
            if (control != null) {
                GestureLoginActivity.launchForResultCompat(control.getActivity(), type);
                return;
            }
        }

        if (type == LockPatternConstants.CLOSE_GESTURE) {
            if (control != null) {
                GestureLoginActivity.launchForResult(control.getActivity(), type);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Disposes a running countdown before clearing the view, so no tick reaches a cleared
        // view.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
