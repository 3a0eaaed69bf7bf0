/*
 * Lets the user choose a default department to log in with: a switch turns the feature on or off,
 * and a list of departments appears below it while the switch is on. onCreate inflates the layout,
 * wires the views and listeners, and then creates the presenter, which starts the first load. The
 * presenter hands the parsed result, or null on failure, to displayViewData. The adapter holds
 * that bean, and the switch handler also edits it. Picking a row sends its ouguid to the server;
 * turning the switch off sends null and clears every row's flag locally.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.LoginSettingBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;

public class LoginSettingActivity extends FrmBaseActivity {

    private LoginSettingPresenter presenter;

    private PartInfoAdapter partInfoAdapter;

    private LoginSettingBinding binding;

    public LoginSettingBinding getBinding() {
        return binding;
    }

    public LoginSettingPresenter getPresenter() {
        return presenter;
    }

    public PartInfoAdapter getPartInfoAdapter() {
        return partInfoAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSettingBinding.inflate(LayoutInflater.from(getContext()), null, false);
        setLayout(binding.getRoot());
        initView();
        // initView runs first so the adapter and listeners already exist when the loaded data
        // reaches displayViewData.
        initPresenter();
    }

    public void initPresenter() {
        presenter = new LoginSettingPresenter(this, pageControl);
        presenter.getDefaultSecondOuListV8();
    }

    public void initView() {
        setTitle(getString(R.string.setting_login));
        pageControl.getNbController().reset();
        // The content stays hidden until displayViewData runs, which shows it for both data and
        // the error state.
        binding.getRoot().setVisibility(View.GONE);
        pageControl.setFooterBar(new StatusPageControl(pageControl, binding.flStatus, binding.llBaseContent));
        RecyclerView rvFullOuname = binding.rvFullOuname;
        rvFullOuname.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built by name from the pool with no bean, so it shows zero rows until
        // displayViewData hands it the loaded bean.
        partInfoAdapter = (PartInfoAdapter) FactoryHolder.adapterPool.create("PartInfoAdapter", getContext(), null);
        rvFullOuname.setAdapter(partInfoAdapter);
        // This listener also fires when displayViewData calls setChecked and the state actually
        // changes, not only on user taps.
        binding.tbNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                binding.rvFullOuname.setVisibility(View.VISIBLE);
            } else {
                binding.rvFullOuname.setVisibility(View.GONE);
                //清空isdefaultlogin点击选中的部门
                presenter.updateDefaultSecondOuV8(null);
                // The server-side clear above is sent even when no list is loaded; the local flags
                // are reset only when the adapter holds a list.
                if (partInfoAdapter.getBean() != null && partInfoAdapter.getBean().getOulist() != null) {
                    for (LoginSettingBean.OuList ouList : partInfoAdapter.getBean().getOulist()) {
                        ouList.setIsdefaultlogin("0");
                    }
                    partInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter has already marked the tapped row as the only selected one before this runs;
        // the tag is the row's ouguid, so a row with a null ouguid sends nothing.
        partInfoAdapter.setListener(v -> {
            Object object = v.getTag();
            if (object instanceof String) {
                String ouguid = (String) object;
                // 修改默认登陆部门
                presenter.updateDefaultSecondOuV8(ouguid);
            }
        });
        // Tapping the status area reloads; the presenter ignores the call while a load is still
        // pending.
        binding.flStatus.setOnClickListener(v -> {
            presenter.getDefaultSecondOuListV8();
        });
    }

    /**
     * Null shows the error state and returns, leaving the switch and list as they were. Otherwise
     * "1" turns the switch on and shows the list; any other value, null included, turns it off.
     * For example, isopendefault "0" with three departments checks nothing and hides the three
     * rows.
     */
    public void displayViewData(LoginSettingBean loginSettingBean) {
        binding.getRoot().setVisibility(View.VISIBLE);
        if (loginSettingBean == null) {
            pageControl.getSearchController().showErrorMessage(R.mipmap.load_icon_shibai, getString(R.string.setting_data_error));
            return;
        }
        pageControl.getSearchController().hideStatus();
        boolean isOpenDefault = TextUtils.equals(loginSettingBean.getIsopendefault(), "1");
        binding.tbNotification.setChecked(isOpenDefault);
        RecyclerView rvFullOuname = binding.rvFullOuname;
        if (isOpenDefault) {
            rvFullOuname.setVisibility(View.VISIBLE);
        } else {
            rvFullOuname.setVisibility(View.GONE);
        }
        if (partInfoAdapter != null) {
            partInfoAdapter.setBean(loginSettingBean);
            partInfoAdapter.notifyDataSetChanged();
        }
    }
}
