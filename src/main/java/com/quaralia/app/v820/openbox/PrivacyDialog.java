/*
 * Shows the privacy agreement dialog and, through static helpers, decides whether it is needed and
 * records the user's answer in ConfigStorage. checkPrivacyAgreement tells the caller either that
 * the user has already agreed or which policy and refusal URLs to show, and the caller builds the
 * dialog from them. In the dialog, the first close press swaps in the refusal page and relabels
 * the buttons; a second close press or the agree button dismisses it. onDismiss then stores the
 * answer and notifies the listener. The stored answer is PrivacyisAgree, set to "1" or "0", and
 * key_privacy_agree_path, the two remote URLs joined as they were when the user agreed, which the
 * check compares against to notice a changed policy.
 */
package com.quaralia.app.v820.openbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.quaralia.app.R;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;

public class PrivacyDialog extends BaseDialogFragment implements View.OnClickListener {

    protected String url = "";
    /**
     * Replaced only when the constructor receives a non-empty refusal URL.
     */
    public String refuseUrl = "file:///android_asset/service_privacy_refuse.html";
    protected String text = "";

    LinearLayout privacyLayout;

    TextView closeButton;
    TextView privacyText;
    WebView webView;
    Button agreeButton;

    private DismissListener dismissListener;
    /**
     * Becomes true only through the agree button; every other way of dismissing leaves it false.
     */
    private boolean agreed = false;

    /**
     * The close button acts in two steps: the first press is a warning, the second dismisses.
     */
    boolean isFirstClose = true;

    public PrivacyDialog() {
    }

    public PrivacyDialog(String url, String refuseUrl, String text) {
        this.url = url;
        if (!TextUtils.isEmpty(refuseUrl)) {
            this.refuseUrl = refuseUrl;
        }
        this.text = text;
    }

    public PrivacyDialog(String url, String text) {
        this(url, "", text);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void initParams() {
        layoutId = R.layout.wpl_privacy_agreement;
        // The dialog takes 70% of the screen height and 80% of its width; for example, a 2000×1000
        // px screen gives 1400×800.
        height = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels * 0.7f;
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initView(View rootView) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Moves the window 50dp up from its default position.
                params.y = DensityUtil.dp2px(-50.0f);
                params.windowAnimations = R.style.Animation_AppCompat_Dialog; //设置窗口动画
                window.setAttributes(params);
            }
        }
        privacyLayout = rootView.findViewById(R.id.cl_privacy_agreement);
        closeButton = rootView.findViewById(R.id.tv_close_privacy_agreement);
        privacyText = rootView.findViewById(R.id.tv_privacy_agreement);
        webView = rootView.findViewById(R.id.wv_privacy_agreement_content);
        agreeButton = rootView.findViewById(R.id.bt_agree_privacy_agreement);

        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // setupWebView also resets agreeButton, so it must run after the views are looked up
        // above.
        setupWebView();
        webView.loadUrl(url);

