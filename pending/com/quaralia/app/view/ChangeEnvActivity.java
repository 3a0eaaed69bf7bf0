/*
 * Lets the user point the app at a different platform by entering a URL and app key, or by picking
 * one of the built-in entries from PlatformUrls, then saving or resetting through a presenter
 * fetched by name from ComponentFactory. onCreate inflates the binding and wires every view in
 * setupViews before the presenter is created and started, so anything the presenter pushes into
 * the view from start() finds the fields and text watchers ready. savedEnvs and platformUrls are
 * kept in the same order, so one list position indexes both. showEnvInfo, showEnvDetail, onReset
 * and showMessage are this class's side of IChangeEnv.ChangeEnvView and are called from outside
 * this file.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.bean.WorkPlatFormBean;
import com.quaralia.app.databinding.ChangeEnvLayoutBinding;
import com.quaralia.app.factory.ComponentFactory;
import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.app.common.PlatformUrls;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.recyclerview.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换环境页
 */
@Deprecated
public class ChangeEnvActivity extends FrmBaseActivity implements IChangeEnv.ChangeEnvView, ItemListener.OnItemClickListener {
    /**
     * Created in onCreate right after the views are set up. onDestroy forwards to it, and the save
     * and reset clicks end in its clickSave and clickReset.
     */
    private IChangeEnv.IPresenter presenter;

    protected ChangeEnvLayoutBinding binding;

    /**
     * 当前app内置的变更的地址
     */
    private String[] platformUrls = null;

    /**
     * 是否有已保存的切换的环境
     */
    private boolean hasSavedEnvs = false;

