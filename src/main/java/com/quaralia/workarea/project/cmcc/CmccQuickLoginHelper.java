/*
 * Wraps the SDK one-tap login in a process-wide singleton so callers can prefetch the phone number
 * or get a login token without their own activity. init must run first: it inflates the auth-page
 * view, builds the theme, sets the timeout and creates the single GenTokenListener used by both
 * requests. That listener turns SDK results into QuickLoginListener.onFinish calls with 1 or 0. A
 * successful prefetch also writes the operator name into the auth page. Each request stores its
 * caller's listener in one shared field, so only the latest caller is notified.
 */
package com.quaralia.workarea.project.cmcc;

import android.content.Context;
import android.graphics.Color;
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
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.cmcc.util.CMCC_Constant;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.WplFilingNumberHelper;

import org.json.JSONObject;

/**
 * 中国移动快捷登录组件token获取
 */
public class CmccQuickLoginHelper {


	/**
	 * 请求网络运营商
	 */
	private static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;
	/**
	 * 请求logo认证页
	 */
	private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
	/**
	 * 核心功能接口
	 */
	private GenAuthnHelper mGenAuthnHelper;
	/**
	 * 回调接口
	 */
	private GenTokenListener mListener;

	private GenAuthThemeConfig.Builder themeConfigBuilder;
	private TextView tvName;
	private String type;
	private TextView tvFilingNumber;
	private QuickLoginListener listener;
	/**
	 * Private so that getInstance is the only way to get the object.
	 */
	private CmccQuickLoginHelper() {
	}

	/**
	 * volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed instance.
	 */
	private static volatile CmccQuickLoginHelper s_instance = null;

	public static CmccQuickLoginHelper getInstance() {
		// Double-checked: the lock is taken only while s_instance is still null, and the inner
		// check stops two racing threads from each creating one.
		if (s_instance == null) {
			synchronized (CmccQuickLoginHelper.class) {
				if (s_instance == null) {
					s_instance = new CmccQuickLoginHelper();
				}
			}
		}

		return s_instance;
	}

	/**
	 * Held by the singleton after init and only replaced by a later init call.
	 */
	private Context mContext = null;

	/**
	 * Calling init again rebuilds the view, theme and mListener, so results from earlier requests
	 * then go to the new listener.
	 */
	public void init(Context context) {
		mContext = context;
		// 开启关闭debug日志
		GenAuthnHelper.setDebugMode(false);

		View view = LayoutInflater.from(mContext).inflate(R.layout.act_quick_login,null);
		// Kept so the prefetch callback can later show the operator name on this auth-page view.
		tvName = view.findViewById(R.id.tv_name);
		tvFilingNumber = view.findViewById(R.id.tv_filing_number);
		if (WplFilingNumberHelper.INSTANCE.getFilingNumber() != null) {
			tvFilingNumber.setText(WplFilingNumberHelper.INSTANCE.getFilingNumber());
			String filingUrl = WplFilingNumberHelper.INSTANCE.getFilingNumberQueryUrl();
			if (!TextUtils.isEmpty(filingUrl)) {
				// Uses the context passed to init, not mContext, to open the query URL.
				tvFilingNumber.setOnClickListener(v -> EntranceNavigator.getInstance().openUrl(context, filingUrl));
			}
		}else {
			tvFilingNumber.setVisibility(View.GONE);
		}
		view.findViewById(R.id.back).setOnClickListener(v -> {
			mGenAuthnHelper.quitAuthActivity();
		});
		view.findViewById(R.id.btn_other).setOnClickListener(v -> {
			mGenAuthnHelper.quitAuthActivity();
		});
		// 初始化核心接口
		mGenAuthnHelper = GenAuthnHelper.getInstance(AppContext.getApplication());

		// Same setup as the activity except for a 40-high button, 20x20 checkboxes and the
		// operator clause placed at the end of the privacy text.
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
			    .setLogBtn(500,40)
			    .setLogBtnMargin(30,30)
			    .setCheckTipText("")
			    .setGenBackPressedListener(() -> {
				 		 	    
			    })
					    .setLogBtnClickListener(new GenLoginClickListener() {
						@Override
						public void onLoginClickStart(Context context, JSONObject jsonObject) {
							LogFacade.debug(()-> "开始请求token");
						}

						@Override
						public void onLoginClickComplete(Context context, JSONObject jsonObject) {
							LogFacade.debug(()->"结束请求token");
						}
					}).setGenCheckBoxListener((Context checkContext, JSONObject jsonObject) ->
						ToastUtil.showShort("请先阅读并同意服务及隐私协议")
					)
					.setGenCheckedChangeListener(isChecked -> {
				        // check box状态监听器，可配合GenAuthThemeConfig里面的setPrivacyState方法使用
					}).setCheckedImgPath("login_agreement_checked")
			    .setUncheckedImgPath("login_agreement_unchecked")
			    .setCheckBoxImgPath("login_agreement_checked", "login_agreement_unchecked", 20, 20 )
			    .setPrivacyState(false) // 协议默认勾选状态
			    .setPrivacyAlignment("登录即同意用户服务协议和隐私政策$$运营商条款$$", "用户服务协议", Constants.SERVICE_AGREEMENT_URL, "隐私政策", Constants.PRIVACY_CLAUSE_URL, "", "","","")
			    .setPrivacyText(14, 0xff999999, 0xff333333,false,false)
			    .setClauseColor(0xff999999,  0xff333333)
			    .setPrivacyMargin(30,30)
			    .setPrivacyOffsetY(400)
			    .setCheckBoxLocation(1)
			    .setAppLanguageType(0)
					.setBackButton(true)
			    .setPrivacyAnimation("umcsdk_anim_shake")
			    .setPrivacyBookSymbol(true);
		themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
		mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());

