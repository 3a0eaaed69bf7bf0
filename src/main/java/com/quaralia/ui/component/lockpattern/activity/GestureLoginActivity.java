/*
 * Shows a gesture-pattern gate and sends the user on once the drawn pattern matches the stored
 * one. onCreate fills in the user's name and avatar from the common info provider and then calls
 * initialize, which reads the launch extras and loads the saved pattern. Each pattern from the
 * view goes through handlePattern, then showState, and a correct pattern ends in navigateNext. A
 * wrong pattern uses up one of the remaining tries, and when none are left the user is logged out.
 * The static launch helpers choose which activity class or router path to open.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.view.HeadRenderer;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.cache.GestureStore;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.widget.dialog.DialogUtils;

import java.util.List;

/**
 * 手势密码校验
 */

public class GestureLoginActivity extends FrmBaseActivity {

    protected LockPatternView patternView;
    protected TextView messageView;
    protected TextView forgetView;
    protected TextView changeUserView;
    protected TextView nameView;
    protected ImageView headImage;
    protected TextView headView;
    protected GestureStore gestureStore;
    /**
     * Stored pattern string that handlePattern checks each attempt against; loaded once in
     * initialize, so a pattern changed later is not seen by an open page.
     */
    protected String savedPattern;
    /**
     * Counts down from 5 on each wrong pattern; the value left after the decrement is what the
     * error message shows.
     */
    protected int remainingTries;
    protected String mainClassName;
    protected LinearLayout rootLayout;
    /**
     * Static, so every instance shares it; navigateNext sets it back to false when the gate is
     * left.
     */
    public static boolean loginInProgress = false;
    /**
     * Chooses both where navigateNext goes and whether the back key behaves normally; it falls
     * back to REQUEST_DEFAULT when no extra was passed.
     */
    protected int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Resolved when the instance is built, before onCreate, because onCreate reads the display
     * name, colour and device id from it.
     */
    final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    @Override protected boolean enableSlidClose() {
        return false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base activity's navigation bar root is hidden and not drawn, so the layout below
        // fills the screen.
        pageControl.getNbController().getRootView().setWillNotDraw(true);
        pageControl.getNbController().getRootView().setVisibility(View.GONE);
        setLayout(R.layout.frm_gesture_login_activity);
        pageControl.getStatusPage().hide();
        headImage = findViewById(R.id.iv_head);
        headView = findViewById(R.id.tv_head);
        patternView = findViewById(R.id.lockPatternView);
        messageView = findViewById(R.id.messageTv);
        forgetView = findViewById(R.id.forgetGestureBtn);
        changeUserView = findViewById(R.id.changeuserBtn);
        nameView = findViewById(R.id.nameTv);
        rootLayout = findViewById(R.id.ll_root);

        // A missing "displayname" key gives an empty string rather than null, so setText always
        // gets a value.
        String userName = commonInfoProvider.getExtraJson().optString("displayname");
        nameView.setText(userName);

        // -1 marks "no colour". It is also the int value of opaque white, so a configured
        // "#FFFFFF" takes the default avatar branch as well.
        int backgroundColor = -1;
        String color = commonInfoProvider.getExtraJson().optString("backgroundcolor");
        if (!TextUtils.isEmpty(color)) {
            try {
                backgroundColor = Color.parseColor(color);
            } catch (Exception e) {
                LogFacade.warn(() -> toLogMessage(e));
            }
        }
        int textColor = -1;
        // The custom overload also gets textColor -1, which as an ARGB int is opaque white text.
        if (backgroundColor != -1) {
            HeadRenderer.applyHead(headImage, headView, userName, commonInfoProvider.getDeviceId(), backgroundColor, textColor);
        } else {
            HeadRenderer.applyHead(headImage, headView, userName, commonInfoProvider.getDeviceId());
        }

        forgetView.setOnClickListener(v -> onForgetClicked(v));
        changeUserView.setOnClickListener(v -> onChangeUserClicked(v));

        // Runs last because initialize uses the views found above.
        initialize();
    }

