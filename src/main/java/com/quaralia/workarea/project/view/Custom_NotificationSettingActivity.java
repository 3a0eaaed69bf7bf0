/*
 * Shows and edits the current user's notification preferences: a master switch, sound and vibrate
 * switches, a classic-style switch, and a list of per-message-type switches. initView reads the
 * stored mode for the logged-in user's login id and sets the switches. Only then does it attach
 * this activity as their listener, so the initial state is not written back. Each later change
 * arrives in onCheckedChanged, which stores the classic flag directly, hands per-type switches to
 * the presenter, or recomputes the mode in setNotification. The presenter is created from a
 * factory pool with this activity as its view, and it delivers the type list back through
 * showAllMsgType.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.quaralia.workarea.R;

import java.util.List;
import java.util.Map;

public class Custom_NotificationSettingActivity extends FrmBaseActivity implements IMessageTypeContract.IAllMessageTypeView, SwitchButton.OnCheckedChangeListener {

    /**
     * Stored mode codes, kept per user login id: "1" sound only, "2" vibrate only, "3" both, "0"
     * on but silent, "-1" notifications off.
     */
    public static final String NOTIFICATION_SOUND = "1";

    public static final String NOTIFICATION_VIBRATE = "2";

    public static final String NOTIFICATION_VOICE_VIBRATEA = "3";

    public static final String NOTIFICATION_COLOSE = "-1";

    public static final String NOTIFICATION_QUITE = "0";

    private IMessageTypeContract.IMessageTypeView presenter;

    private MessageTypeAdapter adapter;

    NotificationSettingBinding binding;

    public MessageTypeAdapter getAdapter() { return adapter; }

    public IMessageTypeContract.IMessageTypeView getPresenter() { return presenter; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NotificationSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        setTitle(getString(R.string.set_notification));
        // Must exist before initView runs, because initView calls presenter.showLoading and the
        // switch listeners route changes to the presenter.
        presenter = (IMessageTypeContract.IMessageTypeView) FactoryHolder.presenterPool.create("NotificationSettingPresenter", this, pageControl);
        initView();

    }

    public void initView() {
        // The key is built from the loginid in the common info provider's extra JSON; optString
        // yields an empty id when loginid is absent.
        String notification = ConfigStorage.INSTANCE.getString(SettingKeys.getNotificationKey(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid")));
        if (NOTIFICATION_COLOSE.equals(notification)) {
            binding.notificationSwitch.setChecked(false);
        } else if (NOTIFICATION_QUITE.equals(notification)) {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(false);
            binding.vibrateSwitch.setChecked(false);
        } else if (NOTIFICATION_SOUND.equals(notification)) {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(true);
            binding.vibrateSwitch.setChecked(false);
        } else if (NOTIFICATION_VIBRATE.equals(notification)) {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(false);
            binding.vibrateSwitch.setChecked(true);
        } else {
            // Any other value, including "3" and a setting that was never written, shows all three
            // switches on, so the default is sound plus vibrate.
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(true);
            binding.vibrateSwitch.setChecked(true);
        }

        // Classic style is stored as "0" for on and "1" for off. When nothing is stored, the
        // message_show string supplies the value, and the switch turns on only if that value
        // equals "0".
        String classicSwitch = ConfigStorage.INSTANCE.getString(AppConfig.CLASSIC_STYLE_KEY);
        if (TextUtils.isEmpty(classicSwitch)) {
            classicSwitch = getString(R.string.message_show);
        }
        binding.classicSwitch.setChecked("0".equals(classicSwitch));

        // The presenter is asked to load only when notifications are not off, matching
        // setNotification, which hides the message type list when they are turned off.
        if (!NOTIFICATION_COLOSE.equals(notification)) {
            presenter.showLoading();
        }

        // Listeners are attached last so the setChecked calls above do not reach onCheckedChanged
        // and rewrite the stored mode.
        binding.notificationSwitch.setOnCheckedChangeListener(this);
        binding.soundSwitch.setOnCheckedChangeListener(this);
        binding.vibrateSwitch.setOnCheckedChangeListener(this);
        binding.classicSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Per-message-type switches from the adapter carry this id. Their tag must hold an
        // Integer, which is passed with the checked state to the presenter.
        if (buttonView.getId() == R.id.tb_msg_nodisturb) {
            presenter.showPage(buttonView.isChecked(), ((Integer) buttonView.getTag()));
        } else if (buttonView.getId() == R.id.switch_classic) {
            if (isChecked) {
                ConfigStorage.INSTANCE.putString(AppConfig.CLASSIC_STYLE_KEY, "0");

            } else {
                ConfigStorage.INSTANCE.putString(AppConfig.CLASSIC_STYLE_KEY, "1");

            }
        } else {
            // Turning the master switch on resets sound and vibrate to on, so re-enabling always
            // stores mode "3" whatever they were before.
            if (binding.notificationSwitch.isChecked() && buttonView.getId() == R.id.tb_notification) {
                binding.soundSwitch.setChecked(true);
                binding.vibrateSwitch.setChecked(true);
            }
            setNotification();
        }
    }

    @Override
    public void showAllMsgType(List<Map<String, Object>> allMsg) {
        if (binding.msgTypeContainer.getVisibility() != View.VISIBLE) {
            binding.msgTypeContainer.setVisibility(View.VISIBLE);
        }
        // The first call builds the layout manager and the adapter from allMsg. Later calls only
        // notify the existing adapter, so the allMsg passed then is not handed to it.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.msgTypeList.setLayoutManager(layoutManager);

            adapter = (MessageTypeAdapter) FactoryHolder.adapterPool.create("MessageTypeAdapter", this, allMsg);
            adapter.setOnSwitchListener(this);
            binding.msgTypeList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setNotification() {
        String notification;
        // Example: master on, sound on, vibrate off gives "1"; master on with both on gives "3";
        // master off gives "-1" whatever the other two show.
        if (binding.notificationSwitch.isChecked()) {
            presenter.showLoading();
            if (binding.soundSwitch.isChecked() && !binding.vibrateSwitch.isChecked()) {
                notification = NOTIFICATION_SOUND;
            } else if (!binding.soundSwitch.isChecked() && binding.vibrateSwitch.isChecked()) {
                notification = NOTIFICATION_VIBRATE;
            } else if (!binding.soundSwitch.isChecked() && !binding.vibrateSwitch.isChecked()) {
                notification = NOTIFICATION_QUITE;
            } else {
                notification = NOTIFICATION_VOICE_VIBRATEA;
            }
        } else {
            binding.msgTypeContainer.setVisibility(View.GONE);
            notification = NOTIFICATION_COLOSE;
        }
        // Written under the same per-login key that initView reads, so the next opening of the
        // screen restores this mode.
        ConfigStorage.INSTANCE.putString(SettingKeys.getNotificationKey(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid")), notification);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the presenter is assigned partway through onCreate.
        if (null != presenter) {
            presenter.hideLoading();
        }
    }
}
