/*
 * Hosts an EJS web page in a WebView, either as a full page with pull-to-refresh and a themed
 * navigation bar, or embedded in a card container with given heights. newInstance works out the
 * page style from the URL and packs the bean into the arguments. onViewCreated restores the bean,
 * writes the enter usage logs, then runs initNavigator, initView and loadPage in that order, since
 * initView creates the EJSWebPageController that loadPage and later callbacks use. Navigation bar
 * clicks, search, back presses, lifecycle events and permission results are forwarded to that
 * controller or its JS event dispatcher, and onDestroyView writes the matching exit log.
 */
package com.quaralia.workarea.project.widget.webcard;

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

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.parser.NavParamParser;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.h5applets.widget.IntroduceDialog;
import com.quaralia.ejs.net.DetailRequests;
import com.quaralia.ejs.service.IEPTH5NavRightProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ejs.view.EJSPageHost;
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
import com.quaralia.ui.widget.epth5.EPTH5NavMoreView;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;
import com.quaralia.ui.widget.epth5.EPTH5NavMoreListener;
import com.quaralia.workarea.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通 ejs 容器页面
 */
public class EJSFragment extends BaseActivity implements EJSPageHost {

	/**
	 * 该页面的javascript桥接控制器
	 */
	protected EJSWebPageController control;
	/**
	 * h5容器组件
	 */
	protected SZWebView wv;
	/**
	 * 进度条
	 */
	protected ProgressBar pb;

	/**
	 * Created only in full-page mode when the navigation controller is not already a
	 * SearchPageControl, so getSearchBar can return null.
	 */
	protected SearchBarController searchBar;

	/**
	 * Restored from the "bean" argument in onViewCreated, where h5appguid may also be filled in
	 * from stored config.
	 */
	protected EJSBean bean;
	/**
	 * Raw value of the ejs_reserve_statusbar URL parameter; reserveStatusbar acts only when it
	 * equals "1".
	 */
	public String ejsReserveStatusbar = null;
	/**
	 * True while the status bar height is added to the root view's top padding, so padding is
	 * never added twice or removed when it was not added.
	 */
	protected boolean reservedStatusbar = false;
	protected RelativeLayout rlRoot;
	/**
	 * Set in onAttach only when the host context is an Epth5AppletsWebLoader; onNbBack uses it as
	 * a fallback when there is no controller.
	 */
	protected Epth5AppletsWebLoader epth5AppletsWebLoader = null;

	/**
	 * 卡片容器
	 */
	public CardContainer cardView;
	/**
	 * 下拉刷新
	 */
	protected SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * 卡片最小高度
	 */
	public int minHeight;
	/**
	 * 卡片最大高度
	 */
	public int maxHeight;
	/**
	 * Argument key for hiding the back icon; initView treats a missing key as true.
	 */
	public static final String HIDE_NBBACK = "hideNbBack";

	/**
	 * Keeps the back icon visible by passing hideNbBack as false.
	 */
	public static EJSFragment newInstance(EJSBean bean) {
		return newInstance(bean, false);
	}