    private void onForgetClicked(View v) {
        showForgetGestureDialog();
    }

    private void onChangeUserClicked(View v) {
        showChangeUserDialog();
    }

    /**
     * Pairs each screen state with its prompt string and text colour; ERROR's string is a format
     * filled with the remaining try count.
     */
    public enum PatternState {
        DEFAULT(R.string.gesture_default, R.color.text_blue), ERROR(R.string.gesture_error, R.color.red_warning), CORRECT(R.string.gesture_correct, R.color.text_blue);

        private int textRes;
        private int colorRes;

        PatternState(int textRes, int colorRes) {
            this.textRes = textRes;
            this.colorRes = colorRes;
        }
    }

    /**
     * Router path opened after success when no main class name was passed.
     */
    private String nextPageBuild;

    public void initialize() {
        Intent intent = getIntent();
        mainClassName = intent.getStringExtra("mainClassName");
        nextPageBuild = intent.getStringExtra("nextPageBuild");
        // Read before any pattern can arrive, because navigateNext and onKeyDown branch on it.
        requestCode = intent.getIntExtra("requestCode", LockPatternConstants.REQUEST_DEFAULT);

        gestureStore = GestureStore.getInstance(this);
        // Saved under the same key that showForgetGestureDialog removes.
        savedPattern = gestureStore.getPattern(LockPatternUtil.getStoreKey());

        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
        showState(PatternState.DEFAULT);
        // Five tries: the fifth wrong pattern takes the count from 1 to 0 and opens the logout
        // dialog, so the error text shows 4, 3, 2 and 1.
        setRemainingTries(5);

        applyStatusBarPadding();
    }

