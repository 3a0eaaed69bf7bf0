/*
 * Password login page for a known account that also authorizes a new device. onCreate takes the
 * account from the intent or, when loginid is absent, from the stored extra JSON, and then asks
 * the presenter for user info. initViews hides the controls and starts a delayed, staged fade-in.
 * doLogin sends the trimmed password to the presenter, which answers through the LoginPasswordView
 * callbacks. Success opens the main page, goDeviceCheck hands the account, flags and password to
 * the device check page, and the SMS callbacks open SMS validation. Face and SMS-code buttons come
 * from updateLoginButton, and a late update replays their fade-in once the entrance has ended.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.OperationLogger;
import com.quaralia.app.databinding.LoginPasswordBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.Snackbars;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 密码登录并授权新设备页面
 */
public class LoginPasswordActivity extends FrmBaseActivity implements ILoginPassword.LoginPasswordView {
    protected LoginPasswordBinding binding;
    protected ILoginPassword.IPresenter presenter;
    /**
     * Resolved when the activity object is built, before onCreate. It supplies the extra JSON, the
     * arcface permission check and the debug flag.
     */
    private ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    /**
     * Posted through EventBus as an EventMessage when Back is pressed and the intent carried a
     * loginid extra.
     */
    public static int eventCode = 1048577; // 返回时发送的事件类型

    protected boolean isPhoneLogin = false;  // 是否支持短信验证登录
    protected boolean isFaceLogin = false;  // 是否支持人脸登录
    protected String loginId = "";  // 用户名
    protected String phone = "";  // 手机号
    /**
     * Set when the intent lacks a loginid extra. The account then comes from the extra JSON, user
     * info is fetched from the network, and Back opens the account page instead of posting
     * eventCode.
     */
    protected boolean noLoginIdExtra = false;  // 无用户名参数标志
    /**
     * True when loginid was in the intent, or after clearPassword. It decides whether the face and
     * SMS-code buttons join the entrance fade-in.
     */
    protected boolean hasIntentData = false;  // 是否有页面数据
    /**
     * Set only by the entrance animation's end listener. It lets updateLoginButton replay the
     * extra fade-in when the flags arrive after the entrance.
     */
    protected boolean animationEnded = false;  // 动画播放完成标志
    /**
     * Kept after doLogin so that goDeviceCheck can forward it as the pwd extra.
     */
    protected String inputPassword;  // 输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        pageControl.getNbBar().hide();

        binding = LoginPasswordBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // Runs after inflation because it writes tvLoginId and may change buttons through
        // updateLoginButton. It must also run before createPresenter, which passes loginId.
        initIntentData();
        initViews();

        presenter = createPresenter();
        presenter.start();

