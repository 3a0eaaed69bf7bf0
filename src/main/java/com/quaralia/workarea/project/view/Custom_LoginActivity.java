/*
 * Runs a login screen offering five routes: phone number with SMS code, a token-based quick login,
 * a ticket sent by broadcast from an external app opened through a URL scheme, a flow that parks a
 * callback in WxApiHolder, and registration. Login routes end in presenter calls, and the
 * presenter reports back through the ILoginAccount.IView methods loginSuccess, loginFail and
 * getTokenFail. A static result listener, set by go or goFast before the activity starts, gets a
 * status code: "1" on success, "4" for register, "5" on close or back. The quickLogin field
 * records which route started the current login, so loginSuccess knows whether to close the
 * carrier authorization screen.
 */
package com.quaralia.workarea.project.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.binding.ProjectLoginActivityBinding;
import com.quaralia.workarea.project.cmcc.CmccQuickLoginHelper;
import com.quaralia.workarea.project.impl.ILoginAccount;
import com.quaralia.workarea.project.presenter.Custom_LoginAccountPresenter;
import com.quaralia.workarea.project.presenter.Custom_QuickLoginPresenter;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.utils.MCountDownTimer;
import com.quaralia.workarea.project.utils.WplFilingNumberHelper;
import com.quaralia.workarea.project.widget.CodeConfirmDialog;
import com.quaralia.workarea.wxapi.WxApiHolder;
import com.google.gson.JsonObject;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 */
public class Custom_LoginActivity extends FrmBaseActivity implements View.OnClickListener, ILoginAccount.IView {

    /**
     * Receives every startLogin call; each route passes its own pair of identifiers plus
     * parameters built by CommonUtils.initLoginPars with a route-specific login type.
     */
    protected Custom_LoginAccountPresenter presenter;

    /**
     * Used only in onCreate, to fetch the quick-login token.
     */
    private Custom_QuickLoginPresenter quickLoginPresenter;

    /**
     * Static so go and goFast can set it before an instance exists; a later go or goFast call
     * replaces it for every instance.
     */
    private static Custom_AuthActivity.OnResultListener listener;

    /**
     * Holds the one receiver for the external app's ticket broadcast; replaced on each tap of that
     * button and unregistered in onDestroy.
     */
    private CustomReceiver mReceiver;

    /**
     * Set true only by quickLogin and reset by the phone and ticket routes, so loginSuccess quits
     * the carrier authorization screen only after a quick login.
     */
    private boolean quickLogin = false;

    /**
     * Created anew by each sendCode call, started only when the code is sent, and cancelled in
     * onDestroy.
     */
    private MCountDownTimer myCountDownTimer;

    private ProjectLoginActivityBinding binding;

    /**
     * Non-empty only when the activity is opened through goFast, which puts "quickLogin" in this
     * extra.
     */
    private String operatorType;

