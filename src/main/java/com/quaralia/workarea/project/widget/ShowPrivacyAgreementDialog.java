/*
 * Shows a privacy agreement in a dialog, with a WebView that loads the given url under the given
 * title and two buttons that decide the outcome. The first press on the close control swaps the
 * page for a refusal page and relabels both buttons, and only a second press closes with refusal.
 * The agree button records consent and closes. onDismiss hands the recorded choice to the
 * DismissListener, and links tapped inside the page go to EntranceNavigator instead of loading in
 * the WebView.
 */
package com.quaralia.workarea.project.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workplatform.display.GrayModeHelper;

/**
 * 隐私协议Dialog
 */


public class ShowPrivacyAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    LinearLayout clPrivacyAgreement;
    TextView ivClosePrivacyAgreement;
    TextView tvPrivacyAgreementName;     //标题
    WebView wvPrivacyAgreementContent;  //内容
    Button btAgreePrivacyAgreement;

    /**
     * Receives the outcome on dismissal; while it is null the outcome is dropped.
     */
    private DismissListener dismissListener;
    /**
     * Becomes true only from the agree button. Any other dismissal reports false to the listener,
     * except the system's while it saves the screen (a rotation, a recreation), which reports nothing.
     */
    private boolean isAgree = false;
    /**
     * Set only by the two-argument constructor; with the no-argument one, url and title stay
     * empty.
     */
    protected String url = "";
    private String hintUrl = "";
    protected String title = "";

    /**
     * Makes the close control a two-step refusal; the flag lives only in this instance and is
     * never reset to true.
     */
    boolean isFirstRefuse = true;

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public ShowPrivacyAgreementDialog() {
    }

    public ShowPrivacyAgreementDialog(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }


    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void initParams() {
        layoutId = R.layout.wpl_privacy_agreement;
        // Sizes the dialog from the screen, for example a 1080x2400 screen gives width 864 and
        // height 1560 pixels.
        height = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels * 0.65f;
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initView(View v) {

        GrayModeHelper.INSTANCE.applyGrayMode(v);
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // A negative y offset lifts the window 50dp above the position its gravity would
                // give it.
                attributes.y = -DensityUtil.dp2px(50.0f);
                window.setAttributes(attributes);
            }
        }

        hintUrl = ConfigStorage.INSTANCE.getString(Constants.PRIVACY_FITST_REFUSE_URL);

        // Views must be looked up before initPrivacyAgreement runs, because it configures the
        // WebView and the agree button through these fields.
        clPrivacyAgreement = v.findViewById(R.id.cl_privacy_agreement);
        ivClosePrivacyAgreement = v.findViewById(R.id.tv_close_privacy_agreement);
        tvPrivacyAgreementName = v.findViewById(R.id.tv_privacy_agreement);
        wvPrivacyAgreementContent = v.findViewById(R.id.wv_privacy_agreement_content);
        btAgreePrivacyAgreement = v.findViewById(R.id.bt_agree_privacy_agreement);

        ivClosePrivacyAgreement.setOnClickListener(this);
        btAgreePrivacyAgreement.setOnClickListener(this);

        initPrivacyAgreement();
        // The client is installed first, so navigation started from this page is already
        // intercepted.
        wvPrivacyAgreementContent.loadUrl(url);
        tvPrivacyAgreementName.setText(title);
    }

    public void show(FragmentManager manager) {
        // Shows under the fixed tag "privacy_dialog".
        show(manager, "privacy_dialog");
    }

    public void initPrivacyAgreement() {
        WebViewClient privacyWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading the link itself, so the agreement
                // stays on screen while the link opens through the app's navigator.
                EntranceNavigator.getInstance().openPageUrlWithStyle(view.getContext(), url, false);
                return true;
            }

        };
        wvPrivacyAgreementContent.setWebViewClient(privacyWebViewClient);
        wvPrivacyAgreementContent.setHorizontalScrollBarEnabled(false);
        wvPrivacyAgreementContent.setVerticalScrollBarEnabled(false);
        // Leaves the agree button clickable, with the grey-blue background and its first label.
        allowClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs before the listener, so the dialog is already going away when
        // the listener hears the result.
        super.onDismiss(dialog);
        if (dismissListener != null && !isStateSaved()) {
            dismissListener.onDismiss(isAgree);
        }

    }

    public void allowClick() {
        btAgreePrivacyAgreement.setClickable(true);
        btAgreePrivacyAgreement.setBackgroundResource(R.drawable.wpl_bt_agree_grey_blue);
        btAgreePrivacyAgreement.setText(R.string.open_bt_privacy_agreement2);
    }

    public interface DismissListener {
        void onDismiss(boolean agree);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClosePrivacyAgreement) {
            // First press: the flag turns false, the refusal page replaces the agreement and the
            // labels become exit and enter choices, with the dialog still open; second press:
            // closes with false.
            if(isFirstRefuse){
                isFirstRefuse = false;
                wvPrivacyAgreementContent.loadUrl(Constants.PRIVACY_REFUSE_PAGE_URL);
                ivClosePrivacyAgreement.setText("不同意并退出");
                btAgreePrivacyAgreement.setText("同意并进入");
            }else {
                isAgree = false;
                dismiss();
            }

        } else if (v == btAgreePrivacyAgreement) {
            // The agree button closes at either step, before or after the refusal page was shown.
            isAgree = true;
            dismiss();
        }
    }
}
