/*
 * Lets a user change their password, with cancel and save buttons in the nav bar in place of the
 * back icon. Save validates the three fields in order, applies the platform's password rule, and
 * sends an editPwd request through PluginRouter. A successful change shows a non-cancelable dialog
 * whose button logs the user out. When the launching intent sets is_force_modify_pwd,
 * isForceModify hides the cancel text, swallows the back key, turns off swipe-to-close and
 * disables back handling on pageControl.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ChangePwdLayoutBinding;
import com.quaralia.app.common.AppConfig;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.PasswordDialog;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends FrmBaseActivity {

    /**
     * Read once from the intent in checkForceModify and consulted by each exit path below.
     */
    protected boolean isForceModify;
    protected ChangePwdLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChangePwdLayoutBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.pwd_change_title));
        setupNavButtons();
        // Must follow setupNavButtons, which makes the cancel text visible; in force mode,
        // checkForceModify hides it again.
        checkForceModify();
    }

    /**
     * 配置顶部按钮
     */
    public void setupNavButtons() {
        pageControl.getNbBar().hideBackIcon();
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    /**
     * 检查是否强制修改密码
     */
    public void checkForceModify() {
        // Defaults to false, so a plain launch can be cancelled.
        isForceModify = getIntent().getBooleanExtra("is_force_modify_pwd", false);
        if (isForceModify) {
            pageControl.setBackEnabled(false);
            getNbViewHolder().leftText1.setVisibility(View.GONE);
        }
    }

    /**
     * Swipe-to-close is off only in force mode.
     */
    @Override
    public boolean enableSlidClose() {
        if (isForceModify) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The base handler runs first. Closing the page is skipped in force mode, where the cancel
     * text is also hidden.
     */
    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        if (!isForceModify) {
            finish();
        }
    }

    /**
     * In force mode the back key is swallowed.
     */
    @Override
    public void onBackPressed() {
        if (!isForceModify) {
            super.onBackPressed();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: an empty old, new or confirm
     * field (each focuses that field with the cursor at its end), new and confirm differing, new
     * equal to old, then checkPasswordRule, which shows its own message. Values are trimmed before
     * both checking and sending.
     */
    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        String oldPwd = binding.etOldPwd.getText()
                .toString()
                .trim();
        String newPwd = binding.etNewPwd.getText()
                .toString()
                .trim();
        String confirmNewPwd = binding.etConfirmPwd.getText()
                .toString()
                .trim();

        if (TextUtils.isEmpty(oldPwd)) {
            toast(getString(R.string.pwd_input_old));
            binding.etOldPwd.requestFocus();
            binding.etOldPwd.setSelection(binding.etOldPwd.getText().length());
        } else if (TextUtils.isEmpty(newPwd)) {
            toast(getString(R.string.pwd_input_new));
            binding.etNewPwd.requestFocus();
            binding.etNewPwd.setSelection(binding.etNewPwd.getText().length());
        } else if (TextUtils.isEmpty(confirmNewPwd)) {
            toast(getString(R.string.pwd_confirm_new));
            binding.etConfirmPwd.requestFocus();
            binding.etConfirmPwd.setSelection(binding.etConfirmPwd.getText().length());
        } else if (!TextUtils.equals(newPwd, confirmNewPwd)) {
            toast(getString(R.string.pwd_notsame_error));
        } else if (TextUtils.equals(newPwd, oldPwd)) {
            toast(getString(R.string.pwd_same_error));
        } else if (checkPasswordRule(newPwd)) {
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("method", "editPwd");
            map.put("encrypttype", "2");
            map.put("oldpwd", oldPwd);
            map.put("newpwd", newPwd);
            // The request key and parameter values are sent as given; the reply leads either to
            // the success dialog or to an error subtitle.
            PluginRouter.getInstance().dispatch(getContext(), "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    onPwdChanged(jsonObject);
                }

                public void onPwdChanged(JsonObject jsonObject) {
                    hideLoading();
                    PasswordDialog.Builder alert = new PasswordDialog.Builder(getContext());
                    // Not cancelable, so it is closed through its confirm button, which logs the
                    // user out.
                    alert.setCancelable(false);
                    alert.setIcon(R.mipmap.img_modify_success_pic);
                    alert.setTitle(getString(R.string.pwd_change_success));
                    alert.setMessage(getString(R.string.pwd_relogin));
                    alert.setConfirmButton(getString(R.string.pwd_change_confirm),
                            (dialog, which) -> onConfirmRelogin(dialog, which));
                    alert.create().show();
                }

                private static void onConfirmRelogin(DialogInterface dialog, int which) {
                    AppManager.getInstance().logout();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    hideLoading();
                    // An empty server message falls back to the generic failure text.
                    pageControl.setSubtitle(TextUtils.isEmpty(errorMsg) ? getString(R.string.pwd_change_fail) : errorMsg);
                }
            });
        }
    }

    /**
     * 校验新密码是否符合平台规则
     *
     * @param newPwd 新密码
     * @return true / false
     */
    public boolean checkPasswordRule(String newPwd) {
        // An absent or empty complexity setting counts as rule "0", which accepts any password.
        // Any value other than "0" to "3" is used as a regular expression that the whole new
        // password must match, and the message shown on failure is read from "complexpasswordmsg".
        String rule = TextUtils.isEmpty(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString(AppConfig.PASSWORD_COMPLEXITY_KEY)) ? "0" : ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString(AppConfig.PASSWORD_COMPLEXITY_KEY);
        switch (rule) {
            case "0":
                return true;
            case "1":
                if (!checkLengthRule(newPwd)) {
                    return false;
                }
                break;
            case "2":
                // For example, "abcdefg1" has lowercase letters and a digit, giving level 2, so it
                // passes rule 2 but fails rule 3. A password under 8 characters gets level 0, so
                // both the length toast from checkLengthRule and this complexity toast appear.
                if (getComplexityLevel(newPwd) < 2) {
                    ToastUtil.showLong(getString(R.string.wpl_warn_psw_complexity1));
                    return false;
                }
                break;
            case "3":
                if (getComplexityLevel(newPwd) < 3) {
                    ToastUtil.showLong(getString(R.string.wpl_warn_psw_complexity2));
                    return false;
                }
                break;
            default:
                if (!newPwd.matches(rule)) {
                    ToastUtil.showLong(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("complexpasswordmsg"));
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 校验密码长度
     *
     * @param newPwd 新密码
     *
     * @return true / false
     */
    public boolean checkLengthRule(String newPwd) {
        // Eight characters is the minimum, counted on the value the caller already trimmed.
        if (newPwd.length() < 8) {
            ToastUtil.showLong(getString(R.string.wpl_warn_psw_length));
            return false;
        }
        return true;
    }

    /**
     * 获取密码复杂度等级
     *
     * @return 包含的字符类型数量，0-4，长度不足时为 0
     */
    public int getComplexityLevel(String password) {
        // 记录复杂度
        int level = 0;
        // 判断是否满足密码长度条件
        if (!checkLengthRule(password)) {
            return 0;
        }
        // 判断是否包含数字
        if (password.matches(".*[0-9].*")) {
            level++;
        }
        // 判断是否包含小写字母
        if (password.matches(".*[a-z].*")) {
            level++;
        }
        // 判断是否包含大写字母
        if (password.matches(".*[A-Z].*")) {
            level++;
        }
        // 判断是否包含特殊字符
        if (password.matches(".*[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7B-\\x7F].*")) {
            level++;
        }
        // "Password1" counts a digit, lowercase and uppercase, for level 3; each class adds one
        // however many of its characters appear.
        return level;
    }
}
