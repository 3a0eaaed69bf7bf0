/*
 * Verifies this device with a code the user types or scans, then opens the main page. When the
 * code view reports complete input, verifyDeviceCode posts the code through DeviceReportRequests.
 * On success it turns on debug mode in the common info provider, routes to the main activity and
 * closes this screen. The scan button first checks camera permission and, when it is missing, asks
 * for it and starts the scan later from onRequestPermissionsResult. Commas are removed from
 * scanned text before it is written into the code view.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.Unit;

import com.quaralia.app.R;
import com.quaralia.app.api.DeviceReportRequests;
import com.quaralia.app.common.AppConfig;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.databinding.DeviceCheckBinding;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.scan.ScanLauncher;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

public class DeviceCheckActivity extends FrmBaseActivity {
    protected DeviceCheckBinding binding;


    protected String pwd;
    protected String loginId;

    /**
     * Looked up from ServiceLocator when the activity object is constructed; it is used after a
     * successful verification to turn on debug mode.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceCheckBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.device_hint_code));

        // initView reads the binding, so it must run after inflation and setLayout.
        initView();
    }

    public void initView() {
        // Read from the launching intent; an absent extra leaves the field null.
        loginId = getIntent().getStringExtra("loginid");
        pwd = getIntent().getStringExtra("pwd");

        binding.verifyCode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onComplete() {
                // An empty code never reaches the server; any non-empty completed input is sent at
                // once, with no length or format check here.
                if (!TextUtils.isEmpty(binding.verifyCode.getEditContent())) {
                    verifyDeviceCode(binding.verifyCode.getEditContent());
                }
            }

            @Override
            public void onIncomplete() {

            }
        });
        binding.scanButton.setOnClickListener(v -> onScanClick(v));
        binding.verifyButton.setOnClickListener(v -> onVerifyClick(v));
    }

    private void onScanClick(View v) {
        startScan();
    }

    private void onVerifyClick(View v) {
        openDeviceManager();
    }

    public void startScan() {
        if (!PermissionHelper.isGranted(getContext(), PermissionHelper.cameraPermissions)) {
            // Without camera permission no scan starts here; the system's answer arrives in
            // onRequestPermissionsResult, which starts the scan if the user grants it.
            PermissionHelper.requestPermissions(getContext(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
        } else {

            ScanLauncher.INSTANCE.startScan(true,null,s -> onScanCodeResult(s));
        }
    }

    private Unit onScanCodeResult(String s) {
        String code = s;
        // Commas are stripped before the code view is filled, e.g. a scanned "12,34,56" becomes
        // "123456".
        code = code.replace(",", "");
        binding.verifyCode.setInputText(this,code);
        return null;
    }

    public void openDeviceManager() {
        String url = AppConfig.getEquipmentGuideUrl();
        // When no guide URL is configured, the button does nothing.
        if (!TextUtils.isEmpty(url)) {
            EntranceNavigator.getInstance().openPageUrlWithStyle(this, url, false);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass.
        if (requestCode == PermissionHelper.cameraRequestCode) {
            try {
                if (PermissionHelper.isGranted(getContext(), PermissionHelper.cameraPermissions)) {

                    ScanLauncher.INSTANCE.startScan(true,null,s -> onScanSuccess(s));
                } else {
                    // On denial a dialog is shown, and both of its buttons close this screen; the
                    // first also opens the app settings before finishing.
                    DialogUtils.showPermissionRequest(getContext(), getString(R.string.permission_camera),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionHelper.openAppSettings(getActivity());
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the permission check or the dialog is only
                // logged, and the screen stays open.
                e.printStackTrace();
            }
        }
    }

    private Unit onScanSuccess(String s) {
        String code = s;
        code = code.replace(",", "");
        binding.verifyCode.setInputText(this,code);
        return null;
    }
    public void verifyDeviceCode(String code) {
        // Each callback below calls hideLoading, so every outcome of the request removes the
        // loading view.
        showLoading();
        DeviceReportRequests.addReliableDevice(code).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(Object o) {
                // The raw BaseObserver hands the result over as Object, so it is cast to
                // JsonObject here.
                onAddSuccess((JsonObject) o);
            }

            @Override
            protected void onError(int errorCode, String msg, JsonObject data) {
                hideLoading();
                // If the message is empty, loading is hidden and nothing else is shown; otherwise
                // a fixed verify-error string is displayed, not the server message.
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtils.showDialog(pageControl.getContext(), getString(R.string.device_verify_code_error), "", false,
                            getString(R.string.confirm), "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the entered code so the user can type it again.
                                    binding.verifyCode.setInputText(getActivity(), "");

                                }
                            }, null);
                }
            }

            protected void onAddSuccess(JsonObject data) {
                ToastUtil.showShort(getString(R.string.device_add_success));
                hideLoading();
                // Debug mode is switched on in the shared provider before the main activity is
                // opened.
                commonInfoProvider.setDebugEnabled(true);
                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();

                // finish comes before overridePendingTransition so the fade animations apply to
                // this screen closing.
                finish();
                overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
            }
        });
    }
}
