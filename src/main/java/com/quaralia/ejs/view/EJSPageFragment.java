/*
 * Hosts a web page either as a full screen or inside a card. newInstance packs an EJSBean into the
 * argument bundle, after letting an optional IEjsUrlProvider rewrite its URL and letting an
 * ejs_pagestyle query value override its page style. onViewCreated reads the bean back and writes
 * enter records for the page's app. It then calls initNavigator, which styles the nav bar from URL
 * query values, and initView, which wires the web view and creates the EJSWebPageController.
 * Finally loadPage starts that controller. Lifecycle, nav bar, search and permission callbacks are
 * forwarded to the controller, so most handlers depend on initView having found a web view and
 * created it.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.parser.NavParamParser;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.h5applets.widget.IntroduceDialog;
import com.quaralia.ejs.net.DetailRequests;
import com.quaralia.ejs.service.IEPTH5NavRightProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.control.SearchBarController;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;
import com.quaralia.ui.widget.card.CardContainer;
import com.quaralia.ui.widget.epth5.EPTH5NavMoreListener;
import com.quaralia.ui.widget.epth5.EPTH5NavMoreView;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ejs页面加载
 */
public class EJSPageFragment extends BaseActivity implements EJSPageHost {

    /**
     * Argument key for hiding the nav bar back icon. initView reads it with a default of true, so
     * a bundle built without newInstance hides the icon.
     */
    public static final String HIDE_NBBACK = "hideNbBack";
    /**
     * Looked up once when the class loads and may be null, which onClickMore checks before use.
     */
    private static final IEPTH5NavRightProvider iepth5NavRightProvider = ServiceLocator.findService(IEPTH5NavRightProvider.class);
    /**
     * Removed from the layout in card mode, yet the setSwipeRefresh* methods call it without a
     * null check.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Passes hideNbBack false, so initView shows the back icon unless the nav controller is a
     * SearchPageControl.
     */
    public static EJSPageFragment newInstance(EJSBean bean) {
        return newInstance(bean, false);
    }