    /**
     * Keeps the id from getDzzjzCode so the later callback in WxApiHolder can pass it to
     * getConfirmedCompanyInfo.
     */
    private String qrId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNbBar().hide();
        presenter = new Custom_LoginAccountPresenter(pageControl, this);
        quickLoginPresenter = new Custom_QuickLoginPresenter(this);
        if (getIntent().hasExtra("operatorType")) {
            operatorType = getIntent().getStringExtra("operatorType");
        }
        // A non-empty token goes to quickLogin together with operatorType; an empty token is
        // ignored and the plain form stays in use.
        if (!TextUtils.isEmpty(operatorType)) {
            //快速登录
            quickLoginPresenter.requestToken(new ResponseCallback<String>() {
                @Override
                public void onResponse(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        quickLogin(value, operatorType);
                    }
                }

                @Override
                public void onFailure(int code, String message, JsonObject error) {
                    // A failure without a message shows nothing, leaving the normal login form.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShort(message);
                    }
                }

            });
        }

        // Inflates the binding; onClick and every other method that reads binding depend on it.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the binding fields, so each listener set in
        // initView must have a branch here.
        if (v == binding.flAgreement) {
            agreePrivacy();
        } else if (v == binding.btnSendcode) {
            showCodeConfirmDialog();
        } else if (v == binding.btnLogin) {
            login();
        } else if (v == binding.btnRegister) {
            register();
        } else if (v == binding.btnClose) {
            // Closing reports code "5" with a not-authorized message before finishing.
            if (listener != null) {
                listener.onResult("5", "暂不授权", "");
            }
            finish();
        } else if (v == binding.btnZwfw) {
            zwfwLogin();
        } else if (v == binding.btnDzdjz) {
            dzzjzLogin();
        }
    }

    private void zwfwLogin() {
        // The agreement checkbox must be ticked before the external app is opened.
        if (!binding.radAgreement.isChecked()) {
            toast(getString(R.string.read_pravicy));
            return;
        }
        if (!CommonUtils.isInstallPackage(getString(R.string.jszwfw_act))) {
            toast(getString(R.string.hasnot_jszwfw));
        } else {
            // The previous receiver is unregistered before a new one is made, so repeated taps
            // keep at most one registered.
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(getString(R.string.jszwfw_auth));
            mReceiver = new CustomReceiver();
            // From API 33, receivers for non-system broadcasts must declare an export flag;
            // RECEIVER_EXPORTED lets the other app's broadcast arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(mReceiver, filter);
            }
            //通过scheme拉起政务服务App授权
            String logo_url = ConfigStorage.INSTANCE.getString("logo_url");
            String jszwfw = getString(R.string.jwzwfw_scheme);
            String scheme_url = MessageFormat.format(jszwfw, logo_url);
            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme_url));
            // NEW_TASK opens the other app in its own task; its ticket comes back through
            // CustomReceiver, not through onActivityResult.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Returns true after showing a toast for the first failed check, in this order: empty phone,
     * invalid phone, then an empty code only when checkCode is true; for example, phone "123"
     * fails the second check and the code is never looked at.
     */
    private boolean checkInputFail(boolean checkCode) {
        if (TextUtils.isEmpty(binding.etLoginPhone.getText().toString())) {
            toast(getString(R.string.login_phone_empty));
            return true;
        }
        if (!PhoneNumberUtil.isPhoneNumber(binding.etLoginPhone.getText().toString())) {
            toast(getString(R.string.input_right_num));
            return true;
        }
        if (checkCode && TextUtils.isEmpty(binding.etLoginCode.getText().toString())) {
            toast(getString(R.string.input_rightcode));
            return true;
        }
        return false;
    }

    private void showCodeConfirmDialog() {
        // Sending a code needs only a valid phone, so the code field is not checked.
        if (checkInputFail(false)) {
            return;
        }

        CodeConfirmDialog dialog = new CodeConfirmDialog();
        // The dialog loads an image code for this phone; the text the user enters is passed to
        // confirm and sent along with the SMS request.
        dialog.showCodeImage(binding.etLoginPhone.getText().toString());
        dialog.setListener(new CodeConfirmDialog.CodeConfirmListener() {
            @Override
            public void confirm(String vericode) {
                sendCode(vericode);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    public void sendCode(String vericode) {
        // 60 000 ms with 1000 ms ticks gives 60 ticks on btnSendcode; it starts only in onSuccess,
        // so a failed send leaves the button usable.
        myCountDownTimer = new MCountDownTimer(60 * 1000, 1000, binding.btnSendcode);
        SzRequestApi.sendVerifyCode(Constants.Login_CODE, binding.etLoginPhone.getText().toString(), vericode).compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onError(int errorCode, String des, JsonObject element) {
                toast(des);
            }

            @Override
            protected void onSuccess(JsonObject rspjson) {
                toast(getString(R.string.code_send_ok));
                // After a successful send, focus moves to the code field so the user can type the
                // SMS code at once.
                binding.etLoginCode.requestFocus();
                if (myCountDownTimer != null) {
                    myCountDownTimer.start();
                }
            }
        });
    }

    public void login() {
        if (checkInputFail(true)) {
            return;
        }
        // Resetting the flag stops a phone login that follows a failed quick login from closing
        // the carrier screen.
        quickLogin = false;
        showLoading();
        presenter.startLogin(binding.etLoginPhone.getText().toString(), binding.etLoginCode.getText().toString(), CommonUtils.initLoginPars(this, binding.etLoginPhone.getText().toString(), binding.etLoginCode.getText().toString(), Constants.EMP_LOGIN));
    }


    public void quickLogin(String operatorId, String operatorType) {
        quickLogin = true;
        showLoading();
        // The token takes the phone slot and operatorType the code slot; the parameters use an
        // empty code with the CMCC_LOGIN type.
        presenter.startLogin(operatorId, operatorType, CommonUtils.initLoginPars(this, operatorId, "", Constants.CMCC_LOGIN));
    }

    /**
     * @param ticket 票据
     * @description 政务服务网登录签到接口
     */
    public void zwfwlogin(String ticket) {
        // The ticket takes the first slot and the literal "jszwfw" the second, with JSZWFW_LOGIN
        // as the login type.
        quickLogin = false;
        showLoading();
        int loginType = Constants.JSZWFW_LOGIN;
        presenter.startLogin(ticket, "jszwfw", CommonUtils.initLoginPars(this, ticket, "jszwfw", loginType));
    }

    public void dzzjzLogin() {
        if (!binding.radAgreement.isChecked()) {
            toast(getString(R.string.read_pravicy));
            return;
        }
        // WeChat must be installed before the id is requested.
        if (!CommonUtils.isWeixinAvilible(this)) {
            toast(getString(R.string.hasnot_wechat));
            return;
        }

        // Runs in two stages: the id is stored in qrId, then a callback is put in the static
        // WxApiHolder.stringRequest for whatever later calls it. An empty value leads to
        // getConfirmedCompanyInfo with qrId; a non-empty value leads to requestUserInfo("").
        presenter.getDzzjzCode(new ResponseCallback<String>() {
            @Override
            public void onResponse(String value) {
                qrId = value;
                WxApiHolder.stringRequest = new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String value) {
                        if (TextUtils.isEmpty(value)) {
                            presenter.getConfirmedCompanyInfo(qrId, new ResponseCallback<String>() {
                                @Override
                                public void onResponse(String value) {
                                    // The confirmation's value is not used; the configured page
                                    // opens only when its URL is set, otherwise nothing visible
                                    // happens.
                                    String pageUrl = ConfigStorage.INSTANCE.getString(Constants.DZZJZ_PAGE_URL);
                                    if (!TextUtils.isEmpty(pageUrl)) {
                                        EntranceNavigator.getInstance().openPageUrl(getActivity(), pageUrl);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String message, JsonObject error) {
                                    loginFail(message);
                                }
                            });
                        } else {
                            presenter.requestUserInfo("");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject error) {
                        loginFail(message);
                    }
                };
            }

            @Override
            public void onFailure(int code, String message, JsonObject error) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used for the bind-phone page in getTokenFail; a result of
        // RESULT_OK there counts as a login with authLevel 0.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loginSuccess(0);
        }
    }

    @Override
    public void getTokenFail(String message, JsonObject error) {
        // After the toast, the method looks for error.custom.extendinfo.token; only when all three
        // levels exist does it open the bind-phone page with that token and wait for result 100.
        hideLoading();
        toast(message);
        if (error != null && error.has("custom")) {
            JsonObject custom = error.get("custom").getAsJsonObject();
            if (custom != null && custom.has("extendinfo")) {
                JsonObject extendinfo = custom.get("extendinfo").getAsJsonObject();
                if (extendinfo != null && extendinfo.has("token")) {
                    String token = extendinfo.get("token").getAsString();
                    PageRouter.getsInstance().build("/activity/bingphone").withString("token", token).navigation(this, 100);
                }
            }
        }
    }

    @Override
    public void loginFail(String errMsg) {
        // An empty message is replaced by the generic failure string, so the toast is never blank.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getString(R.string.login_fail);
        }
        hideLoading();
        toast(errMsg);
    }

    @Override
    public void loginSuccess(int authLevel) {
        CustomRecordsUtil.recordW("0");
        //快速登录 退出拉起的授权界面
        if (quickLogin) {
            CmccQuickLoginHelper.getInstance().quitAuthActivity();
        }
        hideLoading();
        // The keyboard is closed through the code field, which is the field focused during a phone
        // login.
        DeviceUtil.hideKeyboard(binding.etLoginCode);
        // LOGIN_SUCCESS is posted on the default EventBus with a params map holding the
        // "mainactivity" key, for subscribers elsewhere to act on.
        EventMessage loginevent = new EventMessage(Constants.LOGIN_SUCCESS);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mainactivity", "mainactivity");
        loginevent.params = paramsMap;
        EventBus.getDefault().post(loginevent);
        // The caller hears "1" before the activity finishes.
        if (listener != null) {
            listener.onResult("1", "", "");
        }
        finish();
    }

    @Override
    public void onNbBack() {
        // The title bar back button and the system back button both report code "5" for a
        // cancelled login before the default handling runs.
        if (listener != null) {
            listener.onResult("5", "取消登录", "");
        }
        super.onNbBack();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onResult("5", "取消登录", "");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from updating the button of a destroyed activity.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        // Balances the registration made in zwfwLogin.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Toggles the checkbox, stores "1" or "0" under PrivacyisAgree, then recomputes whether the
     * login button is enabled.
     */
    public void agreePrivacy() {
        if (binding.radAgreement.isChecked()) {
            binding.radAgreement.setChecked(false);
            ConfigStorage.INSTANCE.putString("PrivacyisAgree", "0");
        } else {
            binding.radAgreement.setChecked(true);
            ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
        }
        isLoginBtnEnable();
    }

    /**
     * With a listener, the caller handles registration through code "4"; without one, this opens
     * the register route itself. The screen finishes in both cases.
     */
    public void register() {
        if (listener != null) {
            listener.onResult("4", "", "");
        } else {
            PageRouter.getsInstance().build("/activity/register").navigation();
        }
        finish();
    }

    @Override
    public void newDevice(String userGuid, boolean canConfigSecure, boolean available, String secret) {

    }

    /**
     * 自定义广播
     */
    class CustomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("ticket");
            if (!TextUtils.isEmpty(result)) {
                zwfwlogin(result);
            }
        }

    }

    /**
     * 判断登录按钮是否可点击
     */
    private void isLoginBtnEnable() {
        // Called from initView, from both text watchers and from agreePrivacy, so the button
        // tracks the checkbox and both fields.
        if (binding.radAgreement.isChecked() && !TextUtils.isEmpty(binding.etLoginCode.getText().toString()) && !TextUtils.isEmpty(binding.etLoginPhone.getText().toString())) {
            binding.btnLogin.setEnabled(true);
        } else {
            binding.btnLogin.setEnabled(false);
        }
    }

    private void initPrivacy() {
        // LinkMovementMethod is needed for the ClickableSpans to get taps.
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.has_argee_service));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips the default link colour and underline, so the link text
                // is drawn only in text_black.
                ds.setColor(getResources().getColor(R.color.text_black));
            }

            @Override
            public void onClick(@NonNull View widget) {
                // A configured URL wins; when it is empty, the agreement bundled in assets is
                // shown.
                String url = ConfigStorage.INSTANCE.getString(Constants.SERVICE_URL);
                if (TextUtils.isEmpty(url)) {
                    EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), "file:///android_asset/service_agreement.html", false);
                } else {
                    EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), url, false);
                }
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_black));
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Same rule for the privacy text: configured URL first, bundled asset otherwise.
                String url = ConfigStorage.INSTANCE.getString(Constants.PRIVACY_URL);
                if (TextUtils.isEmpty(url)) {
                    EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), "file:///android_asset/privacy_clause.html", false);
                } else {
                    EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), url, false);
                }
            }
        };

        // Offsets 7 to 15 and 16 to 22 are fixed positions in the has_argee_service string; if
        // that text changes, the links cover other characters, and setSpan throws
        // IndexOutOfBoundsException when the string is shorter than 22.
        spannableStringBuilder.setSpan(clickableSpan, 7, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan1, 16, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        binding.tvPrivacyTip.setText(spannableStringBuilder);
    }

    public void initView() {
        // Inflating here and passing the root to setLayout makes every binding field valid before
        // any listener is attached.
        binding = ProjectLoginActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        initPrivacy();
        binding.btnLogin.setOnClickListener(this);
        binding.btnSendcode.setOnClickListener(this);
        binding.btnRegister.setOnClickListener(this);
        binding.btnClose.setOnClickListener(this);
        binding.flAgreement.setOnClickListener(this);
        binding.btnDzdjz.setOnClickListener(this);
        binding.btnZwfw.setOnClickListener(this);
        // Sets the button state once before any typing, because the watchers fire only on change.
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
        binding.etLoginCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the GO action starts login only when the agreement is ticked; login
                // still validates both fields, whatever the button's enabled state.
                if (binding.radAgreement.isChecked() && (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))) {
                    login();
                }
                // Returning true consumes every editor action, so the keyboard's default handling
                // never runs for this field.
                return true;
            }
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
        checkUiSize();
        // The filing number shows only when the helper returns one, and it becomes clickable only
        // when a query URL is also set; otherwise the view is hidden.
        if (WplFilingNumberHelper.INSTANCE.getFilingNumber() != null) {
            binding.tvFilingNumber.setText(WplFilingNumberHelper.INSTANCE.getFilingNumber());
            String url = WplFilingNumberHelper.INSTANCE.getFilingNumberQueryUrl();
            if (!TextUtils.isEmpty(url)) {
                binding.tvFilingNumber.setOnClickListener(v -> {
                    EntranceNavigator.getInstance().openUrl(Custom_LoginActivity.this, url);
                });
            }
        } else {
            binding.tvFilingNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks top margins on screens whose height/width ratio is under 1.8; for example 1080x1920
     * gives 1.78 and gets the smaller margins, while 1080x2340 gives 2.17 and keeps the layout.
     * The casts assume the current parent layout types.
     */
    private void checkUiSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) binding.rlTitle.getLayoutParams();
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) binding.logo.getLayoutParams();
        LinearLayout.LayoutParams loginBtnParams = (LinearLayout.LayoutParams) binding.btnLogin.getLayoutParams();
        LinearLayout.LayoutParams lyHintParams = (LinearLayout.LayoutParams) binding.lyHint.getLayoutParams();
        LinearLayout.LayoutParams btnZwfwParam = (LinearLayout.LayoutParams) binding.btnZwfw.getLayoutParams();
        float screenRATIO = screenHeight * 1.0f / screenWidth;
        if (screenRATIO < 1.8) {
            titleParams.topMargin = DensityUtil.dp2px(40f);
            binding.rlTitle.setLayoutParams(titleParams);
            logoParams.topMargin = DensityUtil.dp2px(100f);
            binding.logo.setLayoutParams(logoParams);
            loginBtnParams.topMargin = DensityUtil.dp2px(20f);
            binding.btnLogin.setLayoutParams(loginBtnParams);
            lyHintParams.topMargin = DensityUtil.dp2px(20f);
            binding.lyHint.setLayoutParams(lyHintParams);
            btnZwfwParam.topMargin = DensityUtil.dp2px(20f);
            binding.btnZwfw.setLayoutParams(btnZwfwParam);
        }
    }

    /**
     * The listener is stored before the start, so the new instance can read it in onCreate and the
     * other callbacks.
     */
    public static void go(Context context, Custom_AuthActivity.OnResultListener resultListener) {
        Intent intent = new Intent(context, Custom_LoginActivity.class);
        listener = resultListener;
        context.startActivity(intent);
    }

    public static void goFast(Context context, Custom_AuthActivity.OnResultListener resultListener) {
        Intent intent = new Intent(context, Custom_LoginActivity.class);
        // The "quickLogin" extra makes operatorType non-empty, so onCreate requests a token.
        intent.putExtra("operatorType", "quickLogin");
        listener = resultListener;
        context.startActivity(intent);
    }
}