	/**
	 * The bean itself is mutated here, so the caller's instance also sees the rewritten pageUrl
	 * and the final pageStyle.
	 */
	public static EJSFragment newInstance(EJSBean bean, boolean hideNbBack) {
		EJSFragment fragment = new EJSFragment();
		Bundle args = new Bundle();
		int pagestyle = bean.pageStyle;
		//支持提供了IEjsUrlProvider后可以这里处理pageUrl再解析
		IEjsUrlProvider urlProvider = ServiceLocator.findService(IEjsUrlProvider.class);
		// An optional IEjsUrlProvider may rewrite pageUrl before any parameter is read from it.
		if (urlProvider != null) {
			bean.pageUrl = urlProvider.interceptPageUrl(bean.pageUrl);
		}
		Uri uri = Uri.parse(bean.pageUrl);
		if (uri != null && uri.isHierarchical()) {
			String ejs_pagestyle = uri.getQueryParameter("ejs_pagestyle");
			// Hash-routed URLs such as "index.html#/p?ejs_pagestyle=-1" keep their parameters
			// after '#', which Uri stores as the fragment, so the fragment is parsed again as its
			// own URI and read only when the query had no value.
			if (TextUtils.isEmpty(ejs_pagestyle) && bean.pageUrl.contains("#")) {
				//hash 取参
				Uri fragUri = Uri.parse(uri.getFragment());
				if (fragUri.isHierarchical()) {
					ejs_pagestyle = fragUri.getQueryParameter("ejs_pagestyle");
				}
			}
			if (!TextUtils.isEmpty(ejs_pagestyle)) {
				// The bean's current style is passed as the default, so with pageStyle 0 the URL
				// above yields -1, while a missing parameter keeps 0.
				pagestyle = StringUtil.toIntWithDefault(ejs_pagestyle, pagestyle);
			}
		}
		args.putInt("pageStyle", pagestyle);
		bean.pageStyle = pagestyle;
		// onViewCreated reads the bean back under the same "bean" key.
		args.putSerializable("bean", bean);
		args.putBoolean(HIDE_NBBACK, hideNbBack);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 使用卡片
	 *
	 * @param bean
	 * @param minHeight
	 * @param maxHeight
	 * @param cardView
	 */
	public static EJSFragment newInstance(EJSBean bean, int minHeight, int maxHeight, CardContainer cardView) {
		// The card settings are set on the instance fields, not in the arguments bundle; initView
		// checks cardView to choose the card layout.
		EJSFragment result = EJSFragment.newInstance(bean);
		result.cardView = cardView;
		result.minHeight = minHeight;
		result.maxHeight = maxHeight;
		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout must be set before initView looks up the progress bar, WebView and
		// containers.
		setLayout(R.layout.sz_ejs_fragment);
		bean = (EJSBean) getArguments().getSerializable("bean");
		if (bean != null) {
			// With no app guid, the stored "ejs-dr-appinfo" JSON object is scanned; its keys are
			// matched as substrings of pageUrl and the first match, in the JSON's key order,
			// supplies the guid. Malformed JSON is only printed, and the guid stays empty.
			if (TextUtils.isEmpty(bean.h5appguid) && !TextUtils.isEmpty(bean.pageUrl)) {
				ConfigStorage configStorage = ConfigStorage.INSTANCE;
				String appInfo = configStorage.getString("ejs-dr-appinfo");
				if (!TextUtils.isEmpty(appInfo)) {
					try {
						JSONObject jsonObject = new JSONObject(appInfo);
						Iterator<String> keyIt = jsonObject.keys();
						while (keyIt.hasNext()) {
							String key = keyIt.next();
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

			// Two local log records go through the plugin router: type 2 carries the guid, and
			// type 8 carries an "enter" action serialized as JSON. actionguid is this instance's
			// hashCode, the same value onDestroyView uses for the "exit" record, which pairs the
			// two.
			if (!TextUtils.isEmpty(bean.h5appguid)) {
				Map<String, String> mapParam = new HashMap<>();
				mapParam.put("method", "write");
				mapParam.put("log", bean.h5appguid);
				mapParam.put("type", "2");
				PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", mapParam, null);

				Map<String, String> mapParam1 = new HashMap<>();
				Map<String, String> mapParam2 = new HashMap<>();
				mapParam2.put("actionguid", String.valueOf(this.hashCode()));
				mapParam2.put("action", "enter");
				mapParam2.put("appid", bean.h5appguid);
				mapParam2.put("time", String.valueOf(System.currentTimeMillis()));
				mapParam1.put("method", "write");
				mapParam1.put("log", new Gson().toJson(mapParam2));
				mapParam1.put("type", "8");
				PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", mapParam1, null);
			}
		}

		// loadPage depends on the controller that initView creates, so this order must be kept.
		initNavigator();
		initView();
		loadPage();
	}

	/**
	 * Loads the page, then fires the created and page-init hooks, in that order.
	 */
	public void loadPage() {
		control.loadPage();
		control.onCreated();
		control.onPageInit();
	}

	protected void initView() {
		pb = findViewById(R.id.pb);
		//添加并初始化了自定义wv组件
		try {
			this.wv = findViewById(R.id.wv);
			if (this.bean != null && !TextUtils.isEmpty(bean.customUserAgent) && this.wv != null) {
				WebSettings webSettings = wv.getSettings();
				if (webSettings != null) {
					//追加ua
					webSettings.setUserAgentString(webSettings.getUserAgentString() + bean.customUserAgent);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Without a WebView the rest of the setup is skipped, so the controller, search bar and
		// back icon are not set up.
		if (wv == null) {
			//初始化wv组件失败
			return;
		}
		//支持卡片
		rlRoot = findViewById(R.id.llContent);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		// Card mode moves the WebView out of the swipe layout and directly into the root, which
		// has no pull-to-refresh. The root's minimum height and the WebView's starting height are
		// both set to minHeight.
		if (cardView != null) {
			swipeRefreshLayout.removeAllViews();
			rlRoot.removeView(swipeRefreshLayout);
			rlRoot.setMinimumHeight(minHeight);

			//设置最小高度
			ViewGroup.LayoutParams params = wv.getLayoutParams();
			params.height = minHeight;
			wv.setLayoutParams(params);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rlRoot.addView(wv, layoutParams);
		} else {
			//初始化
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setOnRefreshListener(
					() -> {
						//下拉刷新了
						control.jsEventDispatcher.fireSwipeRefresh();
					}
			);
		}

		// Bound to the WebView found above, so it has to be created after the layout lookup.
		control = new EJSWebPageController(this, bean, wv);
		if (cardView == null) {
			// A search bar is added only when the navigation controller is not already a search
			// page, and it stays hidden until the page shows it.
			if (pageControl != null && !(pageControl.getNbController() instanceof SearchPageControl)) {
				searchBar = new SearchBarController(pageControl);
				searchBar.hide();
			}
		}
		NavBarControl navBarControl = pageControl.getNbController();
		if (navBarControl != null) {
			navBarControl.hideDivider();
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A SearchPageControl navigation bar hides its back icon even when hideNbBack is
			// false.
			boolean hideNbBack = bundle.getBoolean(HIDE_NBBACK, true);
			if (navBarControl != null) {
				if (hideNbBack) {
					navBarControl.hideBackIcon();
				} else {
					if (navBarControl instanceof SearchPageControl) {
						navBarControl.hideBackIcon();
					} else {
						navBarControl.showBackIcon();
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

	public void setEJSBean(EJSBean bean) {
		this.bean = bean;
	}

	@Override
	public SearchBarController getSearchBar() {
		return searchBar;
	}

	@Override
	public EJSBean getEJSBean() {
		return this.bean;
	}

	@Override
	public ProgressBar getProgressBar() {
		return this.pb;
	}

	@Override
	public void setSwipeRefreshEnable(boolean enable) {
		// In card mode this and the next two setters act on the swipe layout that initView
		// detached from the root.
		swipeRefreshLayout.setEnabled(enable);
	}

	@Override
	public void setSwipeRefreshColor(int color) {
		swipeRefreshLayout.setColorSchemeColors(color);
	}

	@Override
	public void setSwipeRefreshing(boolean refreshing) {
		swipeRefreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.control != null) {
			control.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the controller's own permission request code is routed to it; other codes go to the
		// base class.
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
		// The controller is notified before super here, the reverse of onStart and onResume, which
		// notify it after super.
		if (control != null) {
			control.onPagePause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Writes the type 8 "exit" record with the same hashCode-based actionguid used for the
		// "enter" record.
		if (bean != null && !TextUtils.isEmpty(bean.h5appguid)) {
			Map<String, String> mapParam1 = new HashMap<>();
			mapParam1.put("actionguid", String.valueOf(this.hashCode()));//actionguid 使用hashcode
			mapParam1.put("action", "exit");
			mapParam1.put("appid", bean.h5appguid);
			mapParam1.put("time", String.valueOf(System.currentTimeMillis()));
			Map<String, String> mapParam2 = new HashMap<>();
			mapParam2.put("method", "write");
			mapParam2.put("log", new Gson().toJson(mapParam1));
			mapParam2.put("type", "8");
			PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", mapParam2, null);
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
		// The controller is destroyed before super.onDestroy, and the references are cleared
		// afterwards so the null checks in later callbacks skip it.
		if (control != null) {
			control.destroy();
		}
		super.onDestroy();
		if (pageControl != null) {
			pageControl = null;
		}
		if (this.control != null) {
			control = null;
		}
	}

	@Override
	public void onNbRight(View view, int viewId) {
		super.onNbRight(view, viewId);
		// Card mode fires the indexed variant of the right-button event.
		if (cardView != null) {
			control.jsEventDispatcher.fireClickNbRightIndexed(viewId);
		} else {
			control.jsEventDispatcher.fireClickNbRight(viewId);
		}
	}

	/**
	 * Sets the WebView to a fixed height and turns off scrolling and scrollbars, so the card
	 * container, not the WebView, controls its size. It needs the WebView that initView found.
	 */
	public void setFixedHeight(int height) {
		ViewGroup.LayoutParams params = wv.getLayoutParams();
		params.height = height;
		wv.setLayoutParams(params);

		wv.setScrollContainer(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onNbLeft(View view) {
		super.onNbLeft(view);
		// A left button tagged "close" closes the page directly through the base back handling and
		// skips the page; any other left click goes to the page.
		if (view.getTag() != null && "close".equals(view.getTag().toString())) {
			super.onNbBack();
		} else {
			control.jsEventDispatcher.fireClickNbLeft();
		}
	}

	@Override
	public void onNbTitle(View view) {
		super.onNbTitle(view);
		control.jsEventDispatcher.fireClickNbTitle(0);
	}

	@Override
	public void onNbBack() {
		// If the page registered an OnClickNbBack callback, the page handles back; otherwise
		// onDoBack walks the WebView history. With no controller, the applet loader handles back
		// only when no activity is attached.
		if (null != control) {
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
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof Epth5AppletsWebLoader) {
			epth5AppletsWebLoader = (Epth5AppletsWebLoader) context;
		}
	}

	public void onDoBack() {
		boolean isOAuthCollback = false;
		// When the reported OS version is "token", a history URL containing "/mobileoauth2login"
		// means the page came through an OAuth redirect, so back closes the page rather than
		// returning into the login flow.
		String os = ServiceLocator.requireService(ICommonInfoProvider.class).getOsVersion();
		if (TextUtils.equals("token", os)) {
			for (String url : control.webViewCallbacks.getPageHistory()) {
				if (url.contains("/mobileoauth2login")) {
					isOAuthCollback = true;
					break;
				}
			}
		}
		if (isOAuthCollback) {
			//在单点登录OAuth2.0重定向回调中要求，按返回键会直接退出ejs，不能返回前一个页面
			super.onNbBack();
		} else if (wv != null) {
			// Steps past history entries reported as the controller's blank URL, then goes back
			// one more entry if it can; otherwise the page is closed.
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
		// Clearing the search sends an empty keyword to the page.
		Map<String, Object> param = new HashMap<>();
		param.put("keyword", "");
		control.jsEventDispatcher.fireSearch(param);
	}

	@Override
	public void onNbSearch(String search) {
		super.onNbSearch(search);
		// Backslashes are escaped before quotes so that the backslash added in front of a quote is
		// not doubled. For example, it's a\b becomes it\'s a\\b.
		search = search.replace("\\", "\\\\");
		search = search.replace("'", "\\'");
		//处理search中的\和单引号
		Map<String, Object> param = new HashMap<>();
		param.put("keyword", search);
		control.jsEventDispatcher.fireSearch(param);
	}

	/**
	 * 初始化导航栏
	 */
	@Override
	public void initNavigator() {

		// A null URL skips all navigation setup, including the WebView background colour.
		if (this.bean.pageUrl == null) {
			return;
		}
		Uri uri = Uri.parse(this.bean.pageUrl);
		// Parameters of hash-routed URLs are read from the fragment when it is not empty.
		if (!TextUtils.isEmpty(this.bean.pageUrl) && this.bean.pageUrl.contains("#") && !TextUtils.isEmpty(uri.getFragment())) {
			//hash 取参
			uri = Uri.parse(uri.getFragment());
		}
		// Navigation theming and status bar reservation apply only in full-page mode.
		if (this.getCardView() == null) {
			// 配置动态头部以后的处理
			if (pageControl != null && uri != null && uri.isHierarchical() && pageControl.getNbController() != null) {

				// The colour is accepted with quotes removed when it has exactly 6 or 8 characters
				// and no '#'. The theme copies the images of the current theme and uses pageUrl as
				// its id.
				String navBgColor = new NavParamParser().getQueryParam(uri, "ejs_nav_bgcolor");
				if (!TextUtils.isEmpty(navBgColor)) {
					String colorStr = navBgColor.replace("\"", "");
					int length = colorStr.length();
					if (length == 6 || length == 8) {
						ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme();
						ThemeBean theme = new ThemeBean();
						theme.otherImage = themeBean.otherImage;
						theme.otherImage2 = themeBean.otherImage2;
						theme.themeId = bean.pageUrl;
						theme.topbarBackground = "#" + colorStr;


						// A dark background gets a white back icon and white texts and turns full
						// screen off. A light background keeps the current theme's icon and
						// colours and turns full screen on. The result is also kept in isDark for
						// the more menu.
						if (isDark(colorStr)) {
							//字体白色
							theme.topbarBackImage = R.drawable.ic_nav_back;
							theme.topbarButtonTextColor = R.color.white;
							theme.topbarTitleTextColor = R.color.white;
							pageControl.setFullScreen(false);
							isDark = true;
						} else {
							//字体黑色-恢复默认
							theme.topbarBackImage = themeBean.topbarBackImage;
							theme.topbarButtonTextColor = themeBean.topbarButtonTextColor;
							theme.topbarTitleTextColor = themeBean.topbarTitleTextColor;
							pageControl.setFullScreen(true);
							isDark = false;
						}
						pageControl.getNbController().applyTheme(theme);
					}
				}

				//自动触发语音按钮
				String ejs_show_speech = uri.getQueryParameter("ejs_show_speech");
				// The voice button is clicked after 200 ms, only when the speech permission is
				// granted and the navigation controller is a SearchPageControl.
				if (TextUtils.equals("1", ejs_show_speech)) {
					boolean hasSpeech = ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("speech");
					if (hasSpeech && pageControl.getNbController() instanceof SearchPageControl) {
						SearchPageControl navBarControl = (SearchPageControl) pageControl.getNbController();
						//延时处理
						navBarControl.voiceButton.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
									((SearchPageControl) pageControl.getNbController()).voiceButton.callOnClick();
								}
							}
						}, 200);
					}
				}
				// 头部分隔线
				String nav_line = uri.getQueryParameter("ejs_nav_line");
				if (TextUtils.equals(nav_line, "0")) {
					pageControl.getNbController().hideDivider();
				}
				String ejs_pagetitle = uri.getQueryParameter("ejs_pagetitle");
				if (!TextUtils.isEmpty(ejs_pagetitle)) {
					//设置标题
					pageControl.setLeftText(ejs_pagetitle);
				}
				//是否透明
				String ejs_nav_istransparent = uri.getQueryParameter("ejs_nav_istransparent");
				// A transparent navigation bar only triggers refreshData on the page host.
				if ("1".equals(ejs_nav_istransparent)) {
					//透明导航
					pageControl.refreshData();
				}
			}
			//ejs_reserve_statusbar
			initUriReserveStatusbar(uri);
		}
		initWvBgColor(uri);
	}

	/**
	 * 根据uri初始化状态栏预留
	 */
	protected void initUriReserveStatusbar(Uri uri) {
		// The padding is added here only when pageStyle is -1.
		if (uri != null && uri.isHierarchical()) {
			ejsReserveStatusbar = uri.getQueryParameter("ejs_reserve_statusbar");
			if (bean.pageStyle == -1) {
				reserveStatusbar(true);
			}
		}
	}

	//背景色
	protected void initWvBgColor(Uri uri) {
		//处理样式
		try {
			// Only a value of exactly 6 characters is used; it is prefixed with '#' and applied to
			// the parent of the root view. Parse errors are only printed.
			String ejs_wv_bgcolor = uri.getQueryParameter("ejs_wv_bgcolor");
			if (ejs_wv_bgcolor != null && ejs_wv_bgcolor.length() == 6) {
				ejs_wv_bgcolor = "#" + ejs_wv_bgcolor;
				ViewParent parent = pageControl.getRootView().getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).setBackgroundColor(Color.parseColor(ejs_wv_bgcolor));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void reserveStatusbar(boolean add) {
		// Adds or removes the status bar height from the root view's top padding, and only when
		// the URL parameter was "1". The flag makes both directions idempotent: with a height of
		// 24 and padding 0, adding gives 24, a second add leaves 24, and removing returns to 0.
		if (TextUtils.equals(ejsReserveStatusbar, "1") && pageControl != null) {
			int height = DeviceUtil.getStatusBarHeight(getActivity());
			View view = pageControl.getRootView();
			if (add) {
				//加判断，然后保证分离页面不会重复添加导航栏样式
				if (!reservedStatusbar) {
					view.setPadding(
							view.getPaddingLeft(),
							view.getPaddingTop() + height,
							view.getPaddingRight(),
							view.getPaddingBottom()
					);
					reservedStatusbar = true;
				}
			} else {
				//防止多次
				if (view.getPaddingTop() < height) {
					return;
				}
				if (reservedStatusbar) {
					view.setPadding(
							view.getPaddingLeft(),
							view.getPaddingTop() - height,
							view.getPaddingRight(),
							view.getPaddingBottom()
					);
					reservedStatusbar = false;
				}
			}
		}
	}

	/**
	 * Returns false when there is no controller, otherwise the controller's answer.
	 */
	public boolean pullRefresh() {
		if (this.control != null) {
			return this.control.onPullRefresh();
		}
		return false;
	}

	/**
	 * epth5背景使用暗色，这个需要特殊处理，由于没考虑到透明等情况，弊端较大
	 */
	private boolean isDark = false;

	// 判断背景是深色还是浅色
	protected boolean isDark(String colorStr) {
		// 大于rgb 192 大于该值表示亮色，否则暗色
		double basic = 192;
		// Only the last six characters are used, so an 8-digit ARGB value is judged by its RGB
		// part and its alpha is ignored.
		boolean result = false;
		int length = colorStr.length();
		if (length >= 6) {
			try {
				colorStr = colorStr.substring(colorStr.length() - 6);
				String rString = colorStr.substring(0, 2);
				String gString = colorStr.substring(2, 4);
				String bString = colorStr.substring(4, 6);
				double r = Integer.parseInt(rString, 16);
				double g = Integer.parseInt(gString, 16);
				double b = Integer.parseInt(bString, 16);
				//根据RGB求灰度值, 灰度值在0-255之间
				double gray = r * 0.299 + g * 0.587 + b * 0.114;
				if (gray < basic) {
					//表示深色
					result = true;
				}
			} catch (Exception ex) {

			}
		}
		return result;
	}

	@Override
	public void loadEpth5Menu() {
		// The menu view is built only once. "More" passes the stored "showh5detailfromappkey"
		// value to the nav-right provider, and "close" does nothing.
		if (epth5NavRightView == null) {
			epth5NavRightView = new EPTH5NavMoreView(
					getActivity(), isDark, new EPTH5NavMoreListener() {
				@Override
				public void onClickMore() {
					if (null != iepth5NavRightProvider) {
						iepth5NavRightProvider.onEPTH5NavRightClick(EJSFragment.this.getActivity(), ConfigStorage.INSTANCE.getString("showh5detailfromappkey"), EJSFragment.this.getChildFragmentManager());
					}
				}

				@Override
				public void onClickClose() {
					//不处理
				}
			});

			// The host activity is cast to FrmBaseActivity, and its navigation bar view must be a
			// RelativeLayout.
			FrmBaseActivity activity = (FrmBaseActivity) getPageControl().getActivity();


			// 创建容器布局
			FrameLayout customLayout = new FrameLayout(activity);

			// 创建布局参数，设置为居中
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
			);
			frameLayoutParams.gravity = Gravity.CENTER;


			// 添加菜单视图到容器布局中
			customLayout.addView(epth5NavRightView, frameLayoutParams);


			// The menu sits in a FrameLayout that centres it, aligned top-right in the navigation
			// bar with a height of 50 dp, a 10 dp right margin, and a top margin equal to the
			// status bar height.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					DensityUtil.dpToPx(50.0F)
			);
			// 设置相对布局参数
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.topMargin = DeviceUtil.getStatusBarHeight(activity);

			// 设置右边距为10dp
			layoutParams.rightMargin = DensityUtil.dpToPx(activity, 10.0F);

			// 添加到导航栏
			RelativeLayout navbarView = (RelativeLayout) activity.pageControl.getNavBarView();

			navbarView.addView(customLayout, layoutParams);
		}
	}

	/**
	 * Looked up once when the class loads; if it is null, the "more" click does nothing.
	 */
	private static final IEPTH5NavRightProvider iepth5NavRightProvider = ServiceLocator.findService(IEPTH5NavRightProvider.class);

	/**
	 * Stays null until loadEpth5Menu runs.
	 */
	private EPTH5NavMoreView epth5NavRightView;

	@Override
	public EPTH5NavRightView getEpth5NavRightView() {
		return epth5NavRightView;
	}

	/**
	 * Built from the first successful detail response and reused by later showDialog calls;
	 * onDestroyView destroys it.
	 */
	public IntroduceDialog introduceDialog;

	public void showDialog() {
		ConfigStorage configStorage = ConfigStorage.INSTANCE;
		// Nothing happens when the stored app key is empty or no request is returned.
		String appguid = configStorage.getString("showh5detailfromappkey");
		if (TextUtils.isEmpty(appguid) || TextUtils.equals(appguid, "")) {
			return;
		}
		io.reactivex.Observable<com.quaralia.core.rxjava.bean.BaseData<JsonObject>> request = DetailRequests.getAppDetailByKey(appguid);
		if (request != null) {
			// The request runs through the loading transformer. Errors are ignored, and a second
			// success shows the existing dialog again instead of building a new one from the new
			// data.
			request.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
				@Override
				protected void onSuccess(JsonObject data) {
					if (introduceDialog == null) {
						introduceDialog = IntroduceDialog.newInstance(data);
					}

					if (null != introduceDialog) {
						introduceDialog.show(getChildFragmentManager(), "epth_introduce_dialog");
					}
				}

				@Override
				protected void onError(int code, String msg, JsonObject data) {

				}
			});
		}
	}
}