    /**
     * Each call adds the status bar height to the current top padding again, so it runs only once,
     * from initialize.
     */
    protected void applyStatusBarPadding() {
        if (pageControl.isTranslucentStatusBar()) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop() + pageControl.getStatusBarHeight(), rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
        }
    }

    public void setRemainingTries(int tries) {
        remainingTries = tries;
    }

    protected LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {

        @Override public void onPatternCleared() {
            patternView.clearPattern();
        }

        @Override public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            handlePattern(pattern);
        }
    };

    /**
     * A null pattern is ignored and uses no try.
     */
    protected void handlePattern(List<LockPatternView.PatternCell> pattern) {
        if (null != pattern) {
            if (LockPatternUtil.checkPattern(pattern, savedPattern)) {
                showState(PatternState.CORRECT);

            } else {
                // The pre-decrement counts this attempt before the test. With 1 try left it
                // reaches 0 and the only way out is a confirm that logs out, with no error state
                // shown.
                if (--remainingTries <= 0) {
                    DialogUtils.showConfirm(getContext(), getResources().getString(R.string.prompt), getString(R.string.gesture_error_relogin), false, new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface arg0, int arg1) {
                            AppManager.getInstance().logout();
                        }
                    });
                } else {
                    showState(PatternState.ERROR);
                }

            }
        }
    }

    /**
     * The colour is set first for every state. ERROR sets it again inside showErrorMessage, so a
     * message shown directly through that method is red as well.
     */
    protected void showState(PatternState state) {
        messageView.setTextColor(ContextCompat.getColor(getContext(), state.colorRes));

        switch (state) {
            case CORRECT:
                messageView.setText(state.textRes);
                navigateNext();
                break;
            case DEFAULT:
                messageView.setText(state.textRes);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // Fills the format string with the tries that are left after this failure.
                String str = getString(state.textRes, remainingTries);
                showErrorMessage(str);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the pattern view to its error display so the wrong path is shown alongside the
     * message.
     */
    protected void showErrorMessage(String msg) {
        messageView.setTextColor(ContextCompat.getColor(getContext(), PatternState.ERROR.colorRes));
        messageView.setText(msg);
        patternView.setPattern(LockPatternView.DisplayMode.ERROR);
    }



    /**
     * Targets are checked in order: reset request, then main class name, then router path. A page
     * with none of these only closes.
     */
    public void navigateNext() {
        try {
            if (requestCode == LockPatternConstants.REQUEST_RESET) {
                CreateGestureActivity.go(GestureLoginActivity.this, LockPatternConstants.REQUEST_RESET);
            } else if (!TextUtils.isEmpty(mainClassName)) {
                Class<?> main = Class.forName(mainClassName);
                Intent mainActivity = new Intent(GestureLoginActivity.this, main);
                startActivity(mainActivity);
            } else if (!TextUtils.isEmpty(nextPageBuild)) {
                PageRouter.getsInstance().build(nextPageBuild).navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so even when Class.forName or routing throws, the caller still gets
            // RESULT_OK and the gate closes.
            loginInProgress = false;
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void showChangeUserDialog() {
        DialogUtils.showConfirm(this, getString(R.string.gesture_changge_user), getString(R.string.gesture_confirm_changge_user), new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface arg0, int arg1) {
                AppManager.getInstance().logout();
            }
        }, null);
    }

    /**
     * The confirm action removes the stored pattern in two places, then logs out.
     */
    public void showForgetGestureDialog() {
        DialogUtils.showConfirm(this, getString(R.string.gesture_forget_gesture), getString(R.string.gesture_relogin), new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface arg0, int arg1) {
                LockPatternUtil.clearPattern();
                gestureStore.remove(LockPatternUtil.getStoreKey());
                AppManager.getInstance().logout();
            }
        }, null);
    }

    /**
     * Verify and reset requests keep the normal back behaviour. Any other request treats back as a
     * press of the home button, so the gate stays below whatever the user returns to.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (requestCode == LockPatternConstants.REQUEST_VERIFY || requestCode == LockPatternConstants.REQUEST_RESET) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Only the press of the back key is taken; other keys and actions go to the base
            // activity.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                pageControl.getActivity().startActivity(home);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The class comes from getActivityClass, so a configured subclass opens instead. A null clazz
     * leaves out the extra, and navigateNext then falls through to the router path or only closes.
     */
    public static void go(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, getActivityClass());
        if (clazz != null) {
            intent.putExtra("mainClassName", clazz.getName());
        }
        context.startActivity(intent);
    }

    public static void go(Context context) {
        go(context, null);
    }

    /**
     * Opens through the router with the request code both as an extra and as the result code. The
     * compat variant below builds the same request.
     */
    public static void launchForResult(Activity activity, int openCode) {
        PageRouter.getsInstance().build(GestureLoginActivity.getPagePath()).withInt("requestCode", openCode).navigation(activity, openCode);
    }

    public static void launchForResultCompat(Activity activity, int reqCode) {
        PageRouter.getsInstance().build(GestureLoginActivity.getPagePath()).withInt("requestCode", reqCode).navigation(activity, reqCode);
    }


    /**
     * A config value of exactly "1" picks the local page; any other value, including a missing
     * one, picks the secure page.
     */
    public static String getPagePath() {
        //根据配置，展示不同轨迹检查页面
        String localGesture = ConfigStorage.INSTANCE.getString("mbframe-check-gesture-local");
        if (TextUtils.equals(localGesture, "1")) {
            return "/activity/gestureLoginActivity";
        } else {
            return "/activity/securityGestureLoginActivity";
        }
    }

    /**
     * The class name comes from a string resource. If the resource or class lookup throws, the
     * default class is kept; the cast is unchecked, so the loaded class is not verified as a
     * subclass here.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends GestureLoginActivity> getActivityClass() {
        Class<? extends GestureLoginActivity> activityCls = GestureLoginActivity.class;
        try {
            int stringID = ResManager.getStringInt("proxy_gesture_login_activity");
            activityCls = (Class<? extends GestureLoginActivity>) Class.forName(AppContext.getApplication().getString(stringID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityCls;
    }

    /**
     * Returns the exception itself, so the log facade gets the exception object rather than a
     * formatted string.
     */
    private static Object toLogMessage(Exception e) {
        return e;
    }
}
