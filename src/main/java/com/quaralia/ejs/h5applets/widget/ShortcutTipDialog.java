/*
 * Shows a tip about adding a shortcut, filled with the app's name, in a dialog 80% as wide as the
 * screen. One button opens the app's system settings and another dismisses the dialog. The "don't
 * show again" checkbox writes a per-user flag to ConfigStorage each time it is toggled.
 */
package com.quaralia.ejs.h5applets.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.ejs.R;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 快捷方式提示对话框
 */
public class ShortcutTipDialog extends BaseDialogFragment {

    protected TextView titleView;
    protected TextView tipView;
    protected AppCompatCheckBox noTipCheckBox;
    protected QMUIRoundButton backButton;
    protected QMUIRoundButton goSettingButton;

    @Override
    protected void initParams() {
        layoutId = R.layout.epth5_shortcut_tip_dialog;
        // For example, a screen 1080 px wide gives a dialog width of 864 px.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        tipView = view.findViewById(R.id.tv_tip);
        noTipCheckBox = view.findViewById(R.id.cb_no_tip);
        backButton = view.findViewById(R.id.qbtn_back);
        goSettingButton = view.findViewById(R.id.qbtn_go_setting);

        // The app name is inserted into the shortcut tip string.
        tipView.setText(getString(R.string.epth5_add_shortcut_tip, getString(R.string.app_name)));

        goSettingButton.setOnClickListener(this::onGoSettingClick);
        backButton.setOnClickListener(this::onBackClick);
        // The preference is written on every toggle, not when the dialog closes.
        noTipCheckBox.setOnCheckedChangeListener(ShortcutTipDialog::saveNoTipPreference);
    }

    private void onGoSettingClick(View view) {
        Context context = getContext();
        // getContext returns null once the fragment is detached, in which case the click does
        // nothing.
        if (context != null) {
            PermissionHelper.openAppSettings(context);
        }
    }

    private void onBackClick(View view) {
        dismiss();
    }

    private static void saveNoTipPreference(CompoundButton buttonView, boolean isChecked) {
        // The key is scoped to the current user by appending the userguid taken from the common
        // info provider's extra JSON.
        String key = "hide_shortcut_tip_" + ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("userguid");
        // Stored as "1" when checked and "0" when unchecked.
        String value = isChecked ? "1" : "0";
        ConfigStorage.INSTANCE.putString(key, value);
    }
}