        // Runs after start so the presenter exists when getNetUserInfo is requested.
        autoLoginIfNeeded();
    }

    /**
     * 创建 Presenter
     */
    public ILoginPassword.IPresenter createPresenter() {
        return (ILoginPassword.IPresenter) FactoryHolder.presenterPool.create("LoginPasswordPresenter", pageControl, this,
            loginId);
    }

    /**
     * 初始化数据
     */
    public void initIntentData() {
        Intent intent = pageControl.getActivity().getIntent();
        if (intent != null) {
            if (!pageControl.getActivity().getIntent().hasExtra("loginid")) {
                // 无用户名参数
                noLoginIdExtra = true;
                // 从扩展信息中获取用户名
                JSONObject extraInfo = commonInfoProvider.getExtraJson();
                // optString returns "" for a missing key, so loginId is empty rather than null in
                // this branch.
                loginId = extraInfo.optString("loginid");
            }
            else {
                hasIntentData = true;
                loginId = intent.getStringExtra("loginid");
                phone = intent.getStringExtra("phone");
                // 人脸登录需满足：intent参数启用、配置 hasface 为 1、支持 arcface
                isFaceLogin = intent.getBooleanExtra("isFace", false)
                        && TextUtils.equals(ConfigStorage.INSTANCE.getString("hasface"), "1")
                        && commonInfoProvider.hasPermission("arcface");
                // 短信登录需满足：intent参数启用、配置 hassms 为 1
                isPhoneLogin = intent.getBooleanExtra("isPhone", false)
                        && TextUtils.equals(ConfigStorage.INSTANCE.getString("hassms"), "1");
                // isReliableDevice only gates the face button in updateLoginButton. The flags
                // above already join each intent flag with config and permission; for example,
                // isFace true with hasface not "1" leaves face login off.
                boolean isReliableDevice = intent.getBooleanExtra("isReliableDevice", false);
                // 更新登录方式按钮状态
                updateLoginButton(isFaceLogin, isPhoneLogin, phone, isReliableDevice);
            }
            // Shown in both branches, even when it is empty.
            binding.tvLoginId.setText(loginId);
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {

        // Starts invisible; the entrance animation brings it to full alpha.
        binding.btnLogin.setAlpha(0f);
        binding.btnLogin.setChangeAlphaWhenPress(true);
        disableTextSelection(binding.etPassword);
        // Masked password input. The bold typeface is set after the input type, the same order
        // togglePasswordVisibility uses.
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        // 设置编辑输入框的点击事件,其实就是键盘的确定按钮
        binding.etPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Fires on the keyboard's Go action or a hardware Enter key-down. Returning true
            // consumes every editor action, including those that do not log in.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                doLogin();
            }
            return true;
        });

        // 延迟播放入场动画
        handler.postDelayed(this::startEntranceAnimation, 500);

        //密码输入框添加监听
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon is visible only while the field holds text, so an emptied field
                // hides it again.
                if (binding.etPassword.getText() != null) {
                    if (!TextUtils.isEmpty(binding.etPassword.getText().toString())) {
                        binding.ivPasswordEye.setVisibility(View.VISIBLE);
                    }
                    else {
                        binding.ivPasswordEye.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 绑定事件
        bindClickListeners();

        // 根据配置选择是否展示短信登录
        if (!AppConfig2.isSmsEnabled()) {
            // Visibility follows only the global SMS switch, not isPhoneLogin; onSmsLoginClick
            // handles accounts without SMS.
            binding.btnSmsLogin.setVisibility(View.GONE);
        }
        else {
            binding.btnSmsLogin.setVisibility(View.VISIBLE);
        }

        // FLAG_SECURE stops screenshots and screen recording of this window while the password is
        // on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Target of the 500 ms postDelayed in initViews. The pending post is removed in onDestroy if
     * the page closes first.
     */
    private void startEntranceAnimation() {
        playEntranceAnimation();
    }

    //传进来的信息不完整，获取网络用户信息
    public void autoLoginIfNeeded() {
        // The presenter fills the page later through showLoginHint and updateLoginButton.
        if (noLoginIdExtra) {
            presenter.getNetUserInfo();
        }
    }

    /**
     * Three stages run one after another at 500 ms each: avatar and account, then the password
     * area and buttons, then Back. Back therefore finishes about 1.5 s after the animation starts.
     */
    public void playEntranceAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet1.playTogether(
                createFadeInAnimator(binding.ivHead, 500),
                createFadeInAnimator(binding.tvLoginId, 500));

        animatorSet2.playTogether(
                createFadeInAnimator(binding.btnBack, 500));

        AnimatorSet animatorSet3 = new AnimatorSet();
        // With intent data, the face and SMS-code buttons fade in together with the other
        // controls.
        if (hasIntentData) {
            animatorSet3.playTogether(
                    createFadeInAnimator(binding.passwordAreaView, 500),
                    createFadeInAnimator(binding.etPassword, 500),
                    createFadeInAnimator(binding.ivPasswordEye, 500),
                    createFadeInAnimator(binding.btnSmsLogin, 500),
                    createFadeInAnimator(binding.dividerView, 500),
                    createFadeInAnimator(binding.tipView, 500),
                    createFadeInAnimator(binding.btnLogin, 500),
                    createFadeInAnimator(binding.btnFaceLogin, 500),
                    createFadeInAnimator(binding.btnSmsCode, 500)
            );
        }
        else {
            animatorSet3.playTogether(
                    createFadeInAnimator(binding.passwordAreaView, 500),
                    createFadeInAnimator(binding.etPassword, 500),
                    createFadeInAnimator(binding.ivPasswordEye, 500),
                    createFadeInAnimator(binding.btnSmsLogin, 500),
                    createFadeInAnimator(binding.dividerView, 500),
                    createFadeInAnimator(binding.tipView, 500),
                    createFadeInAnimator(binding.btnLogin, 500)
            );
            // The end listener is attached only in this branch, so animationEnded and the
            // follow-up fade exist only when the page opened without intent data.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // hasIntentData may have turned true meanwhile through clearPassword. In that
                    // case the extra buttons fade in at once; otherwise animationEnded lets a
                    // later updateLoginButton start the fade.
                    if (hasIntentData) {
                        playExtraAnimation();
                    }
                    else {
                        animationEnded = true;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        // The sequence order is avatar stage, password stage, Back stage; the variable numbers do
        // not follow that order.
        animatorSet.playSequentially(animatorSet1, animatorSet3, animatorSet2);
        animatorSet.start();
    }

    public void playExtraAnimation() {
        // Skipped when neither method is available. Both buttons are animated, but only those
        // updateLoginButton made visible show up.
        if (isFaceLogin || isPhoneLogin) {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            AnimatorSet animatorSet1_extra = new AnimatorSet();
            animatorSet1_extra.playTogether(
                    createFadeInAnimator(binding.btnFaceLogin, 500),
                    createFadeInAnimator(binding.btnSmsCode, 500)
            );
            animatorSet.playSequentially(animatorSet1_extra);
            animatorSet.start();
        }
    }

    public AnimatorSet createFadeInAnimator(View targetView, int duration) {
        AnimatorSet animatorSet2 = new AnimatorSet();
        // Alpha runs from 0 through 0.5 to 1 while the view slides up from 20 px below its place.
        // Both animators last duration ms and run together.
        animatorSet2.playTogether(
                ObjectAnimator.ofFloat(targetView, "alpha", 0f, 0.5f, 1f).setDuration(duration), ObjectAnimator.ofFloat(targetView, "translationY", 20, 0).setDuration(duration));
        return animatorSet2;
    }

    /**
     * 切换密码可见性
     */
    private void onTogglePasswordClick(View view) {
        togglePasswordVisibility();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        binding.ivPasswordEye.setOnClickListener(this::onTogglePasswordClick);
        binding.btnLogin.setOnClickListener(this::onLoginClick);
        binding.btnBack.setOnClickListener(this::onBackClick);
        binding.btnSmsLogin.setOnClickListener(this::onSmsLoginClick);
        binding.btnSmsCode.setOnClickListener(this::onSendSmsClick);
        binding.btnFaceLogin.setOnClickListener(this::onFaceLoginClick);
    }

    /**
     * 登录
     */
    private void onLoginClick(View view) {
        doLogin();
    }


    /**
     * 返回上一步（需考虑暂存账号的情况）
     */
    private void onBackClick(View view) {
        // An account taken from stored info has no page behind it to return to, so the account
        // entry page is opened instead.
        if (noLoginIdExtra) {
            PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", false).navigation(pageControl.getContext());
        }
        else {
            //发送事件通知
            EventBus.getDefault().post(new EventMessage(eventCode));
        }
        // Either branch closes this page afterwards.
        finish();
    }

    /**
     * 短信登录（跳转至验证手机号页面）
     */
    private void onSmsLoginClick(View view) {
        // Both targets use request code 1001. A result of 100 from them shows the reset message in
        // onActivityResult.
        if (isPhoneLogin) {
            // 跳转至手机号校验页面
            PageRouter.getsInstance().build("/activity/loginsmstip").withString("phone", phone).withString("loginid", loginId).withBoolean("isphonelogin", false).navigation(getContext(), 1001);
        }
        else {
            // 弹出不可用登录方式弹窗
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), 1001);
        }
    }

    /**
     * 发送短信
     */
    private void onSendSmsClick(View view) {
        // The phone is pushed on every tap, because updateLoginButton may have changed it since
        // the presenter started.
        presenter.setPhone(phone);
        presenter.getSmsCode();
    }

    /**
     * 人脸登录
     */
    private void onFaceLoginClick(View view) {
        // Loading is shown with the logging-in text until a presenter callback hides it.
        showLoading(getString(com.quaralia.app.R.string.login_ing));
        presenter.faceLogin();
    }

    /**
     * 切换密码输入框可见性
     */
    public void togglePasswordVisibility() {
        // Any input type other than the visible-password type counts as hidden, so the first tap
        // always reveals the password.
        if (binding.etPassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            // 显示密码
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivPasswordEye.setImageResource(com.quaralia.app.R.mipmap.login_btn_open);
        }
        else {
            // 隐藏密码
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivPasswordEye.setImageResource(com.quaralia.app.R.mipmap.login_btn_closed);
        }
        // Bold is set again because changing to a password input type can reset the typeface.
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        // 设置光标位置
        Editable etext = binding.etPassword.getText();
        // Puts the cursor after the last character, for example at 8 for an 8-character password.
        Selection.setSelection(etext, etext.length());
    }

    /**
     * 登录实现流程
     */
    public void doLogin() {
        // 获取输入内容
        inputPassword = binding.etPassword.getText().toString().trim();

        // A blank or all-space entry shows the empty-password message and sends nothing.
        if (TextUtils.isEmpty(inputPassword)) {
            toast(getString(com.quaralia.app.R.string.login_pwd_empty));
        }
        else {
            showLoading();
            // Loading is shown on every non-empty attempt, but a new login starts only when none
            // is running. The second argument is passed as null.
            if (!presenter.isLogining()) {
                presenter.startLogin(inputPassword, null);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        // Restores the login button's clickability before the message, so a retry is possible.
        binding.btnLogin.setClickable(true);
        if (!isFinishing()) {
            // Falls back to login_fail for an empty or null message, and shows nothing once the
            // page is finishing.
            toast(TextUtils.isEmpty(message) ? getString(com.quaralia.app.R.string.login_fail) : message);
        }
    }

    @Override
    public void onLoginSuccess() {
        //输入密码登录成功，记录操作并跳转至首页
        OperationLogger.recordOperation("0");
        hideLoading();
        //隐藏软键盘
        DeviceUtil.hideKeyboard(binding.etPassword);
        commonInfoProvider.setDebugEnabled(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        finish();
    }

    @Override
    public void showLoginHint(String hint, String loginid) {
        // 回显头像
        String deviceId = ServiceLocator.requireService(ICommonInfoProvider.class).getDeviceId();
        // The avatar is loaded only when a device id exists; name, image source, color and the
        // photoexist flag all come from the extra JSON.
        if (!TextUtils.isEmpty(deviceId)) {
            binding.ivHead.setEnableAnim(false);
            // 尝试获取头像资源
            JSONObject extInfo = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
            ImageLoader.loadHeadImage(binding.ivHead, extInfo.optString("displayname"), extInfo.optString("src"), extInfo.optString("backgroundcolor"), deviceId, CommonUtil2.parseBoolean(extInfo.optString("photoexist")));
        }
        // An empty loginid leaves the current account text unchanged.
        if (!TextUtils.isEmpty(loginid)) {
            binding.tvLoginId.setText(loginid);
        }
    }

    @Override
    public void updateLoginButton(boolean isFaceLogin, boolean isPhoneLogin, String phone, boolean isReliableDevice) {
        // The face button needs both face login and a reliable device. These checks only ever show
        // the buttons, so one made visible earlier stays visible.
        this.isFaceLogin = isFaceLogin;
        if (isFaceLogin) {
            if (isReliableDevice) {
                binding.btnFaceLogin.setVisibility(View.VISIBLE);
            }
        }
        // The SMS-code button additionally needs the global SMS switch, independent of the
        // isPhoneLogin value.
        if (AppConfig2.isSmsEnabled()) {
            if (isPhoneLogin) {
                binding.btnSmsCode.setVisibility(View.VISIBLE);
            }
        }
        this.isPhoneLogin = isPhoneLogin;
        this.phone = phone;
        // Replays the extra fade only after the entrance listener has run; before that, the
        // entrance itself covers these buttons.
        if (animationEnded) {
            playExtraAnimation();
        }
    }

    @Override
    public void goDeviceCheck() {

        // The extra keys match those LoginDeviceCheckActivity.initIntentData reads. No request
        // code is given, so no result comes back and this page stays open.
        hideLoading();
        // 跳转至验证新设备页面
        PageRouter.getsInstance().build("/activity/logindevicecheck").withString("loginid", loginId)
                .withBoolean("isphone", isPhoneLogin).withBoolean("isface", isFaceLogin)
                .withString("phone", phone).withString("pwd", inputPassword).navigation();
    }

    @Override
    public void clearPassword() {
        // Only sets hasIntentData, which changes how the entrance end listener and later
        // animations behave.
        hasIntentData = true;

    }

    @Override
    public void showPhoneNumber(String code) {
        // Forwards the presenter's code to SMS validation with request 1002, using the phone this
        // page currently holds.
        hideLoading();
        //跳转至短信验证页面
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
                .withString("code", code).withString("loginid", loginId).withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);

    }

    @Override
    public void showSmsCodeSent(String message) {
        hideLoading();
        //显示提示文字
        toast(message);
    }

    @Override
    public void showFaceLoginOption() {
        // Opens the same SMS validation page as showPhoneNumber, but without a code extra.
        hideLoading();
        // 跳转至短信验证页面
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("loginid", loginId).withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void toast(String message) {
        // Every toast in this class, including the success-neutral showSmsCodeSent, appears as a
        // red top snackbar with the error icon for 2000 ms.
        Snackbars.SnackbarBuilder snackbarBuilder = new Snackbars.SnackbarBuilder();
        snackbarBuilder.setMessage(message).setTextColor(getResources().getColor(com.quaralia.app.R.color.red_e03f3f))
                .setShowIcon(true).setGravity(Gravity.TOP).setDuration(2000).setShowIcon(true)
                .setIconResId(com.quaralia.app.R.mipmap.login_icon_error).setShowAction(false).setBackgroundColor(Color.parseColor("#F9D9D9")).showInActivity
                (pageControl).show();
    }

    /**
     * 禁止 EditText 文本被选中（长按复制等）
     */
    public void disableTextSelection(EditText text) {
        // A null field is ignored, so calling this before inflation is harmless.
        if (text == null) {
            return;
        }
        try {
            // Consuming the long press blocks the selection handles and the copy or paste menu.
            text.setOnLongClickListener(v -> true);
            text.setLongClickable(false);
            text.setTextIsSelectable(false);
            text.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    // Returning false from onCreateActionMode cancels any selection action mode
                    // that still starts.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                }
            });
        } catch (Exception e) {
            // A failure is only logged, and the page carries on without the restriction.
            e.printStackTrace();
        }
    }

    /**
     * Created at construction, so it posts to the thread that built the activity.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除所有自定义回调
        if (handler != null) {
            // Drops the pending entrance animation so it never runs against a destroyed page.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // 销毁 presenter
        if (presenter != null) {
            // Lets the presenter release its work when the page closes.
            presenter.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with result 100 shows the green wpl_login_reset snackbar; other
        // results are ignored.
        if (requestCode == 1001 && resultCode == 100) {
            new Snackbars.SnackbarBuilder().setMessage(getString(com.quaralia.app.R.string.wpl_login_reset)).setTextColor(getResources().getColor(com.quaralia.app.R.color.green_36b389))
                    .setShowIcon(true).setGravity(Gravity.TOP).setDuration(2000).setShowIcon(true)
                    .setIconResId(com.quaralia.app.R.mipmap.login_icon_success).setShowAction(false).setBackgroundColor(getResources().getColor(com.quaralia.app.R.color.green_d7f0e7)).showInActivity
                    (pageControl).show();
        }
    }

}
