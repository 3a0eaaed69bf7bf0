/*
 * Runs the login screen, sitting between a LoginView, a LoginModel it creates itself, and the
 * PageHost that supplies context and navigation. start may launch an update check, then shows the
 * model's access token. startLogin does an account login and goes back on success, while
 * requestUserInfo chains login info, cookie storage, IM detection, a server check and checkEMP.
 * isLogining is set when a login begins and cleared on failure and early-exit paths. onDestroy
 * nulls the view and host, and callbacks check them before use, so late responses skip UI work.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.R;
import com.quaralia.app.common.AppUpdater;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.ILogin;
import com.quaralia.app.launch.LoginModel;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.widget.dialog.EjsDialogFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements ILogin.IPresenter {
    /**
     * Nulled in onDestroy; every use below checks it for null first.
     */
    private ILogin.LoginView loginView;
    private final ILogin.LoginModel loginModel;
    /**
     * Supplies the context and activity for requests, dialogs and navigation; nulled in onDestroy.
     */
    private PageHost pageControl;
    /**
     * True from startLogin until a failure, a missing-IM-id or missing-host exit, or a 1010 code
     * in checkEMP; the startLogin success path leaves it set.
     */
    private boolean isLogining = false;
    /**
     * Exists only when the launching intent asked for an update check; released and cleared in
     * onDestroy.
     */
    private AppUpdater updateApp;

    public LoginPresenter(PageHost pageControl, ILogin.LoginView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        this.loginModel = new LoginModel();
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public ILogin.LoginModel getLoginModel() {
        return loginModel;
    }

    public ILogin.LoginView getLoginView() {
        return loginView;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    @Override
    public void start() {
        if (pageControl != null) {
            // The update check runs only when the hosting activity's intent carries
            // needCheckUpdate=true; it shows progress but suppresses the "no update" tip, so an
            // up-to-date app gets no message.
            if (pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
                updateApp = new AppUpdater(pageControl);
                updateApp.setShowProgress(true);
                updateApp.setShowNoUpdateTip(false);
                updateApp.checkUpdate();
            }
        }
        if (loginView != null) {
            loginView.showMessage(loginModel.getAccessToken());
        }

        // Clears any callback registered earlier on the shared PeripheralReceiverState singleton.
        PeripheralReceiverState.INSTANCE.setCallback(null);
    }

    @Override
    public void onDestroy() {
        // The updater is released before its reference is dropped so its resources are freed; view
        // and host are nulled so callbacks still in flight skip UI work.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (loginView != null) {
            loginView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void startLogin(String username, String password, Map<String, String> loginMap) {
        // Marked busy before the request, and the model's previous session is logged out so the
        // account login starts from a fresh state.
        isLogining = true;
        loginModel.logout();
        if (pageControl != null) {
            loginModel.loginByAccount(pageControl.getContext(), username, password, loginMap, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    ToastUtil.showShort("token请求成功");
                    // On success a toast is shown and the screen is left through the host's back
                    // action; isLogining stays true here.
                    if (pageControl != null) {
                        pageControl.onBack();
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                    // Clearing the flag lets a new attempt start; the server's message goes to the
                    // view.
                    isLogining = false;
                    if (loginView != null) {
                        loginView.showLoginFailed(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void clearLoginInfo() {
        // Only the model's stored login state is cleared; the isLogining flag is left as it is.
        loginModel.clearLoginState();
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void initFaceLoginView(String userId) {

    }

    /**
     * Fetches login info; a non-null result is stored as the cookie, the IM type is detected, and
     * the model checks the server before checkEMP runs. A null result or any failure clears
     * isLogining and reports to the view.
     */
    public void requestUserInfo() {
        loginModel.requestLoginInfo(new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // Only when the network is up and the account holds the IM permission string
                    // must the response carry a non-empty sequenceid; otherwise login stops with a
                    // missing-IM-id message.
                    if (ServiceLocator.requireService(ICommonInfoProvider.class).isNetworkAvailable() &&
                            ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("rongy|ccim|fastmsg|qim")) {
                        if ((!data.has("sequenceid") || TextUtils.isEmpty(data.get("sequenceid").getAsString())) && loginView != null) {
                            isLogining = false;
                            loginView.showLoginFailed("缺少即时通讯id");
                            return;
                        }
                    }
                    // The whole response JSON string becomes the stored cookie before IM type
                    // detection runs.
                    ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(data.toString());
                    ImSession.getInstance().detectImType();

                    // Stops quietly if the screen was destroyed while the request ran, since
                    // checkServer needs the host's context.
                    if (pageControl == null) {
                        isLogining = false;
                        return;
                    }
                    loginModel.checkServer(pageControl.getContext(), new ResponseCallback<JsonObject>() {

                        @Override
                        public void onResponse(JsonObject data) {
                            if (pageControl != null) {
                                checkEMP();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.showLoginFailed(errorMsg);
                            }
                        }
                    });
                } else {
                    // A null body counts as a failure and is reported with a null message.
                    isLogining = false;
                    if (loginView != null) {
                        loginView.showLoginFailed(null);
                    }
                }

            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                isLogining = false;
                if (loginView != null) {
                    loginView.showLoginFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Reads loginid, userguid and displayname from the provider's extra JSON and logs in with
     * them; optString yields empty strings for missing keys.
     */
    public void checkEMP() {
        JSONObject jsonObject = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
        loginModel.loginWithPassword(pageControl.getContext(), jsonObject.optString("loginid"),
                jsonObject.optString("userguid"), jsonObject.optString("displayname"), new ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject data) {
                        // A code of 1010 ends the flow: the flag is cleared and progress hidden.
                        // Any other code shows progress and leaves isLogining set. The response
                        // must contain "code".
                        int code = data.get("code").getAsInt();
                        if (code == 1010) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.hideProgress();
                            }
                        } else {
                            if (pageControl != null) {
                                if (loginView != null) {
                                    loginView.showProgress();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                        isLogining = false;
                        if (loginView != null) {
                            loginView.showLoginFailed(errorMsg);
                        }
                    }
                });
    }

    /**
     * Shows privacy consent until it is accepted for the current source. With no configured URL,
     * the bundled page appears unless PrivacyisAgree is "1", and agreeing stores "1". With a URL,
     * the dialog appears whenever PrivacyisAgree differs from it, and agreeing stores that URL, so
     * changing the configured URL asks again. Refusing in either dialog ends the process.
     */
    public static void showPrivacy(final PageHost pageControl) {
        final String privacyUrl = ConfigStorage.INSTANCE.getString("service_privacy_url");
        String isAgree = ConfigStorage.INSTANCE.getString("PrivacyisAgree");
        String title = pageControl.getContext().getString(R.string.service_privacy_title);
        String loginAgree = pageControl.getContext().getString(R.string.wpl_privacy_agree);
        String loginReject = pageControl.getContext().getString(R.string.privacy_refuse);
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // System.exit(0) terminates the whole app process once the user refuses.
                System.exit(0);
            }
        };
        if (TextUtils.isEmpty(privacyUrl)) {
            if (!TextUtils.equals(isAgree, "1")) {
                // 判断是否同意过
                LoginPresenter.showLocalPrivacy(pageControl, title, loginAgree, loginReject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
                        dialog.dismiss();
                    }
                }, negativeListener);

            }
        } else if (!TextUtils.equals(privacyUrl, isAgree)) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", privacyUrl);
                    dialog.dismiss();
                }
            };
            EjsDialogFragment dialogFragment = new EjsDialogFragment().newInstance(title, privacyUrl, loginAgree, loginReject, false);
            dialogFragment.setPositiveListener(positiveListener);
            dialogFragment.setNegativeListener(negativeListener);
            // The cast is needed for the support fragment manager, so the host activity must be an
            // AppCompatActivity or a ClassCastException is thrown.
            dialogFragment.show(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager(), "myAlert");
        }
    }

    /**
     * Builds a full-width WebView, 260 dp tall, on the bundled service_privacy.html asset and
     * shows it in a view dialog with the given title, buttons and listeners.
     */
    public static void showLocalPrivacy(final PageHost pageControl, String title, String rightButtonText, String leftButtonText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        WebView webView = new WebView(pageControl.getContext());
        DisplayMetrics dm = new DisplayMetrics();
        pageControl.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = DensityUtil.dpToPx(pageControl.getContext(), 260f);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height));
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动块
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/service_privacy.html");
        // Link taps go to EntranceNavigator, and returning true stops the WebView from loading
        // them itself, so the dialog keeps showing the policy.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EntranceNavigator.getInstance().openPageUrlWithStyle(pageControl.getContext(), url, false);
                return true;
            }
        });
        DialogUtils.showViewDialog(
                pageControl.getContext(),
                title,
                false,
                webView, 0, rightButtonText, leftButtonText, positiveListener, negativeListener
        );
    }
}
