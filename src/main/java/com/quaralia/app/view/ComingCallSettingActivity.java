/*
 * Settings screen for the incoming-call reminder, its pop-up sub-option, and a manual organization
 * sync. loadSettings reads both flags per login id from the multi-process "config" MMKV store,
 * where only the string "1" means on, and hides the pop-up row while the reminder is off. Turning
 * the reminder on needs overlay permission; if it is missing, the system overlay screen is opened
 * and onActivityResult with request code 0 finishes the change. The call row toggles the switch
 * only once a sync time is shown and phone permissions are granted. The sync row asks for
 * confirmation, dispatches a sync request and then shows the stored sync time.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig;
import com.quaralia.app.databinding.ComingCallSettingBinding;
import com.quaralia.app.service.PhoneService;
import com.quaralia.core.db.SettingKeys;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class ComingCallSettingActivity extends FrmBaseActivity {

    protected boolean callEnabled; //是否开启来电提醒
    protected boolean popupEnabled; //是否开启来电弹屏
    /**
     * Display string of the last sync time, reformatted from the stored value.
     */
    protected String lastSyncTime;
    /**
     * Opened in multi-process mode, so the same store can be shared across the app's processes.
     */
    private final MMKV config = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config");
    protected ComingCallSettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ComingCallSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        loadSettings();
    }

    public void loadSettings() {
        // The login id from the extra JSON is the suffix that makes each setting key per user.
        String uid = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
        setTitle(getString(R.string.coming_call_title));

        // Only the exact string "1" counts as on; a missing key decodes to null and so reads as
        // off.
        callEnabled = TextUtils.equals("1",config.decodeString(SettingKeys.getComingCallKey(uid)));
        binding.callSwitch.setChecked(callEnabled);
        popupEnabled = TextUtils.equals("1",config.decodeString(SettingKeys.getComingNotificationKey(uid)));
        // The pop-up flag is forced off while the reminder is off, whatever value is stored.
        if (!callEnabled) {
            popupEnabled = false;
        }
        setSubOptionsVisible(callEnabled);
        binding.popupSwitch.setChecked(popupEnabled);

        // Listeners are attached after the initial setChecked calls, so restoring saved state does
        // not run the change handlers.
        binding.callSwitch.setOnCheckedChangeListener((button, isChecked) -> onCallEnabledChanged(uid,button,isChecked));
        binding.popupSwitch.setOnCheckedChangeListener((button, isChecked) -> onPopupEnabledChanged(uid,button,isChecked));
        // Sync time is shown only when stored; it is parsed and written back in the same
        // DEFAULT_FORMAT.
        String lastSyncStr = config.decodeString("key_lastSynTime");
        if (!TextUtils.isEmpty(lastSyncStr)) {
            lastSyncTime =
                    DateFormatUtils.format(DateFormatUtils.parse(lastSyncStr, DateFormatUtils.DEFAULT_FORMAT), DateFormatUtils.DEFAULT_FORMAT);
            binding.lastSyncText.setText(lastSyncTime);
        }

        binding.callRow.setOnClickListener(this::onCallRowClick);
        binding.syncRow.setOnClickListener(this::onSyncRowClick);
    }

    private void onCallEnabledChanged(String uid,SwitchButton button,boolean isChecked) {
        if (isChecked == callEnabled) {
            return;
        }
        if (isChecked) {
            // Without overlay permission the flag stays false, and enabling is left to
            // onActivityResult.
            if (checkOverlayPermission()) {
                callEnabled = true;
                config.encode(SettingKeys.getComingCallKey(uid),"1");
            }
        } else {
            // The phone service is stopped only if the stored pop-up value is "1", with "0" as the
            // default for a missing key.
            String val = config.decodeString(SettingKeys.getComingNotificationKey(uid),"0");
            if (TextUtils.equals("1",val)) {
                PhoneService.stopPhoneService(this);
            }
            popupEnabled = false;
            ConfigStorage.INSTANCE.putString(SettingKeys.getComingNotificationKey(uid), "0");
            binding.popupSwitch.setChecked(false);
            callEnabled = false;
            ConfigStorage.INSTANCE.putString(SettingKeys.getComingCallKey(uid), "0");
        }
        // Row visibility follows the flag, not the switch, so it changes only when the flag does.
        setSubOptionsVisible(callEnabled);
    }

    private void onPopupEnabledChanged(String uid,SwitchButton button,boolean isChecked) {

        if (isChecked == popupEnabled) {
            return;
        }

        if (isChecked) {
            // The pop-up can only turn on while the reminder is on; otherwise the flag and store
            // are left unchanged.
            if (callEnabled) {
                popupEnabled = true;
                config.encode(SettingKeys.getComingNotificationKey(uid),"1");
                PhoneService.startNotificationService(this, true);
            }
        } else {
            // Turning the pop-up off always stops the phone service before storing "0".
            PhoneService.stopPhoneService(this);
            popupEnabled = false;
            config.encode(SettingKeys.getComingNotificationKey(uid),"0");
        }
    }

    private void onCallRowClick(View v) {
        toggleCallSwitch();
    }

    private void onSyncRowClick(View v) {
        showSyncDialog();
    }

    public void toggleCallSwitch() {
        // An empty sync time label means no sync has been shown yet, so the user is told to sync
        // first.
        if (TextUtils.isEmpty(binding.lastSyncText.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        } else {
            // If phone permissions are missing they are requested and the switch is not toggled;
            // the user must tap again after granting.
            if (!PermissionHelper.isGranted(pageControl.getContext(), PermissionHelper.phonePermissions)) {
                PermissionHelper.requestPermissions(pageControl.getContext(), PermissionHelper.phonePermissions,
                        PermissionHelper.phoneRequestCode);
            } else {
                // Flipping the switch in code still runs onCallEnabledChanged, which does the
                // permission and storage work.
                binding.callSwitch.setChecked(!binding.callSwitch.isChecked());
            }
        }
    }

    public void showSyncDialog() {
        // Only the confirm button has a handler (startSync); the null argument gives the other
        // button none.
        DialogUtils.showConfirm(pageControl.getContext(),
                pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.org_syn_now),
                true,
                (di, i) -> startSync(di, i),
                null);
    }

    private void startSync(DialogInterface dialog, int which) {
        // 开启同步
        showLoading(getString(R.string.org_issyning));
        // The request asks the contact provider's server operation to run "synOrganization" with
        // "issynall" set to "1".
        Map<String, String> json = new HashMap<>();
        json.put("method", "synOrganization");
        json.put("issynall", "1");

        PluginRouter.getInstance().dispatch(pageControl.getContext(),
                "contact.provider.serverOperation",
                json,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object bean) {
                        onSyncSuccess((JsonObject) bean);
                    }

                    public void onSyncSuccess(JsonObject object) {
                        hideLoading();
                        toast(getString(R.string.org_syn_success));
                        // The shown time is read again from "key_lastSynTime" in the store; the
                        // response object itself is not used.
                        String lastSyncStr = config.decodeString("key_lastSynTime");
                        lastSyncTime = DateFormatUtils.format(DateFormatUtils.parse(lastSyncStr,  DateFormatUtils.DEFAULT_FORMAT), DateFormatUtils.DEFAULT_FORMAT);
                        binding.lastSyncText.setText(lastSyncTime);
                    }

                    @Override
                    public void onFailure(int i, String s, JsonObject object) {
                        hideLoading();
                        // The server's message is shown when it has text; otherwise a generic sync
                        // failure string.
                        toast(TextUtils.isEmpty(s) ? getString(R.string.org_syn_fail) : s);
                    }
                });
    }


    /**
     * The pop-up row and its hint are shown or hidden together.
     */
    public void setSubOptionsVisible(boolean isEnable) {
        if (isEnable) {
            binding.popupRow.setVisibility(View.VISIBLE);
            binding.popupHint.setVisibility(View.VISIBLE);
        } else {
            binding.popupRow.setVisibility(View.GONE);
            binding.popupHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the overlay settings screen started in checkOverlayPermission.
        if (requestCode == 0) {
            // Overlay permission is a runtime setting only from API 23 (M); below that this result
            // is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {
                    // 显示
                    callEnabled = true;
                    String uid = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
                    // The login id is looked up again here because this callback has no access to
                    // the one captured in loadSettings.
                    ConfigStorage.INSTANCE.putString(SettingKeys.getComingCallKey(uid), "1");
                    setSubOptionsVisible(true);
                } else {
                    // 拒绝
                    binding.callSwitch.setChecked(false);
                    // Hiding the rows matches the switch being reset to off.
                    setSubOptionsVisible(false);
                }
            }
        }
    }

    public boolean checkOverlayPermission() {
        // Call-log permissions are requested if missing, but the result does not affect the return
        // value; only overlay permission does.
        if (!PermissionHelper.isGranted(getContext(), AppConfig.CALL_LOG_PERMISSIONS)) {
            PermissionHelper.requestPermissions(getContext(), AppConfig.CALL_LOG_PERMISSIONS, AppConfig.CALL_LOG_REQUEST_CODE);
        }
        // Before API 23 the method always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                toast(getString(R.string.coming_call_permission));
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                startActivityForResult(intent, 0);
                return false;
            }
        }
        return true;
    }

}
