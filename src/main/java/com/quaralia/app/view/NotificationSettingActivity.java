/*
 * Shows and saves the per-user push notification settings on a master, sound and vibrate switch,
 * plus a classic-style switch. The push state is one string code in ConfigStorage under a key
 * built from the login id. "-1" means off, "0" neither sound nor vibrate, "1" sound only, "2"
 * vibrate only, and any other value means both. loadSettings turns the stored code into switch
 * states, and saveSettings turns the switches back into a code. A list of message types, filled
 * through showAllMsgType, sends its per-type switches to the same onCheckedChanged.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.app.common.AppConfig;
import com.quaralia.app.databinding.NotificationSettingBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMessageTypeContract;
import com.quaralia.core.db.SettingKeys;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * 消息设置界面
 */
public class NotificationSettingActivity extends FrmBaseActivity implements IMessageTypeContract.IAllMessageTypeView, SwitchButton.OnCheckedChangeListener {
    protected NotificationSettingBinding binding;

    private MessageTypeAdapter adapter;

    private IMessageTypeContract.IMessageTypeView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NotificationSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.set_notification));

        // The presenter comes from the factory pool by name and must exist before loadSettings,
        // which calls presenter.showLoading.
        presenter=(IMessageTypeContract.IMessageTypeView)FactoryHolder.presenterPool.create("NotificationSettingPresenter",
                this,pageControl);

        loadSettings();
    }

    public void loadSettings(){
        // 读取推送设置
        String key = SettingKeys.getNotificationKey(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
        // The key includes the login id, so each user keeps a separate code. An empty or unknown
        // stored value falls to the final else and turns every switch on.
        String pushSetting = ConfigStorage.INSTANCE.getString(key);
        // For "-1" only the master switch is set; sound and vibrate keep their layout defaults.
        if ("-1".equals(pushSetting)) {
            binding.notificationSwitch.setChecked(false);
        } else {
            if ("0".equals(pushSetting)) {
                binding.notificationSwitch.setChecked(true);
                binding.soundSwitch.setChecked(false);
                binding.vibrateSwitch.setChecked(false);
            } else if ("1".equals(pushSetting)) {
                binding.notificationSwitch.setChecked(true);
                binding.soundSwitch.setChecked(true);
                binding.vibrateSwitch.setChecked(false);
            } else if ("2".equals(pushSetting)) {
                binding.notificationSwitch.setChecked(true);
                binding.soundSwitch.setChecked(false);
                binding.vibrateSwitch.setChecked(true);
            } else {
                binding.notificationSwitch.setChecked(true);
                binding.soundSwitch.setChecked(true);
                binding.vibrateSwitch.setChecked(true);
            }
        }

        //是否启用经典风格
        String styleValue = ConfigStorage.INSTANCE.getString(AppConfig.CLASSIC_STYLE_KEY);
        // With no stored style, the default comes from R.string.message_show. The switch is
        // checked only when the value is "0".
        if (TextUtils.isEmpty(styleValue)) {
            styleValue = getString(R.string.message_show);
        }
        binding.classicSwitch.setChecked("0".equals(styleValue));
        // presenter.showLoading is skipped while notifications are off, matching saveSettings,
        // which calls it only on its enabled branch.
        if (!"-1".equals(pushSetting)) {
            presenter.showLoading();
        }
        // Listeners are attached after the initial setChecked calls, so restoring the state does
        // not reach onCheckedChanged or write the code back.
        binding.notificationSwitch.setOnCheckedChangeListener(this);
        binding.soundSwitch.setOnCheckedChangeListener(this);
        binding.vibrateSwitch.setOnCheckedChangeListener(this);
        binding.classicSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The per-type switches carry the tb_msg_nodisturb id. Their tag is cast to int, so it
        // must hold an Integer or the cast throws.
        if (view.getId() == R.id.tb_msg_nodisturb) {
            presenter.showPage((boolean) view.isChecked(), (int) view.getTag());
        } else if (view.getId() == R.id.switch_classic) {
            // Checked is stored as "0" and unchecked as "1", the same rule loadSettings reads.
            // This branch does not touch the push code.
            if (isChecked) {
                ConfigStorage.INSTANCE.putString(AppConfig.CLASSIC_STYLE_KEY, "0");
            } else {
                ConfigStorage.INSTANCE.putString(AppConfig.CLASSIC_STYLE_KEY, "1");
            }
        } else {
            // 总开关, 开启消息声音和震动
            if (binding.notificationSwitch.isChecked() && (view.getId() == R.id.tb_notification)) {
                // Turning the master switch on forces sound and vibrate on, so re-enabling
                // notifications always leads to code "3".
                binding.soundSwitch.setChecked(true);
                binding.vibrateSwitch.setChecked(true);
            }
            // Any change on the master, sound or vibrate switch rewrites the stored code from the
            // current switch states.
            saveSettings();
        }
    }

    @Override
    public void showAllMsgType(List<Map<String, Object>> data) {
        // The first call creates the layout manager and adapter with this data. Later calls only
        // notify the adapter, so new content has to be in the same list object passed the first
        // time.
        if (binding.msgTypeContainer.getVisibility() != View.VISIBLE) {
            binding.msgTypeContainer.setVisibility(View.VISIBLE);
        }
        if (null == adapter) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager (getContext ());
            binding.msgTypeList.setLayoutManager (linearLayoutManager);
            adapter=(MessageTypeAdapter)FactoryHolder.adapterPool.create("MessageTypeAdapter",this,data);
            // The adapter's switches report to this activity, which is how tb_msg_nodisturb
            // changes reach onCheckedChanged.
            adapter.setOnSwitchListener(this);
            binding.msgTypeList.setAdapter (adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 所有通知配置参数, 写入缓存锁定状态, 表示该配置只针对当前用户有效
    public void saveSettings() {
        // Mapping from switches to code: sound only gives "1", vibrate only "2", neither "0", both
        // "3". For example, sound on and vibrate off stores "1".
        String pushSetting;
        if (binding.notificationSwitch.isChecked()) {
            presenter.showLoading();
            // 通知消息对应声音、震动
            if (binding.soundSwitch.isChecked() && !binding.vibrateSwitch.isChecked()) {
                pushSetting = "1";
            } else if (!binding.soundSwitch.isChecked() && binding.vibrateSwitch.isChecked()) {
                pushSetting = "2";
            } else if (!binding.soundSwitch.isChecked() && !binding.vibrateSwitch.isChecked()) {
                pushSetting = "0";
            } else {
                pushSetting = "3";
            }
        } else {
            // Switching notifications off hides the message-type list and stores "-1".
            binding.msgTypeContainer.setVisibility(View.GONE);
            pushSetting = "-1";
        }
        // Uses the same login-id key as loadSettings, so the value written here is the one read on
        // the next visit.
        String key = SettingKeys.getNotificationKey(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
        ConfigStorage.INSTANCE.putString(key, pushSetting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null-checked because onDestroy can run without it having been assigned.
        if (null != presenter) {
            presenter.hideLoading();
        }
    }
}