    /**
     * Holds the parsed built-in environments. After setupViews, position i here matches
     * platformUrls[i], which onItemClick relies on to pair a URL with its app key.
     */
    private final List<WorkPlatFormBean> savedEnvs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChangeEnvLayoutBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setupViews();
        presenter = (IChangeEnv.IPresenter) ComponentFactory.presenterPool.create("ChangeEnvPresenter", pageControl, this);
        presenter.start();
    }

    /**
     * Builds the saved-environment list only when PlatformUrls returns a non-empty array.
     * Otherwise no adapter is attached and hasSavedEnvs stays false, so the URL watcher never
     * reveals the expand icon.
     */
    public void setupViews() {
        pageControl.getNbBar().hide();

        // Holds the raw entries only until the loop below has parsed them; the array is then
        // replaced with the URLs alone.
        platformUrls = PlatformUrls.getPlatformUrls();
        WorkPlatFormBean bean = new WorkPlatFormBean();
        if (null != platformUrls && 0 != platformUrls.length) {
            for (String s : platformUrls) {
                bean = bean.toBean(s);
                savedEnvs.add(bean);
            }
            StringBuilder sb = new StringBuilder();
            for (WorkPlatFormBean o : savedEnvs) {
                sb.append(o.getPlatFormUrl());
                sb.append(";");
            }
            // String.split drops trailing empty strings, so two environments with URLs a and b
            // give "a;b;" and then the two-element array [a, b], which the adapter shows.
            platformUrls = sb.toString().split(";");
            hasSavedEnvs = true;
            LoginAccountAdapter adapter =
                    (LoginAccountAdapter) ComponentFactory.adapterPool.create("LoginAccountAdapter", pageControl.getContext(),
                            platformUrls);

            binding.rvPlatforms.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter.setOnItemClickListener(this);

            binding.rvPlatforms.setAdapter(adapter);
        }
        // Typing a URL swaps the expand and collapse icons for the clear icon. Emptying the field
        // hides the clear icon and shows expand again only when there are saved environments to
        // pick from. Text set in code, as in onItemClick or onClearUrlClick, fires this watcher
        // too.
        binding.etUrl.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClearUrl.setVisibility(View.VISIBLE);
                    binding.ivExpand.setVisibility(View.GONE);
                    binding.ivCollapse.setVisibility(View.GONE);
                } else {
                    binding.ivClearUrl.setVisibility(View.GONE);
                    if (hasSavedEnvs) {
                        binding.ivExpand.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the clear icon for the app key only while the field has text.
        binding.etAppKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClearAppKey.setVisibility(View.VISIBLE);
                } else {
                    binding.ivClearAppKey.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bindClickListeners();
    }

    /**
     * Both fields must be non-blank after trimming; the first empty one shows its own tip and
     * stops the save.
     */
    public void saveEnv() {
        if (TextUtils.isEmpty(binding.etUrl.getText()
                .toString()
                .trim())) {
            pageControl.showTip(getString(R.string.change_platform_url));
            return;
        }
        if (TextUtils.isEmpty(binding.etAppKey.getText()
                .toString()
                .trim())) {
            pageControl.showTip(getString(R.string.change_platform_appKey));
            return;
        }
        // The presenter gets the text exactly as typed, without the trim used in the checks above.
        presenter.clickSave(binding.etUrl.getText()
                .toString(), binding.etAppKey.getText()
                .toString());
    }

    /**
     * Both values must be non-null, because their lengths are used to put the cursor at the end of
     * each field.
     */
    @Override
    public void showEnvInfo(String envUrl, String appKey) {
        binding.etUrl.setText(envUrl);
        binding.etAppKey.setText(appKey);
        binding.etUrl.setSelection(envUrl.length());
        binding.etAppKey.setSelection(appKey.length());
    }

    @Override
    public void showEnvDetail(String envName, String envUrl, String appKey) {
        showEnvInfo(envUrl, appKey);
    }

    @Override
    public void onReset() {
        hideLoading();
        ToastUtil.showShort(getString(R.string.change_env_success));
        finish();
    }

    /**
     * An empty message falls back to the generic failure string. The first button closes the page,
     * while the second has no listener.
     */
    @Override
    public void showMessage(String content) {
        hideLoading();
        DialogUtils.showDialog(this, getString(R.string.prompt),
                TextUtils.isEmpty(content) ? getString(R.string.change_env_failed) : content, true,
                getString(R.string.change_env_back_login), getString(R.string.change_env_rechange),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
    }

    private void onSaveClick(View view) {
        saveEnv();
    }

    public void bindClickListeners() {
        binding.btnSave.setOnClickListener(this::onSaveClick);
        binding.ivClearUrl.setOnClickListener(this::onClearUrlClick);
        binding.ivClearAppKey.setOnClickListener(this::onClearAppKeyClick);
        binding.ivExpand.setOnClickListener(this::onExpandClick);
        binding.ivCollapse.setOnClickListener(this::onCollapseClick);
        binding.ivClose.setOnClickListener(this::onCloseClick);
        binding.tvReset.setOnClickListener(this::onResetClick);
    }

    private void onClearUrlClick(View view) {
        binding.etUrl.setText("");
        binding.ivClearUrl.setVisibility(View.GONE);
    }

    private void onClearAppKeyClick(View view) {
        binding.etAppKey.setText("");
        binding.ivClearAppKey.setVisibility(View.GONE);
    }

    /**
     * Shows the list with a 500 ms fade from transparent to opaque while it slides down 10 pixels.
     * The expand icon becomes INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void onExpandClick(View view) {
        android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
        animatorSet.playTogether(android.animation.ObjectAnimator.ofFloat(binding.rvPlatforms, "alpha", 0f, 0.5f,
                        1.0f)
                .setDuration(500),
                android.animation.ObjectAnimator.ofFloat(binding.rvPlatforms, "translationY", 0f, 10f)
                        .setDuration(500));
        animatorSet.start();
        binding.rvPlatforms.setVisibility(View.VISIBLE);
        binding.ivExpand.setVisibility(View.INVISIBLE);
        binding.ivCollapse.setVisibility(View.VISIBLE);
    }

    private void onCollapseClick(View view) {
        binding.rvPlatforms.setVisibility(View.GONE);
        binding.ivExpand.setVisibility(View.VISIBLE);
        binding.ivCollapse.setVisibility(View.INVISIBLE);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onResetClick(View view) {
        showResetDialog();
    }

    /**
     * Copies the URL and the app key at the same position, then hides the list. Setting the URL
     * text makes the URL watcher hide the expand and collapse icons and show the clear icon.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        String savedUrl = platformUrls[position];
        binding.etUrl.setText(savedUrl);
        binding.etUrl.setSelection(savedUrl.length());
        binding.etAppKey.setText(savedEnvs.get(position)
                .getAppKey());
        binding.rvPlatforms.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null only if onCreate ended before creating it.
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    /**
     * Asks for confirmation first; only the confirm button calls presenter.clickReset.
     */
    private void showResetDialog() {
        DialogUtils.showConfirm(this, getString(R.string.prompt),
                getString(R.string.change_env_reset_tip), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.clickReset();
                    }
                }, null);
    }


}
