/*
 * Settings screen for one message type: a top switch, a no-disturb switch, a clear-history action
 * that asks for confirmation first, and an ignore-all action. User actions go straight to the
 * factory-made presenter, which sends stored switch states back through showSwitchStates. Other
 * screens open it through the static go methods, which pass the type id as typeid together with a
 * request code.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.databinding.MessageSetActivityBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMessageSet;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtils;

public class MessageSetActivity extends FrmBaseActivity implements IMessageSet.IMessageSetView, SwitchButton.OnCheckedChangeListener {
    protected MessageSetActivityBinding binding;
    private IMessageSet.IPresenter presenter;


    @Override
    protected void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        binding = MessageSetActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        // Receives the page control and this view, and is started right after creation.
        presenter = (IMessageSet.IPresenter) FactoryHolder.presenterPool.create("MessageSetPresenter", pageControl, this);
        presenter.start();
    }

    public void initView() {
        setTitle(getContext().getString(R.string.msg_set));
        binding.topSwitch.setOnCheckedChangeListener(this);
        binding.noDisturbSwitch.setOnCheckedChangeListener(this);
        initListeners();
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // Both switches share this listener, and an identity check sends each one to its own
        // presenter setter.
        if (switchButton == binding.topSwitch) {
            presenter.setTopOrNot(isChecked);
        } else if (switchButton == binding.noDisturbSwitch) {
            presenter.setNoDisturb(isChecked);
        }
    }

    public void initListeners() {
        binding.clearLayout.setOnClickListener(this::showClearHistoryDialog);
        binding.ignoreAllLayout.setOnClickListener(this::onIgnoreAllClick);
    }

    private void showClearHistoryDialog(View view) {
        // Only the confirm button calls presenter.delete; the other button just dismisses the
        // dialog.
        DialogUtils.showConfirm(getContext(), getContext().getString(R.string.prompt),
                getContext().getString(R.string.msg_clear_history2_remind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        presenter.delete();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
    }

    private void onIgnoreAllClick(View v) {
        presenter.ignoreAll();
    }

    @Override
    public void showSwitchStates(boolean top, boolean noDisturb) {
        // A switch is set only when its state differs, so a state that already matches makes no
        // setChecked call.
        if (binding.topSwitch.isChecked() != top) {
            binding.topSwitch.setChecked(top);
        }
        if (binding.noDisturbSwitch.isChecked() != noDisturb) {
            binding.noDisturbSwitch.setChecked(noDisturb);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * 跳转
     *
     * @param activity    上下文
     * @param typeId      typeId
     * @param requestCode requestCode
     */
    public static void go(Activity activity, String typeId, int requestCode) {
        // Opens the settings route with typeid and the given request code from an activity;
        // MessageHistoryActivity uses request code 1.
        PageRouter.getsInstance().build("/activity/messageset")
                .withString("typeid", typeId)
                .navigation(activity, requestCode);
    }

    /**
     * 跳转
     *
     * @param fragment    上下文
     * @param typeId      typeId
     * @param requestCode requestCode
     */
    public static void go(Fragment fragment, String typeId, int requestCode) {
        // Same route and extras, started from a fragment with the given request code.
        PageRouter.getsInstance().build("/activity/messageset")
                .withString("typeid", typeId)
                .navigation(fragment, requestCode);
    }
}
