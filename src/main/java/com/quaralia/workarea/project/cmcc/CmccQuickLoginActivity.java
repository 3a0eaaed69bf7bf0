/*
 * Shows a one-tap phone-number login screen whose own layout holds a single button, and that
 * button opens the SDK authorization page built from the theme configured in init. On Android 6.0
 * and later the button first asks for READ_PHONE_STATE, and the permission callback then starts
 * the same loginAuth request. Each SDK request here passes the one mListener, which closes the
 * auth page after a token arrives or after any failure other than a prefetch. onDestroy clears the
 * theme, page-in listener and token listener that init set up.
 */
package com.quaralia.workarea.project.cmcc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.cmcc.util.CMCC_Constant;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.WplFilingNumberHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK request codes (1111, 2222, 3333) come back as the listener's code argument, while the
 * permission codes (1000, 2000, 3000) come back as requestCode in onRequestPermissionsResult.
 */
public class CmccQuickLoginActivity extends FrmBaseActivity {
		/**
	 * 请求网络运营商
	 */
	private static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;
	/**
	 * 请求logo认证页
	 */
	private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
	/**
	 * 隐式登录
	 */
	private static final int CMCC_SDK_REQUEST_MOBILE_AUTH_CODE = 2222;
	/**
	 * 预获取运营商前的电话权限请求
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE = 1000;
	/**
	 * 隐式登录前的电话权限请求
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_IMPLICIT_LOGIN = 2000;
	/**
	 * 一键登录前的电话权限请求
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
	/**
	 * 核心功能接口
	 */
	private GenAuthnHelper mGenAuthnHelper;
	/**
	 * 回调接口
	 */
	private GenTokenListener mListener;
	/**
	 * Filled in once by init and built immediately into the config handed to mGenAuthnHelper.
	 */
	GenAuthThemeConfig.Builder themeConfigBuilder;
	/**
	 * Belongs to the inflated auth-page view, not to the activity's own layout.
	 */
	private TextView tvFilingNumber;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init needs super.onCreate to have run first, because it ends with setLayout and
		// findViewById on this activity.
		init();
	}

	private void init() {
		// 开启关闭debug日志
		GenAuthnHelper.setDebugMode(false);
		
		// Inflated without a parent because the SDK hosts it through setAuthContentView, not this
		// activity.
		View view = LayoutInflater.from(this).inflate(R.layout.act_quick_login,null);
		tvFilingNumber =view.findViewById(R.id.tv_filing_number);
		// A null filing number hides the view. A non-null number with an empty query URL is shown
		// but has no click action.
		if (WplFilingNumberHelper.INSTANCE.getFilingNumber() != null) {
			tvFilingNumber.setText(WplFilingNumberHelper.INSTANCE.getFilingNumber());
			String filingUrl = WplFilingNumberHelper.INSTANCE.getFilingNumberQueryUrl();
			if (!TextUtils.isEmpty(filingUrl)) {
				tvFilingNumber.setOnClickListener(v -> EntranceNavigator.getInstance().openUrl(CmccQuickLoginActivity.this, filingUrl));
			}
		}else {
			tvFilingNumber.setVisibility(View.GONE);
		}
		// The back and other-login buttons both just close the SDK auth page. The lambdas read
		// mGenAuthnHelper only when clicked, after it has been assigned below.
		view.findViewById(R.id.back).setOnClickListener(v -> {
			mGenAuthnHelper.quitAuthActivity();
		});
		view.findViewById(R.id.btn_other).setOnClickListener(v -> {
			mGenAuthnHelper.quitAuthActivity();
		});
		// 初始化核心接口
		mGenAuthnHelper = GenAuthnHelper.getInstance(AppContext.getApplication());

		// Every value is passed straight into the SDK's theme builder; positions and sizes are in
		// whatever units the SDK uses.
		themeConfigBuilder = new GenAuthThemeConfig.Builder()
			    //状态栏相关
			    .setStatusBar(Color.WHITE,true)
			    .setAuthContentView(view)
			    //设置协议页标题栏布局
			    .setClauseLayoutResID(R.layout.title_layout, "returnId")
			    .setNavTextSize(18)
			    .setNavTextColor(Color.BLACK)
			    .setNavColor(Color.BLACK)
			    //设置号码栏相关配置
			    .setNumberSize(30,true)
			    .setNumberColor(Color.BLACK)
			    .setNumFieldOffsetY(200)
			    //设置登录按钮样式
			    .setLogBtnText("本机号码一键登录")
			    .setLogBtnTextColor(Color.WHITE)
			    .setLogBtnImgPath("unicom_btn_bg")
			    .setLogBtnText(" ",Color.WHITE,16,false)
			    .setLogBtnOffsetY(290)
			    .setLogBtn(500,36)
			    .setLogBtnMargin(30,30)
			    .setCheckTipText("")
			    .setGenBackPressedListener(() -> {
				 		 	    
			    })
					    .setLogBtnClickListener(new GenLoginClickListener() {
						@Override
						public void onLoginClickStart(Context context, JSONObject jsonObject) {
							// Only logs; the token itself arrives through mListener, not here.
							LogFacade.debug(()-> "开始请求token");
						}

						@Override
						public void onLoginClickComplete(Context context, JSONObject jsonObject) {
							LogFacade.debug(()->"结束请求token");
						}
					}).setGenCheckBoxListener((Context context, JSONObject jsonObject) ->
						ToastUtil.showShort("请先阅读并同意服务及隐私协议")
					)
					.setGenCheckedChangeListener(isChecked -> {
				        // check box状态监听器，可配合GenAuthThemeConfig里面的setPrivacyState方法使用
					}).setCheckedImgPath("login_agreement_checked")
			    .setUncheckedImgPath("login_agreement_unchecked")
			    .setCheckBoxImgPath("login_agreement_checked", "login_agreement_unchecked", 18, 18 )
			    .setPrivacyState(false) // 协议默认勾选状态
			    .setPrivacyAlignment("登录即同意$$运营商条款$$用户服务协议和隐私政策", "用户服务协议", Constants.SERVICE_AGREEMENT_URL, "隐私政策", Constants.PRIVACY_CLAUSE_URL, "", "","","")
			    .setPrivacyText(14, 0xff999999, 0xff333333,false,false)
			    .setClauseColor(0xff999999,  0xff333333)
			    .setPrivacyMargin(30,30)
			    .setPrivacyOffsetY(400)
			    .setCheckBoxLocation(1)
			    .setAppLanguageType(0)
					.setBackButton(true)
			    .setPrivacyAnimation("umcsdk_anim_shake")
			    .setPrivacyBookSymbol(true);
		// Applied after the long chain but before build(), so these settings are part of the
		// config stored on the next line.
		themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
		// Stored before any loginAuth call, so the auth page always opens with this theme.
		mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
		
		// 设置拉起授权页超时时间
		mGenAuthnHelper.setOverTime(8000L);
		// Only results that carry "token" are acted on. A login callback without a token, including
		// a failure or a null result, shows a message and closes the auth page.
		mListener = (code, result) -> {
			// For example, code 1111 with no token matches neither branch and nothing happens.
			// Code 3333 with no token, or a null result, shows the failure toast and closes the
			// page.
			if (result != null && result.has(("token"))) {
				String token = result.optString("token");
				Map<String, String> paramMap = new HashMap<>(2);
				paramMap.put("token", token);
				ToastUtil.showShort(token);
				mGenAuthnHelper.quitAuthActivity();
			} else if (code != CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE) {
				ToastUtil.showShort("登录失败，请稍后重试");
				mGenAuthnHelper.quitAuthActivity();
			}
		};

		// The button lookup below depends on this layout being set first; the inflated auth view
		// is separate and never attached here.
		setLayout(R.layout.cmcc_quick_login_activity);
		// 一键登录(带唤起授权页)
		findViewById(R.id.wap_login_display).setOnClickListener(view1 -> displayLogin());
	}

	/**
	 * Android 版本 >= 6.0 获取用户 电话权限后调用
	 */
	private void displayLogin() { // 一键登录（拉起授权页）接口，
		// For example, on API 22 (below M = 23) loginAuth runs at once. On API 29 without the
		// permission, request 3000 is raised and the login continues in
		// onRequestPermissionsResult.
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt < Build.VERSION_CODES.M) {
			mGenAuthnHelper.loginAuth(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
		} else {
			// If the permission is already granted, no dialog appears and the login starts
			// directly.
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
			} else {
				mGenAuthnHelper.loginAuth(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
			}
		}
	}




	/**
	 * Each permission code maps to one SDK call. grantResults is not read, so the call is made
	 * after whatever answer the user gave.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE:
				// 预获取运营商
				mGenAuthnHelper.getPhoneInfo(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE);
				break;
			case PERMISSIONS_REQUEST_READ_PHONE_STATE_IMPLICIT_LOGIN:
				// 获取用户 电话权限后调用 隐式登录
				mGenAuthnHelper.mobileAuth(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_MOBILE_AUTH_CODE);
				break;
			// Continues the login that displayLogin deferred when it had to ask for the
			// permission.
			case PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN:
				// 权限调用界面
				mGenAuthnHelper.loginAuth(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
				break;
		}

	}


	@Override
	protected void onDestroy() {
		// The helper comes from getInstance with the application context, so the theme and page-in
		// listener are cleared on that instance rather than merely dropped with the activity.
		mGenAuthnHelper.setAuthThemeConfig(null);
		mGenAuthnHelper.setPageInListener(null);
		mListener = null;
		super.onDestroy();
	}
}
