/*
 * Shows a full-screen fingerprint prompt that works in two modes. Opened through go, it acts as a
 * lock screen: on success it may start an activity named in the intent and a router page, and back
 * sends the user home. Opened through startForResult, it returns RESULT_OK on success and result
 * code 3 on errors or too many failures. Authentication starts in onCreate and is cancelled in
 * onDestroy through a shared CancellationSignal; every callback is ignored unless the common info
 * provider reports offline mode.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.ui.widget.dialog.DialogUtils;

public class FingerLoginActivity extends FrmBaseActivity {

    /**
     * Read from the "requestCode" extra; when it is missing it falls back to DEFAULT_REQUEST_CODE,
     * which is what go produces.
     */
    protected int requestMode;
    private TextView changeUserButton;
    private TextView messageView;
    private String mClazzName;
    /**
     * Counts down on each failed match; at zero or below the activity stops accepting failures
     * quietly and either shows the relogin dialog or returns result code 3.
     */
    private int remainingAttempts;//剩余的验证机会
    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;
    /**
     * Set once a lockout dialog is shown, so later errors or failures do not stack more dialogs.
     */
    private boolean authLock = false;
    /**
     * Static and public, so its value outlives this activity; the success path sets it to false
     * before finishing.
     */
    public static boolean authSuccess;
    /**
     * Router path from the "nextPageBuild" extra, navigated to after a successful lock-screen
     * unlock.
     */
    private String nextBuild;
    /**
     * Resolved when the activity object is constructed, before onCreate.
     */
    private ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public int getRequestMode() {
        return requestMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the search bar, and setWillNotDraw keeps it from drawing.
        pageControl.getSearchController().getView().setWillNotDraw(true);
        pageControl.getSearchController().getView().setVisibility(View.GONE);
        setLayout(R.layout.frm_finger_login_activity);

        pageControl.getNbController().hide();

        changeUserButton = findViewById(R.id.changeuserBtn);
        changeUserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming logs the current user out; the dialog cannot be cancelled by touching
                // outside it.
                DialogUtils.showConfirm(getActivity(), getString(R.string.gesture_changge_user),
                        getString(R.string.gesture_confirm_changge_user), false, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppManager.getInstance().logout();
                            }
                        }, null);
            }
        });
        messageView = findViewById(R.id.messageTv);
        // Runs after changeUserButton and messageView are bound, because startFingerAuth and the
        // callbacks both use them.
        startFingerAuth();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the pending scan so no callback reaches a destroyed activity; clearing
        // the field makes a later start create a new signal.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * <p>
     * 指纹识别
     * </p>
     */
    public void startFingerAuth() {
        mClazzName = getIntent().getStringExtra("mainClassName");
        nextBuild = getIntent().getStringExtra("nextPageBuild");
        requestMode = (getIntent().getIntExtra("requestCode", LockPatternConstants.DEFAULT_REQUEST_CODE));
        if (requestMode != LockPatternConstants.DEFAULT_REQUEST_CODE) {
            // INVISIBLE keeps the button's layout space while hiding it, so the user can only be
            // switched from the lock-screen mode.
            changeUserButton.setVisibility(View.INVISIBLE);
        }
        else {
            changeUserButton.setVisibility(View.VISIBLE);
        }
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintManager = FingerprintManagerCompat.from(this);

        // Starts a scan with no crypto object and no handler; results arrive through
        // FingerAuthCallback.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerAuthCallback(), null);
        // Five attempts per scan: failures one to four show finger_error, and the fifth drops the
        // counter to 0 and takes the limit branch.
        setRemainingAttempts(5);
    }

    /**
     * 指纹识别回调
     */
    public class FingerAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // In online mode every callback returns here, so the screen gives no feedback and
            // never finishes on its own.
            if (!commonInfoProvider.isOfflineMode()) {
                return;
            }
            if (isFinishing() || authLock) {
                return;
            }
            // Code 7 shows errString in a non-cancelable dialog and sets authLock; any other error
            // code ends the activity at once with result code 3.
            if (errMsgId == 7) {//达到错误次数
                authLock = true;
                if (requestMode == LockPatternConstants.DEFAULT_REQUEST_CODE) {
                    // In lock-screen mode the confirm button returns result code 3 and finishes,
                    // and the relogin button logs out.
                    DialogUtils.showDialog(getContext(), getString(R.string.prompt), errString.toString(), false,
                            getString(R.string.confirm), getString(R.string.finger_relogin),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setResult(3);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AppManager.getInstance().logout();
                                }
                            });
                }
                else {
                    // In result mode there is only one button, which returns result code 3 and
                    // finishes.
                    DialogUtils.showConfirm(getContext(), getResources().getString(R.string.prompt),
                            errString.toString(), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(3);
                                    finish();
                                }
                            });
                }
            }
            else {
                setResult(3);
                finish();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!commonInfoProvider.isOfflineMode()) {
                return;
            }
            // Concatenating with an empty string turns the CharSequence into a String for the
            // toast.
            ToastUtil.showShort("" + helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            if (!commonInfoProvider.isOfflineMode()) {
                return;
            }
            // Vibrates for 200 ms on each rejected finger before the counter drops.
            vibrateDevice();
            --remainingAttempts;
            if (remainingAttempts <= 0) {
                messageView.setText(getString(R.string.gesture_error_relogin));
                if (requestMode == LockPatternConstants.DEFAULT_REQUEST_CODE) {
                    // authLock keeps this to one dialog; later failures still decrement the
                    // counter and reset the message text.
                    if (!authLock) {
                        authLock = true;
                        DialogUtils.showConfirm(getActivity(), getString(R.string.prompt),
                                getString(R.string.gesture_error_relogin), false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppManager.getInstance().logout();
                                    }
                                }, null);
                    }
                }
                else {
                    // In result mode running out of attempts ends the activity with result code 3
                    // instead of logging out.
                    setResult(3);
                    finish();
                }

            }
            else {
                messageView.setText(getString(R.string.finger_error));
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (!commonInfoProvider.isOfflineMode()) {
                return;
            }
            messageView.setTextColor(Color.BLACK);
            messageView.setText(getString(R.string.finger_success));

            // In lock-screen mode the named activity class and the router page are each opened
            // when given, so both can open; a missing class or a routing error is only printed and
            // the activity still finishes.
            if (requestMode == LockPatternConstants.DEFAULT_REQUEST_CODE) {
                try {
                    if (!TextUtils.isEmpty(mClazzName)) {
                        Class nextActivity = Class.forName(mClazzName);
                        Intent startMain = new Intent(FingerLoginActivity.this, nextActivity);
                        startActivity(startMain);
                    }
                }
                catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(nextBuild)) {
                        PageRouter.getsInstance().build(nextBuild).navigation();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            authSuccess = false;
            // Both modes finish with RESULT_OK after a match.
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    /**
     * 设置剩余验证次数
     *
     * @param value
     */
    public void setRemainingAttempts(int value) {
        remainingAttempts = value;
    }

    private void vibrateDevice() {
        // Vibration length is fixed at 200 ms.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In lock-screen mode the back key opens the home screen and is consumed, so the lock
        // cannot be closed with back; in result mode back is handled normally.
        if (requestMode == LockPatternConstants.DEFAULT_REQUEST_CODE) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                pageControl.getActivity().startActivity(i);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean enableSlidClose() {
        // Swipe-to-close is turned off so the prompt can only be left through its own paths.
        return false;
    }

    /**
     * 打开指纹登录页面
     */
    public static void go(Context context, Class clazz) {
        // Only the optional class name is added; no requestCode extra is set, so the activity runs
        // in lock-screen mode.
        Intent intent = new Intent(context, FingerLoginActivity.class);
        if (clazz != null) {
            intent.putExtra("mainClassName", clazz.getName());
        }
        context.startActivity(intent);
    }

    public static void go(Context context) {
        go(context, null);
    }

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        // The request code goes both into the extra, which selects result mode, and into
        // startActivityForResult, so the caller can match it in onActivityResult.
        intent.putExtra("requestCode", LockPatternConstants.RESULT_REQUEST_CODE);
        activity.startActivityForResult(intent, LockPatternConstants.RESULT_REQUEST_CODE);
    }
}
