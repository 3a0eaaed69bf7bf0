/*
 * Registers a new account with a phone number and SMS code, then logs the user straight in. The
 * send-code button validates the phone and shows an image-code dialog; on confirm it requests the
 * SMS code and starts a 60-second countdown once the request succeeds. The register button stays
 * disabled until the agreement is checked and both phone and code are filled. A successful
 * registration returns a validatecode that is handed to the login presenter, which reports back
 * through loginSuccess or loginFail. Results go to a static listener set by go: "1" logged in, "3"
 * switch to login, "5" cancelled.
 */
package com.quaralia.workarea.project.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.binding.ProjectRegisterActivityBinding;
import com.quaralia.workarea.project.impl.ILoginAccount;
import com.quaralia.workarea.project.presenter.Custom_LoginAccountPresenter;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.utils.MCountDownTimer;
import com.quaralia.workarea.project.utils.WplFilingNumberHelper;
import com.quaralia.workarea.project.widget.CodeConfirmDialog;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述 注册页面
 */
public class Custom_RegisterActivity extends FrmBaseActivity implements View.OnClickListener, ILoginAccount.IView {
    /**
     * Created in onCreate with this activity as its view; register uses it to log in after a
     * successful registration.
     */
    protected ILoginAccount.IPresenter presenter;
    /**
     * Static and assigned only in go, so it outlives the instance that set it. An instance opened
     * without go still reports to the last listener set, and a null listener means results are not
     * reported.
     */
    private static Custom_AuthActivity.OnResultListener listener;
    /**
     * Replaced on every sendCode call, started only after the code is sent, and cancelled in
     * onDestroy.
     */
    private MCountDownTimer myCountDownTimer;
    private ProjectRegisterActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation bar is hidden, so btnClose and the back key are the exits, and both
        // report cancellation.
        pageControl.getNbBar().hide();