        privacyText.setText(text);
    }

    public void show(FragmentManager manager) {
        show(manager, "privacy_dialog");
    }

    public void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                //webview 链接跳转页面
                EntranceNavigator.getInstance().openPageUrlWithStyle(view.getContext(), s, false);
                return true;
            }
        });

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        resetAgreeButton();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Consent is only stored when a listener is set. Any dismissal other than the agree
        // button, for example the back key, stores false. The system taking the dialog down while
        // it saves the screen (a rotation, a recreation) is no choice and stores nothing.
        if (dismissListener != null && !isStateSaved()) {
            // The answer is stored before the listener runs, so the listener already sees the
            // updated storage.
            PrivacyDialog.setPrivacyAgreed(agreed);
            dismissListener.onDismiss(agreed);
        }
    }

    public void resetAgreeButton() {
        agreeButton.setClickable(true);
        agreeButton.setBackgroundResource(R.drawable.wpl_bt_agree_grey_blue);
        agreeButton.setText(R.string.wpl_privacy_agree);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // First press: the refusal page replaces the policy, and the buttons now read as exit
            // and agree prompts.
            if (isFirstClose) {
                isFirstClose = false;
                //没点击同意的情况下，通过按钮改变字体等样式
                webView.loadUrl(refuseUrl);
                closeButton.setText(AppContext.getApplication().getString(R.string.open_bt_privacy_no_agreement_exit));
                agreeButton.setText(AppContext.getApplication().getString(R.string.open_bt_privacy_no_agreement_1));
            } else {
                //用户执意要关闭协议，不同意隐私协议里的条款
                agreed = false;
                dismiss();
            }
        } else if (v == agreeButton) {
            //同意隐私协议
            agreed = true;
            dismiss();
        }
    }


    /**
     * 检查隐私协议是否同意，动态url优先于本地默认的url
     */
    public static void checkPrivacyAgreement(PrivacyDialogCallback callback) {
        // Remote URLs from the config take priority over the bundled pages.
        String privacyUrl = ConfigStorage.INSTANCE.getString("service_privacy_url");
        String refusePrivacyUrl = ConfigStorage.INSTANCE.getString("service_privacy_refuse_url");
        String privacyAgree = ConfigStorage.INSTANCE.getString("PrivacyisAgree");
        String privacyAgreePath = ConfigStorage.INSTANCE.getString("key_privacy_agree_path");
        // The remote path is used only when both remote URLs are set.
        if (!TextUtils.isEmpty(privacyUrl) && !TextUtils.isEmpty(refusePrivacyUrl)) {
            // Counts as agreed only when PrivacyisAgree holds the two remote URLs joined together.
            if (TextUtils.equals(privacyAgree, privacyUrl + refusePrivacyUrl)) {
                if (callback != null) {
                    callback.onAlreadyAgreed();
                }
                return;
            } else if (!TextUtils.equals(privacyAgreePath, privacyUrl + refusePrivacyUrl)) {
                //如果后台的隐私政策更改了，那么再显示
                if (callback != null) {
                    callback.onShowDialog(privacyUrl, refusePrivacyUrl);
                }
                return;
            }
        }
        // Any non-empty value other than "0" counts as agreed; an empty value or "0" shows the
        // bundled policy and refusal pages.
        if (!TextUtils.isEmpty(privacyAgree) && !TextUtils.equals(privacyAgree, "0")) {
            if (callback != null) {
                callback.onAlreadyAgreed();
            }
            return;
        } else {
            //隐私政策还没同意时，显示本地默认的隐私政策
            if (callback != null) {
                callback.onShowDialog("file:///android_asset/service_privacy.html", "file:///android_asset/service_privacy_refuse.html");
            }
        }
    }

    /**
     * Opens the configured privacy clause, or the bundled page when none is set.
     */
    public static void openPrivacyClause(Context context) {
        String privacyUrl = ConfigStorage.INSTANCE.getString("privacy_url");
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "file:///android_asset/privacy_clause.html";
        }
        EntranceNavigator.getInstance().openPageUrlWithStyle(context, privacyUrl, false);
    }

    /**
     * Same as above for the service agreement, under the service_url key.
     */
    public static void openServiceAgreement(Context context) {
        String privacyUrl = ConfigStorage.INSTANCE.getString("service_url");
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "file:///android_asset/service_agreement.html";
        }
        EntranceNavigator.getInstance().openPageUrlWithStyle(context, privacyUrl, false);
    }

    /**
     * Agreeing saves "1" and the current remote URL pair, so a later change of either URL makes
     * the check ask again. Refusing saves "0" and an empty path, so the dialog is shown on every
     * later check.
     */
    public static void setPrivacyAgreed(boolean isAgreed) {
        ConfigStorage storage = ConfigStorage.INSTANCE;
        if (isAgreed) {
            storage.putString("PrivacyisAgree", "1");
            storage.putString("key_privacy_agree_path", storage.getString("service_privacy_url") + storage.getString("service_privacy_refuse_url"));
        } else {
            storage.putString("PrivacyisAgree", "0");
            storage.putString("key_privacy_agree_path", "");
        }
    }


    public interface DismissListener {
        void onDismiss(boolean isAgree);
    }

    public interface PrivacyDialogCallback {
        void onAlreadyAgreed();

        void onShowDialog(String privacyUrl, String refusePrivacyUrl);
    }
}
