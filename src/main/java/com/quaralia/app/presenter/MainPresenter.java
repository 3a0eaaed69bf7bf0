/*
 * Drives the main screen. On start it either checks whether the password must be changed or checks
 * for an update and loads the user, then builds the tab list, relays server push messages about IM
 * permission and keeps the IM login going with retries. Server work goes through the IMain model
 * and its results come back through ResponseCallback, while other screens learn of progress
 * through EventBus messages. The isFree, isFirst and isLoginIm flags are shared by these
 * callbacks. They gate repeated user checks, a one-time tab message and overlapping IM logins.
 * Timers are RxJava delays held in compositeDisposable, and onDestroy must run last: it
 * unregisters the network receiver, disposes the timers and nulls the view and host.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.AppUpdater;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.launch.MainPresenter2;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.v820.openbox.PrivacyDialog;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.dialog.AgreementDialogFragment;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainPresenter implements IMain.IPresenter {

    /**
     * Resolved once when the presenter is built. The login ID, password-change flags, sequence ID,
     * offline mode and network state read throughout this class all come from this provider.
     */
    private final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    //主界面View对象
    protected IMain.MainView mainView;
    //页面控制接口
    protected PageHost pageControl;
    //是否可以获取用户信息
    protected boolean isFree = true;
    //是否首次进入
    protected boolean isFirst = true;
    //版本更新接口
    protected AppUpdater updateApp;
    /**
     * Built by showTipDialog on its first show and reused after that; checkDevice and both dialog
     * buttons dismiss it.
     */
    protected AgreementDialogFragment firstLoginTipDialog;
    //net work receiver
    NetWorkStateReceiver netWorkStateReceiver;

    //    IM权限改变
    protected Boolean isAuthChange = false;

    //数据处理接口
    protected IMain.MainModel mainModel;

    /**
     * Holds the delay and IM retry timers. onDestroy sets it to null, after which delay and the
     * retry path dispose any new timer at once instead of keeping it.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private boolean isLoginIm = false;

    /**
     * Host activity, used to show the tip dialog through its support fragment manager and to build
     * the privacy refusal dialog.
     */
    AppCompatActivity activity;

    public IMain.MainView getMainView() {
        return mainView;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    public Boolean getAuthChange() {
        return isAuthChange;
    }

    public AgreementDialogFragment getFirstLoginTipDialog() {
        return firstLoginTipDialog;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public MainPresenter(AppCompatActivity activity, PageHost pagecontrol, IMain.MainView mainView) {
        this.activity = activity;
        this.pageControl = pagecontrol;
        this.mainView = mainView;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // The model is given the host's launch intent; start later reads the languageChange extra
        // from that same intent.
        mainModel = new MainPresenter2(pagecontrol, pageControl.getActivity().getIntent());
    }

    @Override
    public IMain.MainModel getMainModel() {
        return mainModel;
    }

    @Override
    public void start() {
        mCommonInfoProvider.setRememberLogin(true);
        // A fresh login only checks whether the password must be changed. Any other entry checks
        // for an app update and loads the user info, whose success path also runs
        // checkModifyInitPwd.
        if (mainModel.isFromLogin()) {
            checkModifyInitPwd();
        } else {
            checkUpdateApp();
            getUserInfo();
        }
        // In this case the model is asked to check gesture-password enablement, with no callback.
        if (AppConfig2.isGestureCheckDisabled()) {
            mainModel.checkIsEnableGesturePassword(null);
        }
        getAppQuickStart();
        PeripheralReceiverState.INSTANCE.refresh(null);

        // After a language switch the cached tab list for this login ID is blanked and fetched
        // again. Success and failure both rebuild the pages from getMainPageList and then show
        // them, so the screen still appears if the request fails.
        if (pageControl.getActivity().getIntent().getBooleanExtra("languageChange", false)) { //语言切换后重新获取一次tab
            KeyValueUtil.save("tab_list_" + mCommonInfoProvider.getExtraJson().optString("loginid"), "");
            mainModel.getTabList(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void response) {
                    setPageList(null, mainModel.getDefaultIndex());
                    showPageFragment();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    setPageList(null, mainModel.getDefaultIndex());
                    showPageFragment();
                }
            });
        } else {
            showPageFragment();
        }
        // Registers the connectivity receiver that onDestroy unregisters.
        netRecords();
    }

    /**
     * 获取主界面显示
     */
    @Override
    public TabsBean getMainPage(int index) {
        // Returns null when the model has no page list or the index falls outside it, for example
        // index 3 on a list of three tabs.
        if (mainModel.getMainPage() != null && index >= 0 && index < mainModel.getMainPage().size()) {
            return mainModel.getMainPage().get(index);
        }
        return null;
    }

    /**
     * 获取app的服务端更新信息
     */
    @Override
    public void checkUpdateApp() {
        // A new updater is made on each call, and onDestroy releases only the latest one held in
        // updateApp. Progress is shown, and no tip appears when the app is already up to date.
        updateApp = new AppUpdater(pageControl);
        updateApp.setShowProgress(true);
        updateApp.setShowNoUpdateTip(false);
        updateApp.checkUpdate();
    }

    @Override
    public void checkModifyInitPwd() {
        String forcemodifypwd = mCommonInfoProvider.getExtraJson().optString("forcemodifypwd");
        String pwdmodifymode = mCommonInfoProvider.getExtraJson().optString("pwdmodifymode");
        // pwdmodifymode is checked first. An empty or non-numeric value becomes 0 and falls
        // through to the forcemodifypwd check.
        int pwdMode = StringUtil.toIntWithDefault(pwdmodifymode, 0);
        if (pwdMode >= 1 && pwdMode <= 4) {
            // Modes 1 and 2 use the initial-password title, and modes 3 and 4 use the regular one.
            // The flag passed is true only for modes 1 and 3: mode 3 gives the regular title with
            // true, and mode 2 gives the initial title with false.
            boolean isInitPwd = pwdMode == 1 || pwdMode == 2;
            String pwdTitle = pageControl.getActivity().getString(isInitPwd ? R.string.user_modify_init_pwd : R.string.user_modify_regular_pwd);
            mainView.goModifyPwd(pwdTitle, pwdMode == 1 || pwdMode == 3);
        } else if (("1".equals(forcemodifypwd) || "true".equalsIgnoreCase(forcemodifypwd)) && mainModel.isFromLogin()) {
            // Reached only when the mode is outside 1 to 4, forcemodifypwd is "1" or any casing of
            // "true", and this is a fresh login. It always passes false.
            if (mainView != null) {
                mainView.goModifyPwd(pageControl.getActivity().getString(R.string.user_modify_init_pwd), false);
            }
        }
    }

    @Override
    public void setPageList(List<TabsBean> list, int intPageIndex) {
        // A null list means the pages are rebuilt from the model's tabs, which also sets the
        // default index.
        if (list == null) {
            list = getMainPageList();
        }
        mainModel.addMainPage(list, intPageIndex);
    }

    public List<TabsBean> getMainPageList() {
        List<TabsBean> list = getTabsBean();
        if (list != null) {
            // Only the first tab with ismaindefault 1 becomes the default, so flags 0,1,1 give
            // index 1. If no tab has the flag, the model's default index is left as it was.
            boolean flag = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).ismaindefault == 1 && !flag) {
                    mainModel.setDefaultIndex(i);
                    flag = true;
                }
            }
        }
        return list;
    }

    @Override
    public void checkUser() {
        // isFree blocks a second check while one is in progress. It is set back to true by the
        // delay handler or by a failed check.
        if (isFree && pageControl != null) {
            isFree = false;
            if (mainModel.isFromLogin() && mainModel.isFirstSetNot()) {
                // On a fresh login with isFirstSetNot true, the server check is skipped. Value 1
                // goes through delay, which after 500 ms posts message 4102 and frees the check
                // again.
                delay(Observable.just(1), 500);
            } else {
                // Otherwise the chain is checkEMP, then checkToken, then getUserInfo, and each
                // path ends in a delay or a failure branch that sets isFree back to true.
                mainModel.checkEMP(null, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pageControl != null) {
                            checkToken();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        isFree = true;
                        onLogout(errorMsg);
                    }
                });
            }
        }
    }


    @Override
    public void onReceiveMsg(EventMessage msg) {
        // Type 24580 dispatches a registerPush operation through PluginRouter, and type 3270
        // reloads the user info.
        if (msg.type == 24580) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("method", "registerPush");
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "epointpush.provider.operation", paramMap, null);
        } else if (msg.type == 3270) {
            getUserInfo();
        }

        // Permission messages are handled only while the network is available, and only when their
        // content is non-empty JSON that carries msgauth.
        if (mCommonInfoProvider.isNetworkAvailable() && (20481 == msg.type
                || 20482 == msg.type)) {
            Object content = msg.data.get("content");
            if (content != null && !TextUtils.isEmpty(content.toString())) {
                String json = content.toString();
                JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                if (object != null && object.has("msgauth")) {
                    String msgAuth = object.get("msgauth").getAsString();
                    // A dialog appears only when msgauth disagrees with the stored sequence ID:
                    // "0" while a sequence ID exists, or "1" while none exists. Agreeing states
                    // are ignored.
                    if ((TextUtils.equals("0", msgAuth) && !TextUtils.isEmpty(mCommonInfoProvider.getExtraJson().optString("sequenceid"))) ||
                            (TextUtils.equals("1", msgAuth) && TextUtils.isEmpty(mCommonInfoProvider.getExtraJson().optString("sequenceid")))) {
                        String tip;
                        DialogInterface.OnClickListener onClickListener = null;
                        // For "0" the IM session is logged out, and confirming the dialog runs
                        // BackHomeListener. For "1" the dialog has no click action.
                        if (TextUtils.equals("0", msgAuth)) {
                            mainModel.logoutIM(AppContext.getApplication());
                            tip = pageControl.getContext().getString(R.string.wpl_im_permission_cancle);
                            onClickListener = new BackHomeListener();
                        } else {
                            tip = pageControl.getContext().getString(R.string.wpl_im_permission_grant);
                        }
                        // The dialog goes on whichever activity AppManager reports as current,
                        // falling back to the host activity when that is null.
                        Activity activity = AppManager.getInstance().getCurrentActivity();
                        if (activity == null) {
                            activity = pageControl.getActivity();
                        }
                        DialogUtils.showConfirm(activity, pageControl.getContext().getString(R.string.prompt), tip,
                                false, onClickListener);
                        // getUserInfoFinish consumes this flag: it passes it to the IM login and
                        // then clears it.
                        isAuthChange = true;
                        getUserInfo();
                    }
                }
            }
        }
    }

    @Override
    public void showPageFragment() {
        if (mainView != null) {
            // Shows the model's current pages with its default index, so setPageList must run
            // first whenever the list has to be rebuilt.
            mainView.showPageFragment(mainModel.getMainPage(), mainModel.getDefaultIndex());
        }
    }

    @Override
    public void appHotStart() {
        // Only failures are acted on. Code 1010 exits the process once confirmed, codes 1000 and
        // 1003 leave offline mode and log out once confirmed, and every other code is ignored.
        mainModel.appHotStart(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                onAppHotStartSuccess(response);
            }

            public void onAppHotStartSuccess(JsonObject response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // 结束  确定
                if (errorCode == 1010) {
                    DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_data_del), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    });
                }
                // 锁定  确定
                if (errorCode == 1000) {
                    DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_lock), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(false);
                            AppManager.getInstance().logout();
                        }
                    });
                }
                // 禁止登录当前人员  确定
                if (errorCode == 1003) {
                    DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_people_prohibit), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(false);
                            AppManager.getInstance().logout();
                        }
                    });
                }

            }
        });
    }

    /**
     * Appended to the login ID to form the key of a per-user opt-out; a stored "0" stops the tip
     * dialog from showing.
     */
    private static final String SUFFIX_ISSHOWTIP = "_isShowTip";

    @Override
    public void showTipDialog() {
        String loginId = mCommonInfoProvider.getExtraJson().optString("loginid");
        // Read before the request, so the callback compares against the value at call time.
        String isShowTip = ConfigStorage.INSTANCE.getString(loginId + SUFFIX_ISSHOWTIP);
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleTipResult(response);
            }

            public void handleTipResult(JsonObject response) {
                if (response != null) {
                    // For the dialog, face counts as bound only when the server reports it, the
                    // arcface permission is granted and the stored hasface flag is "1". The stored
                    // _isFace value uses the server flag alone.
                    boolean isHasFace = response.has("facebinding") && response.get("facebinding").getAsInt() == 1 && mCommonInfoProvider.hasPermission("arcface")
                            && TextUtils.equals(ConfigStorage.INSTANCE.getString("hasface"), "1");
                    boolean isPhone = response.has("cellphonebinding") && response.get("cellphonebinding").getAsInt() == 1;
                    boolean isFace = response.has("facebinding") && response.get("facebinding").getAsInt() == 1;
                    ConfigStorage.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFace));
                    ConfigStorage.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhone));
                    // The dialog is shown when phone or face is still unbound and the user has not
                    // opted out.
                    if ((!isHasFace || !isPhone) && !TextUtils.equals(isShowTip, "0")) {
                        // The dialog and its listeners are built only on the first show, so later
                        // shows keep the login ID and response captured at that time.
                        if (firstLoginTipDialog == null) {
                            firstLoginTipDialog = new AgreementDialogFragment();
                            firstLoginTipDialog.setOnInitView((dialog, root) -> fillBindWayDialog(isPhone, isHasFace,
                                    loginId, response, (AgreementDialogFragment) dialog, root));
                            // The confirm button is the later action, and the cancel button also
                            // opens security settings. Both store the opt-out only when the dialog
                            // reports isAgreed.
                            firstLoginTipDialog.setConfirmListener(v -> onLaterClick(loginId, v));
                            firstLoginTipDialog.setCancelListener(v -> onSecurityClick(loginId, v));
                        }
                        firstLoginTipDialog.show(activity.getSupportFragmentManager(), "first_dialog");
                    }
                }
            }

            private void fillBindWayDialog(boolean isPhone, boolean isHasFace, String loginId, JsonObject response, AgreementDialogFragment agreementDialog, View view) {
                agreementDialog.getBinding().tvTitle.setText(pageControl.getContext().getString(R.string.wpl_main_info_add));
                // These are two index-aligned lists: arrayList1 holds the explanation and label
                // text, and arrayList holds the icon and background color. Phone is added before
                // face, so a user missing only face gets one row with the face icon.
                ArrayList<Pair<Integer, Integer>> arrayList = new ArrayList<>();
                ArrayList<Pair<String, String>> arrayList1 = new ArrayList<>();
                if (!isPhone) {
                    arrayList1.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_phone_explain),
                            pageControl.getContext().getString(R.string.sms_verification_code)));
                    arrayList.add(new Pair<>(R.mipmap.img_verify_icon_sms, ContextCompat.getColor(pageControl.getContext(),
                            R.color.item_background_FFF0E4)));
                }
                if (!isHasFace) {
                    arrayList1.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_face_explain),
                            pageControl.getContext().getString(R.string.face_verification)));
                    arrayList.add(new Pair<>(R.mipmap.img_verify_icon_face, ContextCompat.getColor(pageControl.getContext(),
                            R.color.item_background_E1EDFE)));
                }

                for (int i = 0; i < arrayList1.size(); i++) {
                    OtherBindWayItemView otherBindWayItemView = new OtherBindWayItemView(pageControl.getContext());
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each row spans the full width and has a 20 dp gap below it.
                    layoutParams.bottomMargin = DensityUtil.dpToPx(pageControl.getContext(), 20.0F);

                    Pair<String, String> stringPair = arrayList1.get(i);
                    Pair<Integer, Integer> integerPair = arrayList.get(i);

                    otherBindWayItemView.setText(stringPair.second);
                    otherBindWayItemView.setTextExplain(stringPair.first);
                    otherBindWayItemView.setBackgroundColor(integerPair.second);
                    Glide.with(pageControl.getContext()).load(integerPair.first).into(otherBindWayItemView.getIvIcon());

                    agreementDialog.getBinding().llContainer.addView(otherBindWayItemView, layoutParams);

                    // The row's icon resource ID doubles as its action key in checkDevice.
                    otherBindWayItemView.setOnClickListener(v -> onBindWayClick(integerPair, loginId, response, v));
                }
            }

            private void onBindWayClick(Pair<Integer, Integer> integerPair, String loginId, JsonObject response, View v) {
                // A missing cellphone field is passed on as an empty string.
                checkDevice(integerPair.first, loginId, response.has("cellphone") ? response.get("cellphone").getAsString() : "");
            }

            private void onLaterClick(String loginId, View v) {
                if (firstLoginTipDialog.isAgreed()) {
                    ConfigStorage.INSTANCE.putString(loginId + SUFFIX_ISSHOWTIP, "0");
                }
                firstLoginTipDialog.dismiss();
            }

            private void onSecurityClick(String loginId, View v) {
                if (firstLoginTipDialog.isAgreed()) {
                    ConfigStorage.INSTANCE.putString(loginId + SUFFIX_ISSHOWTIP, "0");
                }
                firstLoginTipDialog.dismiss();
                PageRouter.getsInstance().build("/activity/securitysetting").navigation();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

            }
        });
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }


    @Override
    public void getAppQuickStart() {
        mainModel.getAppQuickStart(null);
    }

    @Override
    public void checkLoginId() {
        String loginId = mCommonInfoProvider.getExtraJson().optString("loginid");
        // Uses the same lookup as showTipDialog but only refreshes the stored _isFace and _isPhone
        // flags, with no face-permission check and no dialog. Failures are ignored.
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleLoginIdResult(response);
            }

            public void handleLoginIdResult(JsonObject response) {
                if (response != null) {
                    boolean isPhone = response.has("cellphonebinding") && response.get("cellphonebinding").getAsInt() == 1;
                    boolean isFace = response.has("facebinding") && response.get("facebinding").getAsInt() == 1;
                    ConfigStorage.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFace));
                    ConfigStorage.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhone));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

            }
        });
    }

    /**
     * 判断token是否过期
     */
    public void checkToken() {
        // A 401 failure goes to onLogout. Any other failure sends value 0 through delay, which
        // after 500 ms posts 4098 and frees isFree again.
        mainModel.checkToken(AppContext.getApplication(), new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                getUserInfo();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isFree = true;
                if (errorCode == 401 && pageControl != null) {
                    onLogout(errorMsg);
                } else {
                    delay(Observable.just(0), 500);
                }
            }
        });
    }

    public void onLogout(String errorMsg) {
        // Acts only in offline mode. It leaves offline mode and shows a confirm whose button logs
        // out, using the server message or the login-expired text when that message is empty.
        // Online, nothing happens here beyond the isFree reset the caller already did.
        if (mCommonInfoProvider.isOfflineMode() && pageControl != null) {
            mCommonInfoProvider.setOfflineMode(false);
            DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                    TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.login_expire) : errorMsg, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.getInstance().logout();
                        }
                    });

        }
    }

    /**
     * 请求个人信息数据
     */

    public void getUserInfo() {
        // Both outcomes end with getUserInfoFinish and a 500 ms delay of value 0, so isFree is
        // released and fragments are notified even on failure.
        mainModel.requestUserInfo(AppContext.getApplication(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleUserInfo(response);
            }

            public void handleUserInfo(JsonObject response) {
                String json = response.toString();
                // The whole user JSON is stored as the cookie and, when it carries a non-empty
                // loginid, is saved in the login history under that ID.
                mCommonInfoProvider.setCookie(json);
                String loginid = "";
                if (response.has("loginid")) {
                    loginid = response.get("loginid").getAsString();
                }

                if (!TextUtils.isEmpty(loginid)) {
                    LoginHistory.rememberLogin(loginid, json);
                }

                // Runs before getUserInfoFinish, whose loginIm returns at once unless ImSession
                // reports an IM type.
                ImSession.getInstance().detectImType();
                checkModifyInitPwd();

                getUserInfoFinish();

                delay(Observable.just(0), 500);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                getUserInfoFinish();
                delay(Observable.just(0), 500);
            }

        });
    }

    public void getUserInfoFinish() {
        // Skipped after onDestroy. Otherwise it starts the IM login with any pending permission
        // change, then posts 24577 for child fragments.
        if (pageControl != null) {
            //通知子fragment数据返回
            loginIm(isAuthChange);
            isAuthChange = false;
            EventBus.getDefault().post(new EventMessage(24577));
        }
    }

    /**
     * retry is the attempt number handed to the model. A direct call bypasses the isLoginIm guard
     * set by the one-argument overload.
     */
    public void loginIm(Boolean authChanged, int retry) {
        if (pageControl != null) {
            mainModel.loginIM(AppContext.getApplication(), authChanged, retry,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            handleLoginImSuccess(response);
                        }

                        public void handleLoginImSuccess(JsonObject response) {
                            // Posts 3002 and clears the guard, so a later permission change can
                            // start a new login.
                            EventBus.getDefault().post(new EventMessage(3002));
                            isLoginIm = false;
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            // Error codes 0 to 3 are retried after errorCode times 5 s, with retry
                            // set to errorCode + 1. Code 0 retries at once with retry 1, and code
                            // 2 waits 10 s and retries with 3. Any other code ends the chain,
                            // clears isLoginIm and posts 3003.
                            if (errorCode <= 3 && errorCode >= 0) {
                                io.reactivex.disposables.Disposable disposable = Observable.just(errorCode).delay(errorCode * 5000, TimeUnit.MILLISECONDS).map(integer -> {
                                    loginIm(authChanged, errorCode + 1);
                                    return "";
                                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(o -> {

                                }, Throwable::printStackTrace);
                                // After onDestroy the retry timer is disposed at once, which stops
                                // the chain.
                                if (compositeDisposable != null) {
                                    compositeDisposable.add(disposable);
                                } else {
                                    disposable.dispose();
                                }
                            } else {
                                isLoginIm = false;
                                EventBus.getDefault().post(new EventMessage(3003));
                            }

                        }

                    });
        }
    }

    private void loginIm(Boolean authChanged) {
        // isLoginIm allows only one IM login chain at a time. Both the success path and the final
        // failure path clear it. Without an IM there is nothing to log into (the model would fail
        // with code 0 and the retry would run again at once, for ever).
        if (isLoginIm || !ImSession.getInstance().hasImType()) {
            return;
        }
        isLoginIm = true;
        loginIm(authChanged, 0);
    }

    /**
     * The receiver is created once and registered for connectivity broadcasts on the host
     * activity; each call registers it again.
     */
    public void netRecords() {
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        pageControl.getActivity().registerReceiver(netWorkStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // This has to run before pageControl is nulled, because the receiver was registered on
        // that host's activity.
        if (netWorkStateReceiver != null && pageControl != null) {
            pageControl.getActivity().unregisterReceiver(netWorkStateReceiver);
        }
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        // Disposing cancels pending delay and IM retry timers. Callbacks that check pageControl or
        // mainView skip their work once these are null.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }

    }

    @Deprecated
    public void showPrivacy() {
        // With no server URL, the bundled asset page is shown until PrivacyisAgree is "1". With a
        // URL, the dialog reappears whenever the stored agreement differs from it, since agreeing
        // stores the URL itself.
        String servicePrivacy = ConfigStorage.INSTANCE.getString("service_privacy_url");
        String setting = ConfigStorage.INSTANCE.getString("PrivacyisAgree");
        String title = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);

        if (TextUtils.isEmpty(servicePrivacy)) {
            if (!TextUtils.equals(setting, "1")) {
                showLocalPrivacy(title, "file:///android_asset/service_privacy.html", true, servicePrivacy);
            }
        } else if (!TextUtils.equals(servicePrivacy, setting)) {
            showLocalPrivacy(title, servicePrivacy, false, servicePrivacy);
        }
    }

    @Deprecated
    public void showLocalPrivacy(String title, String servicePrivacy, boolean isSetting, String privacy) {
        if (pageControl == null || pageControl.getActivity() == null) {
            return;
        }
        PrivacyDialog privacyDialog = new PrivacyDialog(servicePrivacy, title);
        privacyDialog.setCancelable(false);
        // Agreeing stores "1" for the bundled page or the URL for a server page. Refusing offers
        // to view the policy again, which reruns showPrivacy, or to exit the process.
        privacyDialog.setDismissListener((isAgree) -> {
            if (isAgree) {
                if (isSetting) {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
                } else {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", privacy);
                }
            } else {
                if (activity != null) {
                    DialogUtils.showDialog(activity, activity.getString(R.string.open_privacy_pop_title1), activity.getString(R.string.open_privacy_pop_content), true, activity.getString(R.string.open_privacy_see), activity.getString(R.string.open_privacy_exit), (dialog, which) -> {
                        showPrivacy();
                    }, (dialog, which) -> {
                        System.exit(0);
                    });
                }
            }
        });
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                // The dialog needs a support fragment manager, so a host that is not a
                // FragmentActivity shows nothing.
                if (activity instanceof FragmentActivity) {
                    privacyDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm handler for the IM-withdrawn dialog. If an IM screen, or a person chooser opened
     * from IM, is on the stack, it ends the current applet task and finishes every activity except
     * MainActivity.
     */
    static class BackHomeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> activityList = AppManager.getInstance().getActivityStack();
            boolean isIMRunning = false;
            boolean isChooseOpen = false;
            // Scans from the top of the stack down to index 1, recognising IM screens by package
            // prefix in the local class name.
            for (int i = activityList.size() - 1; i > 0; i--) {
                Activity activity = activityList.get(i);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson")) {
                    if (activity instanceof ChoosePersonActivity) {
                        isChooseOpen = ((ChoosePersonActivity) activity).getOptions().isFromIm();
                    }
                }

                if (activity.getLocalClassName().contains("com.kook") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    isIMRunning = true;
                }
            }

            if (isIMRunning || isChooseOpen) {
                // 处理小程序
                AppletManager.finishCurrentTask();
                for (Activity activity : activityList) {
                    // 只保留主界面,其他都关闭
                    if (activity != null && !activity.isFinishing()) {
                        if (!(activity instanceof MainActivity)) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查设备
     */
    public void checkDevice(int resource_id, String userKey, String phone) {
        LogFacade.verbose(() -> phone);
        // Reached only from a dialog row, so firstLoginTipDialog is already set. It is dismissed
        // before either branch runs.
        firstLoginTipDialog.dismiss();
        // The icon resource ID chosen in fillBindWayDialog selects the branch; any other ID only
        // dismisses the dialog.
        if (resource_id == R.mipmap.img_verify_icon_sms) {  //手机绑定
            // Opens the mobile edit page prefilled with the stored mobile value, using request
            // code 2.
            PageRouter.getsInstance().build("/activity/personalinfoedit")
                    .withString("pageTitle", pageControl.getContext().getString(R.string.wpl_main_phone_add_title))
                    .withString("text", ConfigStorage.INSTANCE.getString(userKey + "_mobile"))
                    .withString("key", "mobile")
                    .navigation(pageControl.getContext(), 2);
        } else if (resource_id == R.mipmap.img_verify_icon_face) {//人脸识别绑定
            // Face registration goes through the plugin router with the user's login ID and
            // display name. A non-null response stores _isFace as "true", and a failure shows an
            // error message.
            Map<String, String> map = new HashMap<>(3);
            map.put("method", "registerface");
            map.put("uuid", mCommonInfoProvider.getExtraJson().optString("loginid"));
            map.put("name", mCommonInfoProvider.getExtraJson().optString("displayname"));
            map.put("version", "8.2.0");
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "arcface.provider.operation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (response != null) {
                        //人脸注册成功后记录已绑定
                        ConfigStorage.INSTANCE.putString(mCommonInfoProvider.getExtraJson().optString("loginid") + "_isFace", "true");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    pageControl.showMessage(pageControl.getContext().getString(R.string.wpl_main_face_add_error));
                }
            });
        }
    }

    /**
     * Each caller here emits 0 or 1, and any other value passes through with no effect. The map
     * runs after the delay, off the main thread.
     */
    public void delay(Observable<Integer> observable, long time) {
        io.reactivex.disposables.Disposable disposable = observable
                .delay(time, TimeUnit.MILLISECONDS)
                .map(integer -> {
                    // 0 posts 4098 and 1 posts 4102, and both free isFree for the next user check.
                    if (integer == 0 || integer == 1) {
                        if (integer == 0) {
                            EventBus.getDefault().post(new EventMessage(4098));
                        } else {
                            EventBus.getDefault().post(new EventMessage(4102));
                        }
                        //可重新获取用户信息
                        isFree = true;
                        // Only the first 0 or 1 after construction posts 4097, carrying the
                        // default tab's bartxtcolor and android values.
                        if (isFirst) {
                            isFirst = false; //第二次不再发
                            List<TabsBean> list = mainModel.getMainPage();
                            if (list != null) {
                                TabsBean tb = list.get(mainModel.getDefaultIndex());
                                EventMessage msg = new EventMessage(4097);
                                Map<String, Object> map = new HashMap<>();
                                map.put("bartxtcolor", tb.bartxtcolor);
                                map.put("android", tb.android);
                                msg.data = map;
                                EventBus.getDefault().post(msg);
                            }
                        }

                    }
                    return "";
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        // Once onDestroy has set the composite to null, the new timer is cancelled at once instead
        // of being kept.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        } else {
            disposable.dispose();
        }
    }
}