		// 设置登录超时时间
		mGenAuthnHelper.setOverTime(4000L);
		mListener = (code, result) -> {
			if (result != null) {
				String resultCode = result.optString("resultCode");
				// Only resultCode "103000" reaches the branch that reports 1. Any other value
				// reports 0 with the SDK's desc text.
				if (TextUtils.equals(resultCode, "103000")){
					// 带token为登录结果，否则为预取号结果
					if (result.has("token")){
						// For example, a login result with "103000" and a token calls onFinish(1,
						// token).
						String token = result.optString("token");
						if (listener != null){
							listener.onFinish(1,token);
						}
					}else {
						// operatorType is put into the %s of the label, so the auth page names the
						// operator returned by the prefetch.
						type = result.optString("operatorType");
						tvName.setText(String.format("由中国%s提供认证服务", type));
						if (listener != null){
							listener.onFinish(1, "取号成功");
						}
					}
				}else {
					if (listener != null){
						listener.onFinish(0, result.optString("desc"));
					}
				}
			} else {
				// A null result has no desc to pass on, so a fixed message is sent instead.
				if (listener != null){
					listener.onFinish(0,"移动一键登录失败");
				}
			}
		};
	}

	public void  preGetMobile(QuickLoginListener listener){
		// Set before the SDK call so the callback finds it. If init has not run, the listener is
		// stored but the request is silently skipped.
		this.listener = listener;
		if (mGenAuthnHelper != null){
			mGenAuthnHelper.getPhoneInfo(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE);
		}
	}
	// 一键登录(带唤起授权页)
	public void getQuickLoginToken(QuickLoginListener listener) {
		// Replaces any listener stored by preGetMobile, so a prefetch still pending would report
		// to this caller.
		this.listener = listener;
		if (mGenAuthnHelper != null){
			mGenAuthnHelper.loginAuth(CMCC_Constant.APP_ID, CMCC_Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
		}
	}



	/**
	 * The singleton survives this call; init must run again before any request can report through
	 * mListener.
	 */
	public void onDestroy() {
		mGenAuthnHelper.setAuthThemeConfig(null);
		mGenAuthnHelper.setPageInListener(null);
		mListener = null;
	}

	public void quitAuthActivity() {
		// Guarded so that calling this before init does nothing.
		if (mGenAuthnHelper != null)
		mGenAuthnHelper.quitAuthActivity();
	}

	/**
	 * resultCode is 1 on success and 0 on failure. msg is the token, a prefetch confirmation or an
	 * error text, depending on the path taken in mListener.
	 */
	public interface QuickLoginListener{
		void onFinish(int resultCode, String msg);
	}
}