        presenter = new Custom_LoginAccountPresenter(pageControl, this);

        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.flAgreement) {
            agreePrivacy();
        } else if (v == binding.btnSendcode) {//sendCode
            showCodeConfirmDialog();
        } else if (v == binding.btnLogin || v == binding.btnLogin1) {//跳转登陆
            // With a caller listener, the caller gets "3" and handles the switch to login itself;
            // otherwise the login page is opened by route. Either way this screen finishes.
            if (listener != null) {
                listener.onResult("3", "", "");
            } else {
                PageRouter.getsInstance().build("/activity/loginaccount").navigation();
            }
            finish();
        } else if (v == binding.btnRegister) {//register
            // 普通注册流程
            register();
        } else if (v == binding.btnClose) {//取消注册
            if (listener != null) {
                listener.onResult("5", "取消注册", "");
            }
            this.finish();
        }
    }

    /**
     * 图形验证
     */
    private void showCodeConfirmDialog() {
        // Only the phone is checked here, because false skips the SMS code, which has not been
        // sent yet.
        if (!checkInput(false)) {
            return;
        }

        CodeConfirmDialog codeConfirmDialog = new CodeConfirmDialog();
        // The dialog loads the image code for this phone, and its confirm callback passes the
        // typed image code into sendCode.
        codeConfirmDialog.showCodeImage(binding.etLoginPhone.getText().toString());
        codeConfirmDialog.setListener(new CodeConfirmDialog.CodeConfirmListener() {
            @Override
            public void confirm(String codeImg) {
                sendCode(codeImg);
            }
        });
        codeConfirmDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onNbBack() {
        // Back from the bar and the system back key both report "5", like the close button, before
        // leaving.
        if (listener != null) {
            listener.onResult("5", "取消注册", "");
        }
        super.onNbBack();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onResult("5", "取消注册", "");
        }
        super.onBackPressed();
    }

    /**
     * 检查输入栏
     *
     * @param checkSmCode 是否检查验证码
     */
    private boolean checkInput(boolean checkSmCode) {
        // Checks run in order and stop at the first failure with its toast: empty phone, then
        // invalid phone, then the SMS code, but only when checkSmCode is true.
        if (TextUtils.isEmpty(binding.etLoginPhone.getText().toString())) {
            toast(getString(R.string.login_phone_empty));
            return false;
        }
        if (!PhoneNumberUtil.isValidPhoneNumber(binding.etLoginPhone.getText().toString())) {
            toast(getString(R.string.input_right_num));
            return false;
        }
        if (checkSmCode && TextUtils.isEmpty(binding.etLoginCode.getText().toString())) {
            toast(getString(R.string.input_rightcode));
            return false;
        }
        return true;
    }

    /**
     * The timer runs 60000 ms with 1000 ms ticks on btnSendcode, that is 60 one-second steps. It
     * is built before the request but started only in onSuccess, so a failed send leaves the
     * button usable.
     */
    public void sendCode(String codeImg) {
        //倒计时，发送成功后启动
        myCountDownTimer = new MCountDownTimer(60000, 1000, binding.btnSendcode);

        SzRequestApi.sendVerifyCode(Constants.Register_CODE, binding.etLoginPhone.getText().toString(), codeImg)
                .compose(LoadingTransformers.createTransformerWithFlag(false))
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onError(int errorCode, String message, JsonObject jsonObject) {
                        toast(message);
                    }

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        toast(getString(R.string.code_send_ok));
                        // The null check covers onDestroy having cleared the timer before the
                        // response arrives.
                        if (myCountDownTimer != null) {
                            myCountDownTimer.start();
                        }
                        binding.etLoginCode.requestFocus();
                    }
                });
    }

    //注册
    public void register() {
        // Needs both phone and SMS code. Loading is shown before the request and is hidden by the
        // error branches below or by the login callbacks.
        if (!checkInput(true)) {
            return;
        }
        showLoading();
        SzRequestApi.personalRegister(binding.etLoginPhone.getText().toString(), binding.etLoginCode.getText().toString())
                .compose(LoadingTransformers.createTransformerWithFlag(false))
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onError(int errorCode, String message, JsonObject jsonObject) {
                        hideLoading();
                        // Server messages are shown only when non-empty and at most 100
                        // characters; a 150-character or empty message falls back to register_err.
                        if (!TextUtils.isEmpty(message) && message.length() <= 100) {
                            toast(message);
                        } else {
                            toast(getString(R.string.register_err));
                        }
                    }


                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // validatecode serves as the login credential: it is passed to startLogin
                        // and into the login parameters built for EMP_LOGIN. Loading stays visible
                        // until the presenter calls loginSuccess or loginFail.
                        if (jsonObject.has("validatecode")) {
                            String validateguid = jsonObject.get("validatecode").getAsString();
                            presenter.startLogin(binding.etLoginPhone.getText().toString(),
                                    validateguid, CommonUtils.initLoginPars(
                                            getContext(), binding.etLoginPhone.getText().toString(), validateguid, Constants.EMP_LOGIN));
                        } else if (jsonObject.has("code") && !"200".equals(jsonObject.get("code").getAsString())) {
                            // A response code other than "200" shows the server's msg when
                            // present, else the generic register_err.
                            hideLoading();
                            if (jsonObject.has("msg")) {
                                toast(jsonObject.get("msg").getAsString());
                            } else {
                                toast(getString(R.string.register_err));
                            }
                        }
                    }
                });
    }

    @Override
    public void newDevice(final String OPTION, final boolean returnOK, boolean isTrust, final String spassid) {

    }

    @Override
    public void loginFail(String errorMsg) {
        hideLoading();
        toast(errorMsg);
    }

    @Override
    public void getTokenFail(String errorMsg, final JsonObject jsonObject) {
        toast(errorMsg);
    }

    @Override
    public void loginSuccess(int authLevel) {
        // authLevel is not used; every successful login takes the same path.
        loginSuccess();
    }

    private void loginSuccess() {
        // Loading and keyboard are cleared and LOGIN_SUCCESS is posted on the EventBus before the
        // caller receives "1" and the screen finishes.
        CustomRecordsUtil.recordW("0");
        hideLoading();
        DeviceUtil.hideKeyboard(binding.etLoginCode);
        EventBus.getDefault().post(new EventMessage(Constants.LOGIN_SUCCESS));
        if (listener != null) {
            listener.onResult("1", "", "");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so the countdown stops ticking against a destroyed button.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
    }

    public void agreePrivacy() {
        // The agreement control is toggled by hand from its container's click, and the choice is
        // saved as "1" or "0" under PrivacyisAgree; the register button is then re-evaluated.
        if (binding.radAgreement.isChecked()) {
            binding.radAgreement.setChecked(false);
            ConfigStorage.INSTANCE.putString("PrivacyisAgree", "0");
        } else {
            binding.radAgreement.setChecked(true);
            ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
        }
        isLoginBtnEnable();
    }

    public void initView() {
        // The binding must be inflated first, since every later step here and all click handlers
        // read views from it.
        binding = ProjectRegisterActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());

        // Only the presence of onlyregist matters. go never sets it, so both login buttons show
        // when the screen is opened through go.
        if (getIntent().hasExtra("onlyregist")) {
            binding.btnLogin.setVisibility(View.GONE);
            binding.btnLogin1.setVisibility(View.GONE);
        }

        initPrivacy();

        binding.btnLogin.setOnClickListener(this);//跳转登陆
        binding.btnLogin1.setOnClickListener(this);//跳转登陆
        binding.btnSendcode.setOnClickListener(this);//sendCode
        binding.btnRegister.setOnClickListener(this);//注册
        binding.btnClose.setOnClickListener(this);//取消注册
        binding.flAgreement.setOnClickListener(this);//privacy

        // Sets the initial disabled state. The two text watchers below re-evaluate it on each edit
        // of phone or code, and agreePrivacy does so on each toggle.
        isLoginBtnEnable();
        binding.etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isLoginBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //键盘动作触发注册
        binding.etLoginCode.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard Go action or an Enter key-down submits only when the agreement is
            // checked, and register still validates phone and code. Returning true consumes every
            // editor action, including ones that do not submit.
            if (binding.radAgreement.isChecked() && (actionId == EditorInfo.IME_ACTION_GO || ((event != null) && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN))) {
                register();
            }
            return true;
        });

        binding.etLoginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isLoginBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The filing number is shown when set and is clickable only when a non-empty query URL
        // exists; otherwise the view is hidden.
        if (WplFilingNumberHelper.INSTANCE.getFilingNumber() != null) {
            binding.tvFilingNumber.setText(WplFilingNumberHelper.INSTANCE.getFilingNumber());

            String filingNumberQueryUrl = WplFilingNumberHelper.INSTANCE.getFilingNumberQueryUrl();
            if (!TextUtils.isEmpty(filingNumberQueryUrl)) {
                binding.tvFilingNumber.setOnClickListener(view -> EntranceNavigator.getInstance().openUrl(this, filingNumberQueryUrl));
            }

        } else {
            binding.tvFilingNumber.setVisibility(View.GONE);
        }
    }

    private void isLoginBtnEnable() {
        // Enabled only when all three hold: agreement checked, code non-empty, phone non-empty.
        if (binding.radAgreement.isChecked() && !TextUtils.isEmpty(binding.etLoginCode.getText().toString()) && !TextUtils.isEmpty(binding.etLoginPhone.getText().toString())) {
            binding.btnRegister.setEnabled(true);
        } else {
            binding.btnRegister.setEnabled(false);
        }
    }

    /**
     * 隐私政策
     */
    private void initPrivacy() {
        // LinkMovementMethod is what lets the ClickableSpans below receive taps.
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());
        // The spans use fixed character ranges, 7 to 15 for the service agreement and 16 to 22 for
        // the privacy policy. The has_argee_service text must therefore place those link words at
        // exactly these offsets, and a text shorter than 22 characters makes setSpan throw.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.has_argee_service));
        // 用户协议
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Only the colour is set, without calling super, so the link text is drawn
                        // without the default underline.
                        ds.setColor(getResources().getColor(R.color.text_black));
                    }

                    @Override
                    public void onClick(View widget) {
                        // A configured SERVICE_URL wins; an empty one falls back to the agreement
                        // page bundled in assets.
                        String serviceUrl = ConfigStorage.INSTANCE.getString(Constants.SERVICE_URL);
                        if (TextUtils.isEmpty(serviceUrl)) {
                            EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), "file:///android_asset/service_agreement.html", false);
                        } else {
                            EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), serviceUrl, false);
                        }
                    }
                },
                7,
                15,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 隐私政策
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.text_black));
                    }

                    @Override
                    public void onClick(View widget) {
                        // Same fallback as the agreement link, using PRIVACY_URL and the bundled
                        // privacy page.
                        String privacyUrl = ConfigStorage.INSTANCE.getString(Constants.PRIVACY_URL);
                        if (TextUtils.isEmpty(privacyUrl)) {
                            EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), "file:///android_asset/privacy_clause.html", false);
                        } else {
                            EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), privacyUrl, false);
                        }
                    }
                },
                16,
                22,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        binding.tvPrivacyTip.setText(spannableString);

        checkUiSize();

    }

    private void checkUiSize() {
        //屏幕高宽比小于1.8时缩小上边距
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Height-to-width ratio: 1920/1080 ≈ 1.78 is below 1.8 and tightens the margins to 40, 100
        // and 20 dp, while 2340/1080 ≈ 2.17 keeps the layout's own margins.
        float bilv = (screenHeight * 1.0f) / screenWidth;
        // These casts require rlTitle and logo to sit in a RelativeLayout and btnRegister in a
        // LinearLayout.
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) binding.rlTitle.getLayoutParams();
        RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) binding.logo.getLayoutParams();
        LinearLayout.LayoutParams loginLp = (LinearLayout.LayoutParams) binding.btnRegister.getLayoutParams();

        if (bilv < 1.8) {
            titleLp.topMargin = DensityUtil.dp2px(40);
            binding.rlTitle.setLayoutParams(titleLp);
            logoLp.topMargin = DensityUtil.dp2px(100);
            binding.logo.setLayoutParams(logoLp);
            loginLp.topMargin = DensityUtil.dp2px(20);
            binding.btnRegister.setLayoutParams(loginLp);
        }
    }

    /**
     * Stores the listener statically before starting the activity and adds no extras, so every
     * result of the new screen goes to this listener until another go call replaces it.
     */
    public static void go(Context context, Custom_AuthActivity.OnResultListener onResultListener) {
        Intent intent = new Intent(context, Custom_RegisterActivity.class);
        //负责返回各种自己的处理代码
        listener = onResultListener;
        context.startActivity(intent);
    }

}
