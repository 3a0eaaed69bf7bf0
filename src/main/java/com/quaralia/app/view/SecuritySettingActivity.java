/*
 * Shows the account security page: login id, phone and face binding states, lock pattern and
 * fingerprint switches, a device-code button and a device list link. onCreate inflates the
 * binding, and loadAccountState fills the states from ConfigStorage and wires the clicks. A
 * presenter is then created by name from the factory pool and started. Most clicks go to the
 * presenter, which reports back through the ISecuritySettingView methods. Face binding goes
 * straight to the arcface plugin, and phone changes go through routed pages whose results arrive
 * in onActivityResult.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.databinding.SecuritySettingBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.widget.dialog.CheckPasswordDialog;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.layout.ViewBackgroundUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecuritySettingActivity extends FrmBaseActivity implements ISecuritySetting.ISecuritySettingView {

    protected SecuritySettingBinding binding;
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    private ISecuritySetting.IPresenter presenter;
    /**
     * Cached states read from storage. isFaceBound decides whether the face dialog offers withdraw
     * or bind, and the plugin callbacks update it.
     */
    private boolean isFaceBound = false, isPhoneBound = false;
    /**
     * Empty until loadAccountState runs; the per-user storage keys are built by prefixing it.
     */
    private String loginId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SecuritySettingBinding.inflate(LayoutInflater.from(SecuritySettingActivity.this));
        setLayout(binding.getRoot());
        // Runs before the presenter exists. That is fine because the listeners bound here only
        // reach presenter on a tap, after the next line has assigned it.
        loadAccountState();
        // The pool builds the presenter by its registered name from the page host and this view,
        // and the cast requires that name to yield an IPresenter.
        presenter = (ISecuritySetting.IPresenter) FactoryHolder.presenterPool.create("SecuritySettingPresenter", pageControl, this);
        presenter.start();
    }

    public void loadAccountState() {

        setTitle(getString(R.string.set_account_save));

        // The login id is both shown on screen and used as the prefix for the phone and face
        // storage keys.
        loginId = commonInfoProvider.getExtraJson().optString("loginid");
        binding.tvAccount.setText(loginId);
        // The phone counts as bound when a number is kept for the user (the key this page's model, the
        // bind-phone page and the phone edit store it under, as onActivityResult reads it); else the
        // layout's default state text stays. Only the exact stored string "true" counts for the face.
        isPhoneBound = !TextUtils.equals(ConfigStorage.INSTANCE.getString(loginId + "_mobile"), "");
        isFaceBound = TextUtils.equals(ConfigStorage.INSTANCE.getString(loginId + "_isFace"), "true");

        if (isPhoneBound) {
            binding.tvPhoneState.setText(getString(R.string.has_bind));
        }
        if (isFaceBound) {
            binding.tvFaceState.setText(getString(R.string.face_has_bind));
        }
        //如果没有人脸配置，不显示人脸绑定设置
        if (!commonInfoProvider.hasPermission("arcface") || TextUtils.equals(ConfigStorage.INSTANCE.getString("hasface"), "0")) {
            binding.itemFace.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    public void bindClickListeners() {
        // Each row forwards to a private handler. Most handlers only call the presenter, so it
        // must exist by the time of a tap.
        SecuritySettingActivity fragment = this;

        // 手机绑定
        binding.itemPhone.setOnClickListener(v -> fragment.onPhoneItemClick(v));

        // 人脸绑定
        binding.itemFace.setOnClickListener(v -> fragment.onFaceItemClick(v));

        // 设备代码
        binding.btnDeviceCode.setOnClickListener(v -> fragment.onDeviceCodeClick(v));

        // 修改密码
        binding.itemChangePwd.setOnClickListener(v -> fragment.onChangePwdClick(v));

        // 忘记手势密码
        binding.itemResetLock.setOnClickListener(v -> fragment.onResetLockClick(v));

        // 启用手势密码开关
        binding.itemLock.setOnClickListener(v -> fragment.onLockSwitchClick(v));

        // 指纹登录行
        binding.itemFinger.setOnClickListener(v -> fragment.onFingerprintClick(v));

        // 设备列表
        binding.itemDeviceList.setOnClickListener(v -> fragment.onDeviceListClick(v));
    }

    private void onPhoneItemClick(View v) {
        handleModifyPhone();
    }

    private void onFaceItemClick(View v) {
        String title = "";
        String posBtnText = "";
        // Dialog wording follows the cached flag: withdraw texts when bound, bind texts otherwise.
        // Either way, the positive button runs toggleFaceRegistration.
        if (isFaceBound) {
            title = getString(R.string.face_withdraw);
            posBtnText = getString(R.string.withdraw_face);
        } else {
            title = getString(R.string.face_bind);
            posBtnText = getString(R.string.bind_face);
        }

        CheckPasswordDialog.Builder.getInstance().setContext(SecuritySettingActivity.this).setTitle(title)
                .setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toggleFaceRegistration();
                    }
                }).build().show();
    }

    private void onDeviceCodeClick(View v) {
        presenter.getDeviceCode();
    }

    private void onChangePwdClick(View v) {
        presenter.changePwd();
    }

    private void onResetLockClick(View v) {
        presenter.resetLockpattern();
    }

    private void onLockSwitchClick(View v) {
        // Sends the lock switch's checked state as it is at tap time.
        presenter.setLockpattern(binding.switchLock.isChecked());
    }

    private void onFingerprintClick(View v) {
        presenter.setLockfinger();
    }

    private void onDeviceListClick(View v) {
        // Opens the applet named by the mini_devicelist string, using the host's context.
        AppletLauncher.openApplet(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_devicelist), false);
    }

    /**
     * 关闭/开启人脸
     */
    public void toggleFaceRegistration() {
        // Both branches call the same arcface operation with the login id as uuid; the method is
        // deleteface when bound and registerface otherwise, and registration also sends the
        // display name.
        if (isFaceBound) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "deleteface");
            params.put("version", "8.2.0");
            params.put("uuid", commonInfoProvider.getExtraJson().optString("loginid"));

            PluginRouter.getInstance().dispatch(pageControl.getContext(), "arcface.provider.operation", params, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    // The response is cast to JsonObject, and only a non-null result counts as
                    // success.
                    onResult((JsonObject) response);
                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    ToastUtil.showShort(getString(R.string.withdraw_face_fail));
                }

                public void onResult(JsonObject result) {
                    if (result != null) {
                        // The flag, the stored "_isFace" value and the label change together, so a
                        // later loadAccountState reads the same state.
                        isFaceBound = false;
                        ConfigStorage.INSTANCE.putString(commonInfoProvider.getExtraJson().optString("loginid") + "_isFace", "false");
                        binding.tvFaceState.setText(getString(R.string.face_not_bind));
                        ToastUtil.showShort(getString(R.string.withdraw_face_success));
                    }
                }
            });
        } else {
            Map<String, String> params = new HashMap<>(3);
            params.put("method", "registerface");
            params.put("uuid", commonInfoProvider.getExtraJson().optString("loginid"));
            params.put("name", commonInfoProvider.getExtraJson().optString("displayname"));
            params.put("version", "8.2.0");
            PluginRouter.getInstance().dispatch(pageControl.getContext(), "arcface.provider.operation", params, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    onResult((JsonObject) response);
                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    toast(getString(R.string.wpl_main_face_add_error));
                }

                public void onResult(JsonObject result) {
                    if (result != null) {
                        // Stores exactly "true", the only value loadAccountState treats as bound.
                        // Unlike withdrawal, no success toast is shown.
                        isFaceBound = true;
                        ConfigStorage.INSTANCE.putString(commonInfoProvider.getExtraJson().optString("loginid") + "_isFace", "true");
                        binding.tvFaceState.setText(getString(R.string.face_has_bind));
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK skip both the phone refresh and the presenter.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Code 2 is the request code onPasswordVerified uses for the phone edit page. The
            // state is re-read from storage, not from the returned intent.
            case 2:
                isPhoneBound = !TextUtils.equals(ConfigStorage.INSTANCE.getString(loginId + "_mobile"), "");
                setPhoneBoundText(isPhoneBound);
                break;
            default:
                break;
        }
        // The presenter receives every OK result, including code 2, after the local handling.
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void showLockpatternState(boolean supported) {
        // Makes the fingerprint row visible and sets the fingerprint switch to the reported value.
        binding.layoutFinger.setVisibility(View.VISIBLE);
        binding.switchFinger.setChecked(supported);
    }

    @Override
    public void showFingerState(boolean supported) {
        // Sets the lock switch, and shows the reset-lock row only while the lock is on.
        binding.switchLock.setChecked(supported);
        binding.itemResetLock.setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeviceCode(String code) {
        // A null or empty code hides the text with INVISIBLE, which keeps its space in the layout.
        if (TextUtils.isEmpty(code)) {
            binding.tvDeviceCode.setVisibility(View.INVISIBLE);
        } else {
            binding.tvDeviceCode.setVisibility(View.VISIBLE);
            setSpacedText(binding.tvDeviceCode, code);
        }
    }

    @Override
    public void showLockfingerState(boolean resetable, String text) {
        // The button works as a countdown. While resetable is true it is disabled and shows text,
        // converted to an int and formatted by padTwoDigits, with "s" appended, in blue on white.
        // Otherwise it is enabled and shows text as given, in white on blue.
        binding.btnDeviceCode.setEnabled(!resetable);
        int blueColor = ContextCompat.getColor(getContext(), R.color.blue_2E6CE5);
        if (resetable) {
            binding.btnDeviceCode.setText(StringUtil.padTwoDigits(StringUtil.toInt((Object) text)) + "s");
            ViewBackgroundUtil.setBackgroundColor(binding.btnDeviceCode, Color.WHITE);
            binding.btnDeviceCode.setTextColor(blueColor);
        } else {
            binding.btnDeviceCode.setText(text);
            binding.btnDeviceCode.setTextColor(Color.WHITE);
            ViewBackgroundUtil.setBackgroundColor(binding.btnDeviceCode, blueColor);
        }
    }

    /**
     * 设置间隔背景色的文字（用于显示设备码）
     *
     * @param textView
     * @param content
     */
    public void setSpacedText(TextView textView, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<Pair<Integer, Integer>> pos = new ArrayList<>(content.length());
        // Runs 2n steps for n characters. Even steps add a one-space gap; odd steps add a block "
        // c " for character i/2 and record its range. For "AB", the blocks span [1,4) and [5,8) in
        // an 8-character result.
        for (int i = 0; i < content.length() * 2; i++) {
            if (i % 2 == 0) {
                builder.append(" ");
            } else {
                int from = builder.length();
                builder.append(" ");
                builder.append(content.charAt(i / 2));
                builder.append(" ");
                int end = builder.length();
                pos.add(new Pair<>(from, end));
            }
        }

        int colorBack = Color.parseColor("#DCE6FF");
        for (Pair<Integer, Integer> pair : pos) {
            // Each block needs its own span object, because setting an attached span again moves
            // it, which would leave only the last block colored.
            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(colorBack);

            /*
             SPAN_INCLUSIVE_EXCLUSIVE 在Spannable 首部前面插入的字符会应用该效果，在Spannable 尾部后面插入的字符不会应用该效果。
             SPAN_EXCLUSIVE_EXCLUSIVE 在Spannable 首部前面插入的字符不会应用该效果，在Spannable 尾部后面插入的字符也不会应用该效果。
             SPAN_INCLUSIVE_INCLUSIVE 在Spannable 首部前面插入的字符会应用该效果，在Spannable 尾部后面插入的字符也会应用该效果。
             SPAN_EXCLUSIVE_INCLUSIVE 在Spannable 首部前面插入的字符不会应用该效果，在Spannable 尾部后面插入的字符会应用该效果。
             */
            builder.setSpan(backgroundSpan, pair.first, pair.second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        textView.setText(builder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if onCreate stopped before creating it.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 区分是否绑定手机设置文案
     *
     * @param isPhoneBound
     */
    @Override
    public void setPhoneBoundText(boolean isPhoneBound) {
        // Maps the flag to the has_bind or not_bind text. onActivityResult calls it, and the
        // presenter can reach it through the view interface.
        binding.tvPhoneState.setText(getString((isPhoneBound ? R.string.has_bind : R.string.not_bind)));
    }

    /**
     * 手机绑定/解绑
     */

    public void handleModifyPhone() {
        // When isUserCenter8 and SMS are both enabled, the change goes to the password-check page,
        // adding the stored number as "phone" only when one exists. Otherwise a password dialog
        // leads on through onPasswordVerified.
        if (AppConfig2.isUserCenter8() && AppConfig2.isSmsEnabled()) {
            String phoneNum = ConfigStorage.INSTANCE.getString(loginId + "_mobile");
            if (TextUtils.isEmpty(phoneNum)) {
                PageRouter.getsInstance().build("/activity/checkPwdActivity").withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).navigation(getContext());
            } else {
                PageRouter.getsInstance().build("/activity/checkPwdActivity").withString("phone", phoneNum).withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).navigation(getContext());
            }
        } else {
            // onPasswordVerified is set as the dialog's positive-button handler.
            CheckPasswordDialog.Builder.getInstance().setContext(this).setTitle(getString(R.string.modify_phone)).setPositiveButton(null, (dialog, which) -> onPasswordVerified(dialog, which)).build().show();
        }
    }

    private void onPasswordVerified(DialogInterface dialog, int which) {
        ToastUtil.showShort(getString(R.string.pwd_verify_success));
        // Opens the edit page for the "mobile" key with the stored number as its text and request
        // code 2, which onActivityResult uses to refresh the phone state.
        PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle", getString(R.string.phone_bind)).withString("text", ConfigStorage.INSTANCE.getString(loginId + "_mobile")).withString("key", "mobile").navigation(getContext(), 2);
    }
}
