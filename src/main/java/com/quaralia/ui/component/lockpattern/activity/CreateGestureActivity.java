/*
 * Lets the user set a gesture by drawing it twice on LockPatternView. The first drawing of at
 * least MIN_POINTS cells is kept and shown on the indicator. The second drawing must give the same
 * cell string; its SHA-256 hash is then saved in GestureStore under the account's key, and the
 * page finishes with RESULT_OK. Any error recolours the pad through showError, whose delayed clear
 * comes back through the listener's onPatternCleared. The static go opens either this page or a
 * routed page, chosen by a stored config value.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.ConfigStorage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.cache.GestureStore;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.ui.component.lockpattern.widget.LockPatternIndicator;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码：绘制两次一致（至少连接 4 个点）后保存，结果为 RESULT_OK
 */
public class CreateGestureActivity extends FrmBaseActivity {

    protected LockPatternView lockPatternView;
    protected LockPatternIndicator indicatorView;
    protected TextView messageView;
    /** 第一次绘制的手势，未绘制时为 null */
    protected List<LockPatternView.PatternCell> firstPattern;

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setTitle(getString(R.string.gesture_create_title));
        setLayout(R.layout.frm_create_gesture_activity);
        lockPatternView = findViewById(R.id.lockPatternView);
        indicatorView = findViewById(R.id.lockPatterIndicator);
        messageView = findViewById(R.id.messageTv);
        lockPatternView.setTactileFeedbackEnabled(true);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternCleared() {
                // The pad calls this once an error has been shown for its delay; clearing here
                // returns the pad to an empty DEFAULT state for the next drawing.
                lockPatternView.clearPattern();
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        showMessage(getString(R.string.gesture_create_default), false);
    }

    protected void onPatternDrawn(List<LockPatternView.PatternCell> pattern) {
        // With MIN_POINTS 4, a first drawing of cells 1,2,3,6 is kept. A second drawing of 1,2,3,6
        // gives "1236" on both sides and is saved, while 1,2,3,5 gives "1235", drops the first
        // drawing and starts over. A drawing of only 3 cells shows the error and keeps any first
        // drawing, so the step does not change.
        if (pattern.size() < LockPatternConstants.MIN_POINTS) {
            showError(getString(R.string.gesture_create_short, LockPatternConstants.MIN_POINTS));
        } else if (firstPattern == null) {
            // Copied into a list of its own, then the pad is cleared so the same view can take the
            // second drawing.
            firstPattern = new ArrayList<>(pattern);
            indicatorView.setIndicator(firstPattern);
            showMessage(getString(R.string.gesture_create_again), false);
            lockPatternView.clearPattern();
        } else if (LockPatternUtil.patternToString(firstPattern).equals(LockPatternUtil.patternToString(pattern))) {
            handlePattern(pattern);
        } else {
            // drawn differently: start again from the first drawing
            firstPattern = null;
            indicatorView.resetCells();
            showError(getString(R.string.gesture_create_differ));
        }
    }

    /** 两次一致的手势：保存在本机 */
    protected void handlePattern(List<LockPatternView.PatternCell> pattern) {
        // The key carries the login id, so each account has its own gesture; only the hash is
        // stored, and LockPatternUtil.checkPattern later compares against it.
        GestureStore.getInstance(this).put(LockPatternUtil.getStoreKey(), LockPatternUtil.patternToHash(pattern));
        // DEFAULT clears the drawn cells and cancels any pending error clear before the page
        // closes.
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        onGestureCreated();
    }

    protected void onGestureCreated() {
        toast(getString(R.string.gesture_create_success));
        // RESULT_OK is the caller's only sign that a gesture was saved; leaving the page another
        // way keeps the default cancelled result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void showError(String message) {
        showMessage(message, true);
        // ERROR mode starts the pad's one-second timer, after which onPatternCleared clears the
        // cells.
        lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
    }

    protected void showMessage(String message, boolean error) {
        // Red for errors and blue otherwise; the colour is set on every call, so a normal message
        // after an error is not left red.
        messageView.setTextColor(ContextCompat.getColor(this, error ? R.color.red_warning : R.color.text_blue));
        messageView.setText(message);
    }

    /**
     * 本机手势（配置 mbframe-check-gesture-local 为 "1"）打开本页，否则打开服务端保存手势的页面
     */
    public static void go(Activity activity, int requestCode) {
        // TextUtils.equals accepts a missing value, which counts as not "1" and picks the routed
        // page. In both branches the request code is used as the result request code and is also
        // sent as a "requestCode" extra.
        if (TextUtils.equals(ConfigStorage.INSTANCE.getString("mbframe-check-gesture-local"), "1")) {
            activity.startActivityForResult(new Intent(activity, CreateGestureActivity.class)
                    .putExtra("requestCode", requestCode), requestCode);
        } else {
            PageRouter.getsInstance().build("/activity/securityCreateGestureActivity")
                    .withInt("requestCode", requestCode).navigation(activity, requestCode);
        }
    }
}