    /**
     * Changes the passed bean itself: its pageUrl may be rewritten and its pageStyle overwritten.
     */
    public static EJSPageFragment newInstance(EJSBean bean, boolean hideNbBack) {
        EJSPageFragment fragment = new EJSPageFragment();
        Bundle bundle = new Bundle();
        int pageStyle = bean.pageStyle;
        IEjsUrlProvider urlProvider = ServiceLocator.findService(IEjsUrlProvider.class);
        if (urlProvider != null) {
            // Rewritten before parsing, so style detection reads the intercepted URL.
            bean.pageUrl = urlProvider.interceptPageUrl(bean.pageUrl);
        }
        //兼容页面风格ejs_pagestyle参数
        Uri uri = Uri.parse(bean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String pStyle = uri.getQueryParameter("ejs_pagestyle");
            if (TextUtils.isEmpty(pStyle) && bean.pageUrl.contains("#")) {
                Uri moreInfo = Uri.parse(uri.getFragment());
                if (moreInfo.isHierarchical()) {
                    pStyle = moreInfo.getQueryParameter("ejs_pagestyle");
                }
            }
            if (!TextUtils.isEmpty(pStyle)) {
                // The bean's current style is passed as the fallback for text that does not parse
                // as an int.
                pageStyle = StringUtil.toIntWithDefault(pStyle, pageStyle);
            }
        }
        // Written both as an int argument and into the bean, so the two stay equal.
        bundle.putInt("pageStyle", pageStyle);
        bean.pageStyle = pageStyle;
        bundle.putSerializable("bean", bean);
        //是否隐藏页面左上角返回
        bundle.putBoolean(HIDE_NBBACK, hideNbBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ProgressBar pb;
    protected EJSBean bean;
    protected EJSWebView wv;
    protected SearchBarController searchBar;
    protected EJSWebPageController control;
    /**
     * 当前页面所属卡片
     */
    public CardContainer cardView;
    protected RelativeLayout rlRoot;
    /**
     * 卡片最小高度
     */
    public int minHeight;
    /**
     * 卡片最大高度
     */
    public int maxHeight;
    public String ejsReserveStatusbar = null;
    protected boolean reservedStatusbar = false;
    // H5小程序宿主
    protected Epth5AppletsWebLoader epth5AppletsWebLoader = null;

    private EPTH5NavMoreView epth5NavRightView;

    /**
     * The card fields are set on the instance rather than in the bundle. A non-null cardView
     * switches initView, initNavigator and onNbRight to card behaviour.
     */
    public static EJSPageFragment newInstance(EJSBean bean, int minHeight, int maxHeight, CardContainer cardView) {
        EJSPageFragment fragment = newInstance(bean);
        fragment.cardView = cardView;
        fragment.minHeight = minHeight;
        fragment.maxHeight = maxHeight;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must be set before initView's findViewById calls.
        setLayout(R.layout.ejs_fragment);
        bean = (EJSBean) getArguments().getSerializable("bean");

        if (bean != null) {
            //如果没获取到appinfo，从daily recording里面根据key获取
            if (TextUtils.isEmpty(bean.h5appguid) && !TextUtils.isEmpty(bean.pageUrl)) {
                String appInfo = ConfigStorage.INSTANCE.getString("ejs-dr-appinfo");
                if (!TextUtils.isEmpty(appInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(appInfo);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (bean.pageUrl.contains(key)) {
                                bean.h5appguid = jsonObject.optString(key);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Two writes go out through the plugin router: a type "2" record holding the guid, and
            // a type "8" record holding an "enter" event as JSON. actionguid is this instance's
            // hashCode, matching the "exit" record in onDestroyView.
            if (!TextUtils.isEmpty(bean.h5appguid)) {
                Map<String, String> params = new HashMap<>();
                params.put("method", "write");
                params.put("log", bean.h5appguid);
                params.put("type", "2");
                PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", params, null);

                Map<String, String> enterParams = new HashMap<>();
                enterParams.put("actionguid", String.valueOf(hashCode()));
                enterParams.put("action", "enter");
                enterParams.put("appid", bean.h5appguid);
                enterParams.put("time", String.valueOf(System.currentTimeMillis()));
                Map<String, String> eParams = new HashMap<>();
                eParams.put("method", "write");
                eParams.put("log", new Gson().toJson(enterParams));
                eParams.put("type", "8");
                PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", eParams, null);
            }
        }
        // initNavigator runs before initView and reads bean.pageUrl. loadPage then needs the
        // control that initView creates.
        initNavigator();
        initView();

        loadPage();
    }

    /**
     * The controller is driven in a fixed order: loadPage, then onCreated, then onPageInit.
     */
    public void loadPage() {
        control.loadPage();
        control.onCreated();
        control.onPageInit();
    }

    /**
     * Finds the progress bar and web view and appends any customUserAgent to the existing user
     * agent string. Exceptions here are printed. If no web view is found, it returns early,
     * leaving swipeRefreshLayout and control unset.
     */
    protected void initView() {
        pb = findViewById(R.id.pb);
        try {
            wv = findViewById(R.id.wv);
            //处理自定义userAgent
            if (bean != null && !TextUtils.isEmpty(bean.customUserAgent) && wv != null) {
                WebSettings settings = wv.getSettings();
                if (settings != null) {
                    settings.setUserAgentString(settings.getUserAgentString() + bean.customUserAgent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wv == null) {
            return;
        }
        rlRoot = findViewById(R.id.llContent);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // In card mode, pull-to-refresh is dropped. The web view goes straight into rlRoot at
        // minHeight, and addView would throw if the view still had a parent.
        if (cardView != null) {
            swipeRefreshLayout.removeAllViews();
            rlRoot.removeView(swipeRefreshLayout);

            rlRoot.setMinimumHeight(minHeight);
            ViewGroup.LayoutParams params = wv.getLayoutParams();
            params.height = minHeight;
            wv.setLayoutParams(params);

            rlRoot.addView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Outside cards, pull-to-refresh starts disabled until the page calls
            // setSwipeRefreshEnable. A pull fires the swipe-refresh JS event.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    control.jsEventDispatcher.fireSwipeRefresh();
                }
            });
        }
        // Created after the layout changes, so the controller receives the web view in its final
        // parent.
        control = new EJSWebPageController(this, bean, wv);
        if (cardView == null) {
            //初始化SearchBarController
            if (pageControl != null && !(pageControl.getNbController() instanceof SearchPageControl)) {
                searchBar = new SearchBarController(pageControl);
                searchBar.hide();
            }
        }

        NavBarControl navController = pageControl.getNbController();
        //隐藏nav分隔线
        if (navController != null) {
            navController.hideDivider();
        }
        Bundle args = getArguments();
        if (args != null) {
            // When hideNbBack is true, the back icon is hidden. When it is false, the icon is
            // still hidden for a SearchPageControl and shown otherwise.
            boolean hideNbBack = args.getBoolean(HIDE_NBBACK, true);
            if (navController != null) {
                if (hideNbBack) {
                    navController.hideBackIcon();
                } else {
                    if (navController instanceof SearchPageControl) {
                        navController.hideBackIcon();
                    } else {
                        navController.showBackIcon();
                    }

                }
            }
        }
    }

    @Override
    public CardContainer getCardView() {
        return cardView;
    }

    @Override
    public PageHost getPageControl() {
        return pageControl;
    }

    @Override
    public EJSWebPageController getWebloaderControl() {
        return control;
    }

    @Override
    public EJSWebView getEjsWebView() {
        return wv;
    }

    /**
     * 外部往页面传参
     *
     * @param bean
     */
    public void setEJSBean(EJSBean bean) {
        this.bean = bean;
    }

    @Override
    public SearchBarController getSearchBar() {
        return searchBar;
    }

    @Override
    public EJSBean getEJSBean() {
        return bean;
    }

    @Override
    public ProgressBar getProgressBar() {
        return pb;
    }

    @Override
    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void setSwipeRefreshColor(int color) {
        swipeRefreshLayout.setColorSchemeColors(color);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (control != null) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the controller's own permission request code goes to the controller; every other
        // result goes to the superclass.
        if (requestCode == EJSWebPageController.requestCodePermission && control != null) {
            control.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (control != null) {
            control.onPageResume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (control != null) {
            control.onPageStart();
        }
    }

    @Override
    public void onPause() {
        // The controller pauses before the superclass does.
        if (control != null) {
            control.onPagePause();
        }

        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Writes the "exit" record that pairs with the "enter" record from onViewCreated through
        // the shared hashCode actionguid.
        if (bean != null && !TextUtils.isEmpty(bean.h5appguid)) {
            Map<String, String> enterParams = new HashMap<>();
            enterParams.put("actionguid", String.valueOf(hashCode()));
            enterParams.put("action", "exit");
            enterParams.put("appid", bean.h5appguid);
            enterParams.put("time", String.valueOf(System.currentTimeMillis()));
            Map<String, String> eParams = new HashMap<>();
            eParams.put("method", "write");
            eParams.put("log", new Gson().toJson(enterParams));
            eParams.put("type", "8");
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", eParams, null);
        }

        if (wv != null) {
            wv.removeAllViews();
        }
        if (introduceDialog != null) {
            introduceDialog.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The controller is destroyed before super.onDestroy. Both references are then cleared, so
        // later callbacks that check control skip it.
        if (control != null) {
            control.destroy();
        }

        super.onDestroy();

        if (pageControl != null) {
            pageControl = null;
        }

        if (control != null) {
            control = null;
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Cards receive the indexed click event; full pages receive the plain right-button event.
        if (cardView != null) {
            control.jsEventDispatcher.fireClickNbRightIndexed(index);
        } else {
            control.jsEventDispatcher.fireClickNbRight(index);
        }
    }

    /**
     * Pins the web view to a pixel height and turns off its scrolling and scroll bars, so the
     * container decides its size. Requires initView to have found wv.
     */
    public void setFixedHeight(int pix) {
        ViewGroup.LayoutParams params = wv.getLayoutParams();
        params.height = pix;
        wv.setLayoutParams(params);
        wv.setScrollContainer(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // A left button tagged "close" skips the page's JS and goes straight to the base back
        // action.
        if (v.getTag() != null && "close".equals(v.getTag().toString())) {
            super.onNbBack();
        } else {
            control.jsEventDispatcher.fireClickNbLeft();
        }
    }

    @Override
    public void onNbTitle(View v) {
        super.onNbTitle(v);
        control.jsEventDispatcher.fireClickNbTitle(0);
    }

    @Override
    public void onNbBack() {
        if (control != null) {
            // If the page registered an OnClickNbBack callback, back is left to JS; otherwise
            // onDoBack steps history or closes. With no controller and no activity, the applets
            // loader handles back.
            if (control.jsEventDispatcher.hasCallback("OnClickNbBack")) {
                control.jsEventDispatcher.fireClickNbBack();
            } else {
                onDoBack();
            }
        } else {
            if (getActivity() == null) {
                if (epth5AppletsWebLoader != null) {
                    epth5AppletsWebLoader.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onNbBack can pass back presses to the applets host.
        if (context instanceof Epth5AppletsWebLoader) {
            epth5AppletsWebLoader = (Epth5AppletsWebLoader) context;
        }

    }

    /**
     * token登录方式下，如果历史记录中包含oauth2登录页，则直接关闭页面
     */
    public void onDoBack() {
        // In "token" mode, if any page in the controller's history contains "/mobileoauth2login",
        // the page closes through the base back action instead of stepping back to it.
        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        String ver = commonInfoProvider.getOsVersion();
        if (TextUtils.equals("token", ver)) {
            boolean has = false;
            for (String url : control.webViewCallbacks.getPageHistory()) {
                if (url.contains("/mobileoauth2login")) {
                    has = true;
                    break;
                }
            }
            if (has) {
                super.onNbBack();
                return;
            }
        }

        if (wv != null) {
            // History entries equal to the controller's blankUrl are stepped over first. Then one
            // more goBack is taken if possible; otherwise the page closes.
            while (wv.canGoBack() && TextUtils.equals(EJSWebPageController.blankUrl, wv.getUrl())) {
                wv.goBack();
            }
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                super.onNbBack();
            }
        }
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        Map<String, Object> search = new HashMap<>();
        // Clearing the search sends an empty keyword to the page.
        search.put("keyword", "");
        control.jsEventDispatcher.fireSearch(search);

    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled again. Example: a'b\ becomes a\'b\\.
        String word = keyword.replace("\\", "\\\\").replace("'", "\\'");
        Map<String, Object> search = new HashMap<>();
        search.put("keyword", word);
        control.jsEventDispatcher.fireSearch(search);

    }

    @Override
    public void initNavigator() {

        // The options are read from the part after '#' whenever it is non-empty; newInstance
        // instead tries the main query first. Cards skip nav bar styling and status bar handling,
        // but all pages get the web view background.
        if (bean.pageUrl == null) {
            return;
        }
        Uri uri = Uri.parse(bean.pageUrl);
        if (!TextUtils.isEmpty(bean.pageUrl) && bean.pageUrl.contains("#") && !TextUtils.isEmpty(uri.getFragment())) {
            uri = Uri.parse(uri.getFragment());
        }

        if (getCardView() == null) {
            if (pageControl != null && uri != null && uri.isHierarchical()) {
                //重设导航栏颜色
                if (pageControl.getNbController() != null) {
                    // Quotes are stripped, and only 6- or 8-character values are applied. The new
                    // theme copies the images of the current theme and uses pageUrl as its id. A
                    // dark colour such as "333333" gives a white back icon and white text and
                    // calls setFullScreen(false). A light colour keeps the current theme's icon
                    // and text colours and calls setFullScreen(true).
                    String navColor = new NavParamParser().getQueryParam(uri, "ejs_nav_bgcolor");
                    if (!TextUtils.isEmpty(navColor)) {
                        navColor = navColor.replace("\"", "");
                        int len = navColor.length();
                        if (len == 6 || len == 8) {
                            ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme();
                            ThemeBean newBean = new ThemeBean();
                            newBean.otherImage = themeBean.otherImage;
                            newBean.otherImage2 = themeBean.otherImage2;
                            newBean.themeId = bean.pageUrl;
                            newBean.topbarBackground = "#" + navColor;
                            if (isDark(navColor)) {
                                newBean.topbarBackImage = R.drawable.ic_nav_back;
                                newBean.topbarButtonTextColor = R.color.white;
                                newBean.topbarTitleTextColor = R.color.white;
                                pageControl.setFullScreen(false);
                                // Saved for loadEpth5Menu, which builds its menu in the matching
                                // style.
                                isDark = true;
                            } else {
                                newBean.topbarBackImage = themeBean.topbarBackImage;
                                newBean.topbarButtonTextColor = themeBean.topbarButtonTextColor;
                                newBean.topbarTitleTextColor = themeBean.topbarTitleTextColor;
                                pageControl.setFullScreen(true);
                                isDark = false;
                            }
                            pageControl.getNbController().applyTheme(newBean);
                        }
                    }
                    //是否自动触发语音输入
                    String isSpeech = uri.getQueryParameter("ejs_show_speech");
                    // With "1", the speech permission and a SearchPageControl, the voice button is
                    // clicked 200 ms later.
                    if (TextUtils.equals("1", isSpeech)) {
                        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
                        final boolean hasPermission = commonInfoProvider.hasPermission("speech");
                        if (hasPermission && pageControl.getNbController() instanceof SearchPageControl) {
                            ((SearchPageControl) pageControl.getNbController()).voiceButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        ((SearchPageControl) pageControl.getNbController()).voiceButton.callOnClick();
                                    }
                                }
                            }, 200);
                        }
                    }
                    //是否展示导航栏底部分割线
                    String navLine = uri.getQueryParameter("ejs_nav_line");
                    // "0" hides the nav bar divider.
                    if (TextUtils.equals("0", navLine)) {
                        pageControl.getNbController().hideDivider();
                    }
                    //设置title
                    String title = uri.getQueryParameter("ejs_pagetitle");
                    if (!TextUtils.isEmpty(title)) {
                        // The page title goes into the nav bar's left text.
                        pageControl.setLeftText(title);
                    }
                    String isTransparent = uri.getQueryParameter("ejs_nav_istransparent");
                    if ("1".equals(isTransparent)) {
                        // A value of "1" makes the page host refresh its data.
                        pageControl.refreshData();
                    }
                }
            }

            initUriReserveStatusbar(uri);
        }
        initWvBgColor(uri);
    }

    /**
     * Stores the flag that reserveStatusbar checks. A page with style -1 asks for the reservation
     * at once, but it takes effect only when the flag is "1".
     */
    protected void initUriReserveStatusbar(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        ejsReserveStatusbar = uri.getQueryParameter("ejs_reserve_statusbar");

        //页面样式为-1的页面在初次加载时保留状态栏
        if (bean.pageStyle == -1) {
            reserveStatusbar(true);
        }
    }

    /**
     * Accepts only a six-digit hex value, prefixed with '#' and applied to the parent of the
     * host's root view. A null uri or invalid hex is caught and printed.
     */
    protected void initWvBgColor(Uri uri) {
        try {
            String color = uri.getQueryParameter("ejs_wv_bgcolor");
            if (color != null && color.length() == 6) {
                color = "#" + color;
                ViewParent parent = pageControl.getRootView().getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setBackgroundColor(Color.parseColor(color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reserveStatusbar(boolean reserved) {
        // Top padding grows by the status bar height once, guarded by reservedStatusbar. It is
        // removed only if the padding still covers that height. Example: with padding 0 and a 72
        // px status bar, reserving gives 72 and releasing returns to 0.
        if (TextUtils.equals(ejsReserveStatusbar, "1") && pageControl != null) {
            int marginTop = DeviceUtil.getStatusBarHeight(pageControl.getActivity());
            View rootView = pageControl.getRootView();
            if (reserved && !reservedStatusbar) {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + marginTop, rootView.getPaddingRight(), rootView.getPaddingBottom());
                reservedStatusbar = true;
            } else if (!reserved && rootView.getPaddingTop() >= marginTop && reservedStatusbar) {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() - marginTop, rootView.getPaddingRight(), rootView.getPaddingBottom());
                reservedStatusbar = false;
            }

        }
    }

    /**
     * 下拉刷新控制
     */
    public boolean pullRefresh() {
        // Returns false when no controller exists.
        if (control != null) {
            return control.onPullRefresh();
        } else {
            return false;
        }
    }

    private boolean isDark = false;

    @Override
    public void loadEpth5Menu() {
        // The menu is built once, centred in a wrapper added to the nav bar view. The wrapper is
        // aligned top-right, 50 dp tall, with the status bar height as top margin and 10 dp as
        // right margin. The casts assume a FrmBaseActivity and a RelativeLayout nav bar.
        if (epth5NavRightView == null) {
            epth5NavRightView = new EPTH5NavMoreView(getActivity(), isDark, new EPTH5NavMoreListener() {

                @Override
                public void onClickClose() {

                }

                @Override
                public void onClickMore() {
                    if (iepth5NavRightProvider != null) {
                        // The stored app key and the child fragment manager are handed to the
                        // provider.
                        iepth5NavRightProvider.onEPTH5NavRightClick(getActivity(), ConfigStorage.INSTANCE.getString("showh5detailfromappkey"), getChildFragmentManager());
                    }
                }
            });

            FrmBaseActivity activity = (FrmBaseActivity) getPageControl().getActivity();
            FrameLayout layout = new FrameLayout(activity);
            FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flayout.gravity = Gravity.CENTER;
            layout.addView(epth5NavRightView, flayout);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(50));
            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lParams.topMargin = DeviceUtil.getStatusBarHeight(activity);
            lParams.rightMargin = DensityUtil.dpToPx(activity, 10);
            ((RelativeLayout) activity.pageControl.getNavBarView()).addView(layout, lParams);
        }
    }

    @Override
    public EPTH5NavRightView getEpth5NavRightView() {
        return epth5NavRightView;
    }

    public IntroduceDialog introduceDialog;

    /**
     * Needs a stored app key. The detail request runs through the loading transformer, and errors
     * are ignored.
     */
    public void showDialog() {
        String appKey = ConfigStorage.INSTANCE.getString("showh5detailfromappkey");
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, "")) {
            return;
        }
        io.reactivex.Observable observable = DetailRequests.getAppDetailByKey(appKey);
        if (observable != null) {
            observable.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {

                @Override
                protected void onSuccess(Object data) {
                    showIntroduceDialog((JsonObject) data);

                }

                protected void showIntroduceDialog(JsonObject data) {
                    // The first dialog is kept, so later calls show the data fetched the first
                    // time.
                    if (introduceDialog == null) {
                        introduceDialog = IntroduceDialog.newInstance(data);
                    }
                    if (introduceDialog != null) {
                        introduceDialog.show(getChildFragmentManager(), "epth_introduce_dialog");
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject data) {
                }
            });
        }
    }

    /**
     * Uses the last six hex digits as RGB, so a leading '#' or two alpha digits are ignored.
     * Shorter input counts as light, and so does non-hex input. For example, "333333" gives 51 ×
     * 1.0 = 51, which is dark; "FFFF00" gives 255 × 0.886 ≈ 225.9, which is light.
     */
    protected boolean isDark(String colorHexValue) {
        if (colorHexValue.length() >= 6) {
            colorHexValue = colorHexValue.substring(colorHexValue.length() - 6);
            String r = colorHexValue.substring(0, 2);
            String g = colorHexValue.substring(2, 4);
            String b = colorHexValue.substring(4, 6);
            try {
                // Weighted sum of the channels compared with 192; anything below counts as dark.
                double threshold = Integer.parseInt(r, 16) * 0.299 +
                        Integer.parseInt(g, 16) * 0.587 +
                        Integer.parseInt(b, 16) * 0.114;
                if (threshold >= 192) {//颜色浅
                    return false;
                }
            } catch (Exception e) {
                // 非法颜色值按浅色处理
                return false;
            }
            return true;//颜色深
        } else {
            return false;//颜色浅
        }
    }
}
