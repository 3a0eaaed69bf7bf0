/*
 * WebView subclass whose constructors all apply the same settings. JavaScript and DOM storage are
 * on, network images are blocked, and content URLs and universal file-URL access are off. Mixed
 * content is refused, third-party cookies are accepted, and media autoplay is on unless a resource
 * string turns it off. An optional service provider can take over loadUrl. Touch dispatch keeps
 * parents from stealing horizontal swipes, and a banner can be shown and removed while location is
 * being fetched.
 */
package com.quaralia.ejs.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.service.IEjsWebViewServiceProvider;
import com.quaralia.platform.service.ServiceLocator;

public class EJSWebView extends WebView {
    /**
     * Each constructor sets this from getSettings before calling settingWebView, which depends on
     * it.
     */
    WebSettings settings;
    /** 应用id */
    public String appid;
    private TextView locationIconView;
    private final IEjsWebViewServiceProvider webViewService;
    /**
     * Touch-down position, kept between events for the swipe direction check.
     */
    int startX, startY;

    public EJSWebView(Context context) {
        super(context, null);
        // May be null if no provider is registered; loadUrl checks it.
        webViewService = ServiceLocator.findService(IEjsWebViewServiceProvider.class);
        settings = getSettings();
        locationIconView = null;
        settingWebView();
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webViewService = ServiceLocator.findService(IEjsWebViewServiceProvider.class);
        settings = getSettings();
        locationIconView = null;
        settingWebView();
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webViewService = ServiceLocator.findService(IEjsWebViewServiceProvider.class);
        settings = getSettings();
        locationIconView = null;
        settingWebView();
    }

    /**
     * 配置EJSWebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public void settingWebView() {
        //设置适应Html5的一些方法
        String userAgent = settings.getUserAgentString();// 获取原来的User-agent
        // The current user agent is read first, so each call to this public method appends the
        // token once more.
        userAgent += " EpointEJS/M7_4.2.2.233-sp1";
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//将图片调整到适应webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setBuiltInZoomControls(true);//支持缩放
        settings.setBlockNetworkImage(true);//设置不加载网络图片
        settings.setAllowContentAccess(false);//禁止访问content URL
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存策略
        settings.setDomStorageEnabled(true);
        // These version guards exist because the mixed content mode API needs Lollipop and the
        // universal file-URL setting needs Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //启用webview接受第三方cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        // Autoplay without a user gesture is enabled unless the ejs_auto_mediaplay resource is
        // exactly "0".
        if (!TextUtils.equals(AppContext.getApplication().getString(R.string.ejs_auto_mediaplay), "0")) {
            //音频播放设置自动
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void loadUrl(String url) {
        // When the provider reports it handled the URL, the WebView loads nothing.
        if (webViewService != null && webViewService.interceptLoadUrl(this, url)) {
            return;
        }
        super.loadUrl(url);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 横向滑动时禁止父容器拦截事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // These are offsets from the down point, not positions. Down at (100,200) and move
                // to (160,220) gives 60 against 20, a horizontal move, so ancestors are asked not
                // to intercept.
                int endX = (int) (ev.getX() - startX);
                int endY = (int) (ev.getY() - startY);
                // Mostly vertical moves leave interception to the parent, so an enclosing scroller
                // can still scroll.
                if (Math.abs(endX) > Math.abs(endY)) {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel, ancestors may intercept again.
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        // The event always reaches normal WebView dispatch. The switch only changes whether the
        // parent may intercept.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Adds at most one banner. Repeat calls do nothing until hideLocationIcon removes it.
     */
    public void showLocationIcon() {
        if (locationIconView != null) {
            return;
        }
        // 显示顶部定位提示
        int height = 55;
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText("当前正在定位中...");
        tv.setTextSize(DensityUtil.dpToPx(getContext(), 5));
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_3362ff));
        tv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.epth5_nav_right_view_alpha));
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        addView(tv);
        locationIconView = tv;
    }

    public void hideLocationIcon() {
        if (locationIconView == null) {
            return;
        }
        // The animation is cleared before removal, and the field is reset so the banner can be
        // shown again.
        locationIconView.clearAnimation();
        removeView(locationIconView);
        locationIconView = null;
    }

}
