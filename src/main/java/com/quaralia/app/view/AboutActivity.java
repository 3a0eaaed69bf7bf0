package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.databinding.AboutLayoutBinding;
import com.quaralia.app.common.AppUpdater;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.display.FilingNumber;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class AboutActivity extends FrmBaseActivity {
    protected AboutLayoutBinding binding;
    private AppUpdater updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AboutLayoutBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.about_title));
        binding.tvProvision.setText(getAboutText());
        binding.newVersionTag.setNormalStyle();
        Calendar cal = Calendar.getInstance();
        binding.tvCopyright.setText(getString(R.string.about_copyright, String.valueOf(cal.get(Calendar.YEAR))));
        refreshUpdate(true);
        binding.checkUpdateItem.setOnClickListener(this::onUpdateClick);
        binding.uploadListItem.setOnClickListener(this::onUploadListClick);
        binding.privacyItem.setOnClickListener(this::onPrivacyClick);
        binding.serviceItem.setOnClickListener(this::onServiceClick);
        addFilingNumber();
    }

    private void onUpdateClick(View view) {
        checkUpdate();
    }

    private void onUploadListClick(View view) {
        openUploadList();
    }

    private void onPrivacyClick(View view) {
        openPrivacy();
    }

    private void onServiceClick(View view) {
        openServiceAgreement();
    }

    public void checkUpdate() {
        refreshUpdate(false);
    }

    public void openUploadList() {
        AppletLauncher.openApplet(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_softwareuploadlist), false);
    }

    /**
     * A non-empty "privacy_url" in ConfigStorage takes precedence; otherwise the page bundled in
     * the app's assets is opened.
     */
    public void openPrivacy() {
        String url =
                !TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("privacy_url")) ?
                        ConfigStorage.INSTANCE.getString("privacy_url") :
                        "file:///android_asset/privacy_clause.html";
        EntranceNavigator.getInstance().openPageUrlWithStyle(this, url, false);
    }

    /**
     * Same lookup as openPrivacy, using the "service_url" key and its own bundled fallback.
     */
    public void openServiceAgreement() {
        String url =
                !TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("service_url")) ?
                        ConfigStorage.INSTANCE.getString("service_url") :
                        "file:///android_asset/service_agreement.html";
        EntranceNavigator.getInstance().openPageUrlWithStyle(this, url, false);
    }

    /**
     * Returns an empty string when the provision resource is empty. Otherwise it fills the format
     * with the app name and then the version name, in that order.
     */
    public String getAboutText() {
        String provision = getString(R.string.about_provision);
        String value = "";
        if (!TextUtils.isEmpty(provision)) {
            value = String.format(provision, getString(R.string.app_name), ActivityUtil.getVersionName(this));
        }
        return value;
    }

    /**
     * 检查更新并选择性显示更新弹窗
     *
     * @param isAuto 是否自动检查更新
     */
    public void refreshUpdate(final boolean isAuto) {
        // One AppUpdater is built on the first call and reused. It is set to manual mode with
        // progress shown, whatever the value of isAuto.
        if (pageControl != null && updateChecker == null) {
            updateChecker = new AppUpdater(pageControl);
            updateChecker.setManual(true);
            updateChecker.setShowProgress(true);
        }
        // The no-update tip appears only for a check the user started, so opening the page while
        // the app is current stays quiet.
        updateChecker.setShowNoUpdateTip(!isAuto);
        // A check already in flight makes this call do nothing, so repeated taps start neither a
        // second request nor a second loading indicator.
        if (!updateChecker.isChecking()) {
            if (!isAuto) {
                showLoading(getString(R.string.about_checkupdate));
            }
            updateChecker.checkUpdateWithCallback(new ResponseCallback<UpdateBean>() {
                @Override
                public void onResponse(UpdateBean updateBean) {
                    onUpdateResult(updateBean);
                }

                // May also run after onDestroy; it then hides loading and stops, because
                // updateChecker has been cleared. Either the new-version tag or the latest-version
                // text is shown, never both, and only a manual check goes on to
                // showUpdateIfNeeded.
                public void onUpdateResult(UpdateBean updateBean) {
                    hideLoading();
                    if (updateChecker == null) {
                        return;
                    }
                    if (updateChecker.hasNewVersion()) {
                        binding.newVersionTag.setVisibility(View.VISIBLE);
                        binding.tvLatestVersion.setVisibility(View.GONE);
                    } else {
                        binding.newVersionTag.setVisibility(View.GONE);
                        binding.tvLatestVersion.setVisibility(View.VISIBLE);
                    }
                    if (!isAuto) {
                        updateChecker.showUpdateIfNeeded();
                    }
                }

                // The server's message becomes the subtitle; this is skipped once onDestroy has
                // cleared pageControl.
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (pageControl != null) {
                        hideLoading();
                        pageControl.setSubtitle(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateChecker != null) {
            updateChecker.release();
            updateChecker = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * 添加备案号
     */
    public void addFilingNumber() {
        // Adds nothing when no filing number text is set. Otherwise a grey, centred TextView is
        // built in code and inserted at tvProvision's index in the root, which places it just
        // before the provision text. Tapping it opens the filing number URL.
        if (FilingNumber.INSTANCE.getFilingNumberText() != null) {
            TextView filingNumberTV = new TextView(this);
            filingNumberTV.setId(R.id.tv_filing_number);
            filingNumberTV.setTextColor(ContextCompat.getColor(this, R.color.grey_a5a5a5));
            filingNumberTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.sp_14));
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            filingNumberTV.setLayoutParams(layoutParams);

            binding.getRoot().addView(filingNumberTV, binding.getRoot().indexOfChild(binding.tvProvision));
            filingNumberTV.setText(FilingNumber.INSTANCE.getFilingNumberText());
            filingNumberTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EntranceNavigator.getInstance()
                            .openUrl(AboutActivity.this, FilingNumber.INSTANCE.getFilingNumberUrl());
                }
            });
        }
    }
}
