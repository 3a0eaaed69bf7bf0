/*
 * Login screen that takes an account and password, requires a privacy-consent checkbox, and hands
 * the credentials to a presenter built from the shared factory pool. Consent is held in two
 * places, the presenter's state and the checkbox tag, and togglePrivacyAgreement updates both.
 * doLogin and the SMS button read only the tag. The presenter answers through showMessage for
 * errors, onLoginSuccess to open the main screen, or showLoginResult to open a device-check
 * screen. Views fade in through a delayed staged animation, stored account ids drop down under an
 * arrow, and an EventBus message clears the form.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.common.OperationLogger;
import com.quaralia.app.common.TextSelectionHelper;
import com.quaralia.app.databinding.LoginAccountLayoutBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.v820.openbox.PrivacyDialog;
import com.quaralia.app.widget.view.NoOpClickSpan;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.widget.Snackbars;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.workplatform.display.FilingNumber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAccountActivity extends FrmBaseActivity implements ILoginAccount.LoginAccountView, AdapterListeners.OnItemClickListener {
    protected ILoginAccount.IPresenter presenter;
    protected LoginAccountLayoutBinding binding;
    protected LoginAccountAdapter accountAdapter;
    /**
     * Stored login ids read once in initView; drop-down positions index into this array, and its
     * length sizes the list.
     */
    protected String[] accounts;
    /**
     * Kept from the last doLogin so showLoginResult can pass it on to the device-check screen.
     */
    protected String password;

    protected Handler handler;
    protected boolean privacyRequired = true;
    protected NoOpClickSpan serviceSpan, privacySpan;
    private NoOpClickSpan agreementSpan;
    protected SpannableStringBuilder privacyText;

    protected String defaultText = "";

    /**
     * Drawable ids for the account arrow: down while the list is hidden, up while it is shown.
     */
    public static final int arrowDown, arrowUp;

    static {
        arrowDown = R.mipmap.img_arrow_black_down;
        arrowUp = R.mipmap.img_arrow_black_up;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavBarControl navbar = pageControl.getNbController();
        navbar.hide();

        binding = LoginAccountLayoutBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // The check keeps the activity from being registered twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView runs before the presenter exists, so nothing in it may call the presenter
        // straight away. The click handlers that reach the presenter fire only later.
        initView();
        presenter = createPresenter();
        presenter.start();
    }

    public ILoginAccount.IPresenter createPresenter() {
        return (ILoginAccount.IPresenter) FactoryHolder.presenterPool.create("LoginAccountPresenter", pageControl, this);
    }

    public void initView() {
        // The button stays transparent until its step of the entrance animation, so it cannot be
        // seen during the 200 ms delay.
        binding.loginButton.setAlpha(0);
        binding.loginButton.setChangeAlphaWhenPress(true);
        accounts = LoginHistory.getStoredLoginIds();
        if (accounts != null && accounts.length != 0) {
            // The adapter is subclassed only to make account text bold. onCreateViewHolder is
            // routed through createAccountViewHolder so the override takes effect. With no stored
            // ids, no adapter is created and the list stays empty.
            accountAdapter = new LoginAccountAdapter(this, accounts) {
                @Override
                public LoginAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createAccountViewHolder(parent, viewType);
                }

                @Override
                public LoginAccountAdapter.ViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
                    LoginAccountAdapter.ViewHolder vh = super.createAccountViewHolder(parent, viewType);
                    vh.accountText.setTypeface(Typeface.DEFAULT_BOLD);
                    return vh;
                }
            };
            binding.accountList.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter.setItemClickListener(this);
            binding.accountList.setAdapter(accountAdapter);
        }

        binding.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int startPosition, int lengthBefore, int lengthAfter) {
                // The clear button is visible only while the account field holds text.
                if (!TextUtils.isEmpty(sequence)) {
                    binding.clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearAccountButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int startPosition, int lengthBefore, int lengthAfter) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextSelectionHelper.disableTextSelection(binding.passwordInput);

        binding.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.passwordInput.setTypeface(Typeface.DEFAULT_BOLD);
        binding.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Submits on editor action id 2 or on an Enter key-down. Returning true consumes
                // every editor action, including those that do not submit.
                if (actionId == 2 ||
                        event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    doLogin();
                }
                return true;
            }
        });
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int startPosition, int lengthBefore, int lengthAfter) {
                // The eye toggle is visible only while the password is non-empty.
                if (binding.passwordInput.getText() != null) {
                    if (!TextUtils.isEmpty(binding.passwordInput.getText().toString())) {
                        binding.passwordEyeButton.setVisibility(View.VISIBLE);
                    } else {
                        binding.passwordEyeButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int startPosition, int lengthBefore, int lengthAfter) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        handler = new Handler();
        // The handler is kept in a field so onDestroy can cancel this post if the screen closes
        // first.
        handler.postDelayed(this::playEntranceAnimation, 200); // 延迟200ms后执行
        // A resource id of 0 means the string is missing and counts as empty. The environment
        // button shows only when the string is exactly "1", and INVISIBLE keeps its layout space.
        int resId = ResManager.getStringInt("show_change_platform");
        String showChangePlatform = resId == 0 ? "" : getString(resId);
        binding.changeEnvButton.setVisibility(TextUtils.equals("1", showChangePlatform) ? View.VISIBLE : View.INVISIBLE);
        String versionName = ActivityUtil.getVersionName(this);
        binding.appNameText.setText(getString(R.string.app_name) + " " + versionName);
        //用户协议与隐私条款处理
        binding.privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The consent text must hold two marked segments, set off either by ASCII double quotes or
        // by 《》 brackets. The spans below are placed by searching for those marks.
        String privacyString = getString(R.string.wpl_login_privacy);
        privacyText = new SpannableStringBuilder(privacyString);
        // 添加可点击的span
        privacySpan = new NoOpClickSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(textPaint.linkColor);
            }

            @Override
            public void onClick(View view) {
                PrivacyDialog.openServiceAgreement(getContext());

            }
        };
        int startIndex = 0, endIndex = 0;
        if (privacyString.contains("\"")) {
            startIndex = privacyString.indexOf("\"");
            endIndex = privacyString.indexOf("\"", startIndex + 1);
        } else {
            startIndex = privacyString.indexOf("《");
            endIndex = privacyString.indexOf("》");
        }
        endIndex += 1;
        agreementSpan = new NoOpClickSpan() {
            @Override
            public void onClick(View view) {
                //取消默认点击背景
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackground(null);
                togglePrivacyAgreement();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
            }
        };
        // Everything before the first segment toggles consent when tapped. It draws unstyled
        // because that span's updateDrawState is empty.
        privacyText.setSpan(agreementSpan, 0, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The first marked segment opens the service agreement and is drawn in the link color.
        privacyText.setSpan(privacySpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //添加隐私条款span
        serviceSpan = new NoOpClickSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(textPaint.linkColor);
            }

            @Override
            public void onClick(View view) {
                PrivacyDialog.openPrivacyClause(getContext());
            }
        };
        // The second search starts at endIndex + 1. Continuing the example, it searches from 19,
        // finds the quotes at 23 and 31, and the span becomes 23 to 32; this segment opens the
        // privacy clause.
        if (privacyString.contains("\"")) {
            startIndex = privacyString.indexOf("\"", endIndex + 1);
            endIndex = privacyString.indexOf("\"", startIndex + 1);
        } else {
            startIndex = privacyString.indexOf("《", endIndex + 1);
            endIndex = privacyString.indexOf("》", startIndex + 1);
        }
        endIndex += 1;
        privacyText.setSpan(serviceSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.privacyTextView.setText(privacyText);

        binding.privacyCheck.setOnClickListener(this::onTogglePrivacyClick);

        bindClickListeners();

        addFilingNumber();

        //短信认证
        if (!AppConfig2.isSmsEnabled()) {
            binding.forgetPwdButton.setVisibility(View.GONE);
            binding.smsLoginButton.setVisibility(View.GONE);
        } else {
            binding.forgetPwdButton.setVisibility(View.VISIBLE);
            binding.smsLoginButton.setVisibility(View.VISIBLE);
        }
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays while
        // credentials are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void onTogglePrivacyClick(View view) {
        togglePrivacyAgreement();
    }

    /**
     * Flips the presenter's consent state, then sets the checkbox image and tag to match. The tag
     * is what doLogin and the SMS button check, so both must change together.
     */
    public void togglePrivacyAgreement() {
        if (!presenter.getPrivacyAgreementState()) {
            presenter.setPrivacyAgreementState(true);
            checkPrivacy();
        } else {
            presenter.setPrivacyAgreementState(false);
            uncheckPrivacy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Steps run in order: top image, then title, then the account group together, then the
     * password and footer group together, then the login, SMS and environment buttons one at a
     * time. That is seven steps of 500 ms each, 3.5 s in all.
     */
    protected void playEntranceAnimation() {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet secondaryElementsSet = new AnimatorSet();
        AnimatorSet rightSideSet = new AnimatorSet();
        rightSideSet.playTogether(createFadeInAnimator(binding.logo, 500),
                createFadeInAnimator(binding.accountInput, 500),
                createFadeInAnimator(binding.formContainer, 500),
                createFadeInAnimator(binding.accountArrow, 500));
        secondaryElementsSet.playTogether(createFadeInAnimator(binding.footerText, 500),
                createFadeInAnimator(binding.passwordInput, 500),
                createFadeInAnimator(binding.passwordEyeButton, 500),
                createFadeInAnimator(binding.footerImage, 500),
                createFadeInAnimator(binding.forgetPwdButton, 500),
                createFadeInAnimator(binding.topDecor, 500));
        set.playSequentially(createFadeInAnimator(binding.topImage, 500),
                createFadeInAnimator(binding.titleText, 500),
                rightSideSet,
                secondaryElementsSet,
                createFadeInAnimator(binding.loginButton, 500),
                createFadeInAnimator(binding.smsLoginButton, 500),
                createFadeInAnimator(binding.changeEnvButton, 500));

        set.start();
    }

    /**
     * Fades the view from 0 through 0.5 to 1 while it slides up 20 px into place. Both child
     * animators get the same duration, so the whole set lasts exactly that long.
     */
    public Animator createFadeInAnimator(View target, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0f, 0.5f, 1f).setDuration(duration),
                ObjectAnimator.ofFloat(target, "translationY", 20f, 0f).setDuration(duration));
        return animatorSet;
    }

    public void bindClickListeners() {
        binding.clearAccountButton.setOnClickListener(this::onClearClick);

        binding.accountArrow.setOnClickListener(this::onAccountArrowClick);

        binding.passwordEyeButton.setOnClickListener(this::onPasswordEyeClick);

        binding.forgetPwdButton.setOnClickListener(this::onForgetPwdClick);

        binding.loginButton.setOnClickListener(this::onLoginClick);

        binding.smsLoginButton.setOnClickListener(this::onSmsLoginClick);

        binding.changeEnvButton.setOnClickListener(LoginAccountActivity::onChangeEnvClick);
    }

    private void onClearClick(View view) {
        clearForm();
    }

    private void onAccountArrowClick(View view) {
        toggleAccountList();
    }

    private void onPasswordEyeClick(View view) {
        togglePasswordVisibility();
    }

    private void onForgetPwdClick(View view) {
        // Request code 1001 is what onActivityResult matches to show the reset-success message.
        PageRouter.getsInstance().build("/activity/forgetpwdinput")
                .navigation(getContext(), 1001);
    }

    private void onLoginClick(View view) {
        doLogin();
    }

    private void onSmsLoginClick(View view) {
        // The SMS route needs consent too. The tag must equal the checked drawable id, and a
        // missing or non-Integer tag counts as unchecked.
        if (!(binding.privacyCheck.getTag() instanceof Integer) || (int)binding.privacyCheck.getTag() != R.mipmap.login_btn_choose_clicked) {
            ToastUtil.show(getString(R.string.login_privacy_toast));
            return;
        }

        // Request code 1002 gets no special handling in this class's onActivityResult.
        PageRouter.getsInstance().build("/activity/loginsmsinput")
                .navigation(getContext(), 1002);
    }

    private static void onChangeEnvClick(View view) {
        PageRouter.getsInstance().build("/activity/changeenv")
                .navigation();
    }

    public void toggleAccountList() {
        // Normal gap between the form and the login button; the list opens inside this gap when it
        // fits.
        int normalTopMargin = getResources()
                .getDimensionPixelSize(R.dimen.login_btn_top_normal_margin);
        // The list offset and alpha and the button offset go back to rest before either branch, so
        // each toggle starts from the same position.
        binding.accountList.clearAnimation();
        binding.accountList.setTranslationY(0);
        binding.accountList.setAlpha(1);
        binding.loginButton.clearAnimation();
        binding.loginButton.setTranslationY(0);
        Animator alphaAnimation;
        Animator translationAnimation;
        Animator buttonAnimation = null;
        // Hiding only sets GONE, with no animation, since the button offset was already reset to 0
        // above.
        if (binding.accountList.getVisibility() == View.VISIBLE) {
            binding.accountList.setVisibility(View.GONE);
            binding.accountArrow.setImageResource(arrowDown);
        } else {
            binding.accountList.setVisibility(View.VISIBLE);
            binding.accountArrow.setImageResource(arrowUp);
            int bottomMinMargin;
            int startY;
            int bottom;
            final int itemHeight = getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
            // List height is item height times the number of stored accounts, or 0 when there are
            // none.
            final int accountListHeight = itemHeight * (accounts == null ? 0 : accounts.length);
            final int buttonTopMinMargin = getResources()
                    .getDimensionPixelSize(R.dimen.login_btn_top_min_margin);
            int needHeight = accountListHeight + buttonTopMinMargin;
            // Example: with 50 px items, 3 accounts and a 20 px minimum gap, needHeight is 170.
            // Against a normal margin of 120, the button must move down 50 px if that much room
            // exists.
            if (needHeight > normalTopMargin) { // 账号列表超出默认间距，需要移动按钮
                bottomMinMargin = getResources()
                        .getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin);
                int availableHeight;
                // The lower bound is the top of the environment button when it is visible, else
                // the top of the app-name text, both in window coordinates.
                if (binding.changeEnvButton.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    binding.changeEnvButton.getLocationInWindow(location);
                    bottom = location[1];
                } else {
                    int[] location = new int[2];
                    binding.appNameText.getLocationInWindow(location);
                    bottom = location[1];
                }
                int[] location = new int[2];
                binding.formContainer.getLocationInWindow(location);
                // The available height is the bound minus the bottom margin, the button height,
                // the form top and the minimum gap. For example, 1600 − 40 − 100 − 800 − 20 gives
                // 640.
                bottom -= bottomMinMargin;
                startY = location[1];
                bottom -= binding.loginButton.getHeight();
                availableHeight = bottom - startY - buttonTopMinMargin;

                // In this case the button moves by gap + available − normal margin, to the lowest
                // allowed spot: 20 + 640 − 120 = 540. The list is then clipped to the available
                // height.
                if (accountListHeight >= availableHeight) { // 空间不足，按可用高度移动按钮
                    buttonAnimation = ObjectAnimator.ofFloat(binding.loginButton, "translationY", 0f,
                            buttonTopMinMargin + availableHeight - normalTopMargin)
                            .setDuration(500);
                    // 调整账号列表高度
                    ViewGroup.LayoutParams params = binding.accountList.getLayoutParams();
                    // A list without layout params gets new ones, so its height can still be set.
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    params.height = availableHeight;
                    binding.accountList.setLayoutParams(params);
                    binding.accountList.setHasFixedSize(true);
                } else {
                    // Otherwise the button moves by exactly the overflow; in the example above,
                    // 170 − 120 = 50 px.
                    float translationY = needHeight - normalTopMargin;
                    buttonAnimation = ObjectAnimator.ofFloat(binding.loginButton, "translationY", 0f, translationY)
                            .setDuration(500);
                }
            }
            AnimatorSet set = new AnimatorSet();
            alphaAnimation = ObjectAnimator.ofFloat(binding.accountList, "alpha", 0f, 0.3f, 1f).setDuration(500);
            translationAnimation = ObjectAnimator
                    .ofFloat(binding.accountList, "translationY", -15f, 0f).setDuration(500);
            List<Animator> animations = new ArrayList<>(4);
            // buttonAnimation stays null when the list fits within the normal margin. Nulls are
            // filtered out with the Kotlin stdlib before the animators play together.
            animations.add(buttonAnimation);
            animations.add(alphaAnimation);
            animations.add(translationAnimation);

            set.playTogether(kotlin.collections.CollectionsKt.filter(animations, animator -> (animator != null)));
            set.start();
        }
    }

    public void doLogin() {
        // Consent is read from the checkbox tag, not from the presenter; an unset tag blocks login
        // and shows the privacy toast.
        if (!(binding.privacyCheck.getTag() instanceof Integer) || (int)binding.privacyCheck.getTag() != R.mipmap.login_btn_choose_clicked) {
            ToastUtil.show(getString(R.string.login_privacy_toast));
            return;
        }

        // Both values are trimmed, so a password made only of spaces counts as empty and shows the
        // hint. The trimmed password is also what showLoginResult forwards.
        String loginid = binding.accountInput.getText()
                .toString()
                .trim();
        password = binding.passwordInput.getText()
                .toString()
                .trim();
        if (TextUtils.isEmpty(loginid) || TextUtils.isEmpty(password)) {
            binding.emptyHint.setVisibility(View.VISIBLE);
            return;
        } else {
            binding.emptyHint.setVisibility(View.GONE);
        }
        // The loading view is hidden again by showMessage, onLoginSuccess or showLoginResult.
        showLoading();
        presenter.startLogin(loginid, password, null);
    }

    /**
     * Clears both fields, unlike uncheckPrivacy, which only resets the consent checkbox.
     */
    public void clearForm() {
        // Focus goes back to the account field so a new id can be typed straight away.
        binding.clearAccountButton.setVisibility(View.GONE);
        binding.accountInput.setText("");
        binding.passwordInput.setText("");
        binding.accountInput.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Only events carrying LoginPasswordActivity's event code reset the form. They are
        // delivered on the main thread, so the views can be changed directly.
        if (msg.code == LoginPasswordActivity.eventCode) {
            clearForm();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
        // position indexes the same array the adapter was built from. The cursor goes to the end
        // of the id, and the list then collapses through toggleAccountList.
        String item = accounts[position];
        binding.accountInput.setText(item);
        binding.accountInput.setSelection(item.length());
        toggleAccountList();
    }

    // toggle password visibility
    public void togglePasswordVisibility() {
        // The flag is true whenever the input type is anything other than visible-password, so the
        // tap reveals the text and shows the open-eye icon; otherwise the text is masked again.
        boolean isVisible = binding.passwordInput.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (isVisible) {
            binding.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.passwordEyeButton.setImageResource(R.mipmap.login_btn_open);
        } else {
            binding.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.passwordEyeButton.setImageResource(R.mipmap.login_btn_closed);
        }
        // Bold is set again after every input-type change, as at setup, and the cursor is moved to
        // the end of the text.
        binding.passwordInput.setTypeface(Typeface.DEFAULT_BOLD);
        Editable etable = binding.passwordInput.getText();
        assert etable != null;
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void showMessage(String msg) {
        // Hides the loading view that doLogin showed before the error snackbar appears.
        hideLoading();
        toast(msg);
    }

    @Override
    public void onLoginSuccess() {
        // Logs an operation, hides the keyboard and turns on debug in the common-info provider. It
        // then opens the main screen with fromlogin set and finishes, so back does not return to
        // login.
        OperationLogger.recordOperation("0");
        DeviceUtil.hideKeyboard(binding.passwordInput);
        ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(true);
        hideLoading();
        PageRouter.getsInstance()
                .build("/activity/mainActivity")
                .withInt("fromlogin", 1)
                .navigation();

        finish();
    }

    @Override
    public void showLoginResult(String loginid, boolean isphone, boolean isface, String phone) {
        hideLoading();
        // Opens the device check with the id, flags, phone and the password kept by doLogin.
        // Request code 1003 gets no handling in this class's onActivityResult.
        PageRouter.getsInstance()
                .build("/activity/logindevicecheck")
                .withString("loginid", loginid)
                .withBoolean("isphone", isphone)
                .withBoolean("isface", isface)
                .withString("phone", phone)
                .withString("pwd", password)
                .navigation(getContext(), 1003);
    }

    @Override
    public void checkPrivacy() {
        binding.privacyCheck.setImageResource(R.mipmap.login_btn_choose_clicked);
        // The tag mirrors the drawable id; doLogin and onSmsLoginClick compare it with
        // login_btn_choose_clicked.
        binding.privacyCheck.setTag(R.mipmap.login_btn_choose_clicked);
    }

    @Override
    public void uncheckPrivacy() {
        binding.privacyCheck.setImageResource(R.mipmap.login_btn_choose_normal);
        binding.privacyCheck.setTag(R.mipmap.login_btn_choose_normal);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null); // 清理所有未执行的任务
            handler = null; // 显式释放引用
        }
        // Pairs with the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        if(privacyText != null){
            // Clearing the spans drops the anonymous click spans, each of which holds a reference
            // to this activity.
            privacyText.clearSpans();
            privacyText.clear();
            privacyText = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void toast(String content) {
        // Error snackbar shown at the top for 2000 ms, with red text and an error icon, attached
        // to this page.
        new Snackbars.SnackbarBuilder()
                .setMessage(content)
                .setTextColor(getResources().getColor(R.color.red_e03f3f))
                .setShowIcon(true)
                .setGravity(Gravity.TOP)
                .setDuration(2000)
                .setShowIcon(true)
                .setIconResId(R.mipmap.login_icon_error)
                .setShowAction(false)
                .setBackgroundColor(Color.parseColor("#F9D9D9"))
                .showInActivity(pageControl)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 returning result code 100 shows the green reset-success snackbar; any
        // other result is ignored here.
        if (requestCode == 1001 && resultCode == 100) {
            new Snackbars.SnackbarBuilder()
                    .setMessage(getString(R.string.wpl_login_reset))
                    .setTextColor(getResources().getColor(R.color.green_36b389))
                    .setShowIcon(true)
                    .setGravity(Gravity.TOP)
                    .setDuration(2000)
                    .setShowIcon(true)
                    .setIconResId(R.mipmap.login_icon_success)
                    .setShowAction(false)
                    .setBackgroundColor(getResources().getColor(R.color.green_d7f0e7))
                    .showInActivity(pageControl)
                    .show();
        }
    }

    public void addFilingNumber() {
        // The filing-number label is added only when text is available. It is created in code and
        // pinned below the privacy tip, aligned to its start.
        if (FilingNumber.INSTANCE.getFilingNumberText() != null) {

            final TextView tvReceipt = new TextView(this);
            tvReceipt.setId(R.id.tv_filing_number);
            tvReceipt.setTextColor(ContextCompat.getColor(this, R.color.gray_848A94));
            tvReceipt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.sp_11));
            final ConstraintLayout constraintLayout = binding.getRoot();
            constraintLayout.addView(tvReceipt);
            final ConstraintSet constraintSet = new ConstraintSet();
            // Cloning happens after addView so the set includes the new view; applyTo then writes
            // the constraints back to the layout.
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.tv_filing_number, ConstraintSet.TOP,
                    R.id.tv_privacy_tip, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.tv_filing_number, ConstraintSet.START,
                    R.id.tv_privacy_tip, ConstraintSet.START);
            constraintSet.applyTo(constraintLayout);
            tvReceipt.setText(FilingNumber.INSTANCE.getFilingNumberText());
            tvReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filing URL is read at tap time and opened through the entrance
                    // navigator.
                    EntranceNavigator.getInstance()
                            .openUrl(LoginAccountActivity.this,
                                    FilingNumber.INSTANCE.getFilingNumberUrl());

                }
            });
        }

    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
