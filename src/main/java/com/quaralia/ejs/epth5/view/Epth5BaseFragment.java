/*
 * Loads a light app into the inherited EJS web page and drives its native chrome. initView first
 * calls the setupLoadingView hook, then appends a light-app marker to the WebView user agent,
 * reads the optional Epth5Bean argument and creates the presenter, which also becomes the page's
 * control. loadPage runs the bindEvents hook before the inherited load. NavStyleConfig values set
 * the nav bar's visibility, title and back-icon colours, status-bar font and background. Error
 * codes and progress go to the loadingView and errorView holders, which subclasses create in
 * setupLoadingView; each use of them in this class checks for null.
 */
package com.quaralia.ejs.epth5.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.controller.Epth5BaseController;
import com.quaralia.ejs.epth5.controller.Epth5ViewState;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.baseactivity.control.NavBarController;
import com.quaralia.ui.baseactivity.control.StatusPage;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 代表已经加载了轻应用界面的Fragment，基于该类的Fragment均拥有比较正规的头部样式
 */
public abstract class Epth5BaseFragment extends EJSPageFragment implements Epth5NavStyleView {
    /**
     * Set once in initView by createPresenter and also assigned to the inherited control field, so
     * both refer to the same controller; null until initView has run.
     */
    protected Epth5BaseController presenter;

    /**
     * Resolved in initNavigator. The colour steps of applyNavStyle call it without a null check,
     * so initNavigator must have run before a style is applied.
     */
    protected NavBarControl navigator;

    /**
     * Created by subclasses in setupLoadingView; while it is null, title, progress and loading
     * updates are skipped.
     */
    protected DownloadView loadingView;

    protected ErrorViewHolder errorView;

    public Epth5BaseFragment() {
    }

    /**
     * Called from initView after the inherited setup, with the inherited bean and wv; epth5Bean is
     * null when the fragment has no arguments or no "epth5bean" entry. Subclasses override it to
     * return a specialised controller.
     */
    public Epth5BaseController createPresenter(Epth5Bean epth5Bean) {
        return new Epth5BaseController(this, bean, epth5Bean, wv);
    }

    @Override
    public void loadPage() {
        // Subclass listeners, such as the reload button, are attached before the inherited page
        // load starts.
        bindEvents();
        super.loadPage();
    }

    @Override
    protected void initView() {
        // 初始化"加载中"界面，一般在加载轻应用之前初始化
        setupLoadingView();

        super.initView();
        WebSettings settings = wv.getSettings();
        if (settings != null) {
            // UA中添加轻应用标识信息，供轻应用区分访问环境
            settings.setUserAgentString(settings.getUserAgentString() + " EpointMiniH5/M7_4.2.2.233-sp1");
        }

        // 隐藏默认的ProgressBar
        pb.setVisibility(View.GONE);

        // 初始化轻应用界面
        Bundle args = getArguments();
        // A missing Bundle or key yields null rather than an exception, and that null is passed on
        // to the presenter.
        Epth5Bean epth5Bean = args != null ? (Epth5Bean) args.getSerializable("epth5bean") : null;
        presenter = createPresenter(epth5Bean);
        control = presenter;

        // A retry first resets what is shown through onRetryClick, which subclasses extend, and
        // only then asks the presenter to load again.
        getPageControl().getStatusPage().setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
                presenter.reload();
            }
        });
    }

    /**
     * Only Epth5DetailBean carries an icon; any other implementation passes an empty logo URL.
     * detailBean must be non-null whenever loadingView is set, because getName is called on it.
     */
    public void updateTitle(IEpth5DetailBean detailBean) {
        String logoUrl = detailBean instanceof Epth5DetailBean ? ((Epth5DetailBean) detailBean).getIcon() : "";
        if (loadingView != null) {
            loadingView.showMessage(detailBean.getName(), logoUrl);
        }
    }

    @Override
    public void initNavigator() {
        // An existing navigator is reused first, then the page control's own. A new
        // NavBarController is created only when both are absent, and it is registered back on the
        // page control so that later lookups find it.
        if (navigator == null) {
            navigator = pageControl.getNbController();
        }

        // 没有可用的导航栏时，新建一个并设置给页面控制器
        if (navigator == null) {
            navigator = new NavBarController(getContext(), this);
            pageControl.setNavBar(navigator);
        }
    }

    @Override
    public void applyNavStyle(NavStyleConfig bean) {
        applyNavStyle(bean, true);
    }

    /**
     * A null config is replaced by NavStyleConfig.from(null). The bar is hidden and the inherited
     * navigator setup runs, then those defaults go through the same steps below.
     */
    @Override
    public void applyNavStyle(NavStyleConfig bean, boolean remember) {
        // 根据接口返回参数处理原生导航栏样式
        if (null == bean) {
            bean = NavStyleConfig.from(null);
            if (null != navigator) {
                navigator.hideNavBar();
            }
            super.initNavigator();
        }

        // 自定义模式下则隐藏原生导航栏
        {
            String navType = bean.getNavigationStyle();

            // Only the exact value "custom" hides the native bar; any other value, including null
            // or empty, shows it.
            if (TextUtils.equals("custom", navType) && !TextUtils.isEmpty(navType)) {
                if (null != navigator) {
                    navigator.hideNavBar();
                }
            } else {
                if (null != navigator) {
                    navigator.showNavBar();
                }
            }
        }

        // 导航栏Title颜色处理
        String textStyle = bean.getNavigationBarTextStyle();
        // Values are compared case-insensitively. "blue" gives a white title and back icon and a
        // light status-bar font; "white" gives a black title, a text_blue back icon and a dark
        // status-bar font. Any other value leaves the title and icon colours unchanged.
        if ("blue".equalsIgnoreCase(textStyle)) {
            navigator.setTitleColor(R.color.white);
            if (pageControl != null && cardView == null) {
                // 卡片中不改变全局的状态栏样式
                pageControl.setStatusBarFontDark(false);
            }

            navigator.getViews().leftIcon1.setColorFilter(ContextCompat.getColor(
                    AppContext.getApplication(), R.color.white));
        } else if ("white".equalsIgnoreCase(textStyle)) {
            navigator.setTitleColor(R.color.black);
            if (pageControl != null && cardView == null) {
                // 卡片中不改变全局的状态栏样式
                pageControl.setStatusBarFontDark(true);
            }
            navigator.getViews().leftIcon1.setColorFilter(ContextCompat.getColor(
                    AppContext.getApplication(), R.color.text_blue));
        }

        // 导航栏样式颜色处理
        String color = bean.getNavigationBarBackgroundColor();
        // An explicit background colour takes precedence. Without one, the text style picks the
        // background: "blue" gives text_blue, "white" gives white, and anything else leaves it
        // unchanged.
        String txtColor = bean.getNavigationBarTextStyle();
        if (TextUtils.isEmpty(color)) {
            if ("blue".equalsIgnoreCase(txtColor)) { // 颜色变蓝色
                navigator.setBackground(R.color.text_blue);
            } else if ("white".equalsIgnoreCase(txtColor)) { // 颜色变白色
                navigator.setBackground(R.color.white);
            }
        } else {
            // A bare six-digit hex value gets a '#' prefix, e.g. "3F7FFF" becomes "#3F7FFF". Other
            // lengths, such as "#3F7FFF" or "#FF3F7FFF", are passed on unchanged.
            if (color.length() == 6) {
                color = "#" + color;
            }
            navigator.setBackground(color);
        }
    }

    /**
     * Returns the controller as the Epth5ViewState that Epth5NavStyleView requires; null before
     * initView.
     */
    @Override
    public Epth5ViewState getPresenter() {
        return presenter;
    }

    /**
     * 用户点击“重新加载”时调用，重置状态页
     */
    public void onRetryClick() {
        // The base step only hides the status page; subclasses call super and then reset their own
        // loading and error views.
        resetNavigation();
    }

    /**
     * Needs the presenter, so it is valid only after initView. hideLoading is supplied by
     * subclasses.
     */
    @Override
    public void showLoadFailure() {
        // 去除状态
        presenter.setLoading(false);

        hideLoading();
    }

    /**
     * 重置状态页
     */
    public void resetNavigation() {
        // Both the page control and its status page may be absent, in which case nothing is reset.
        if (pageControl != null) {
            StatusPage statusPage = pageControl.getStatusPage();
            if (statusPage != null) {
                statusPage.hideStatus();
            }
        }
    }

    /**
     * Three codes get a dedicated error view, and each then hides loading. 1008 shows
     * ic_epth5_down with epth5_load_server_removed and no reload button. -11 shows
     * epth5_ejs_version_incompatible with no reload button. -2 shows epth5_server_data_unmatch
     * with the reload button shown. Any other code, e.g. 500, falls through to showLoadFailure.
     */
    public void showError(int errCode) {
        // 去除状态
        presenter.setLoading(false);

        if (errCode == 1008) {
            if (errorView != null) {
                errorView.iconView.setImageResource(R.drawable.ic_epth5_down);
                errorView.tipText.setText(R.string.epth5_load_server_removed);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift.
                errorView.reloadButton.setVisibility(View.INVISIBLE);

                errorView.setVisible(View.VISIBLE);
            }
            hideLoading();
        } else if (errCode == -11) {
            if (errorView != null) {
                errorView.iconView.setImageResource(R.mipmap.img_load_failed);
                errorView.tipText.setText(R.string.epth5_ejs_version_incompatible);
                errorView.reloadButton.setVisibility(View.INVISIBLE);

                errorView.setVisible(View.VISIBLE);
            }
            hideLoading();
        } else if (errCode == -2) {
            if (errorView != null) {
                errorView.iconView.setImageResource(R.mipmap.img_load_failed);
                errorView.tipText.setText(R.string.epth5_server_data_unmatch);
                errorView.reloadButton.setVisibility(View.VISIBLE);

                errorView.setVisible(View.VISIBLE);
            }
            hideLoading();
        } else {
            showLoadFailure();
        }
    }

    /**
     * 设置进度值
     *
     * @param value 进度值
     */
    public void setProgress(int value) {
        if (loadingView != null) {
            // The value is forwarded to setErrorCode, which in LoadingViewHolder writes it into
            // the progress text.
            loadingView.setErrorCode(value);
        }
    }

    /**
     * 设置加载进度界面是否显示
     *
     * @param visible true-显示，否则-隐藏
     */
    public void setProgressVisible(boolean visible) {
        if (loadingView != null) {
            // In LoadingViewHolder this toggles only the progress text, not the whole loading
            // layout.
            loadingView.setLoading(visible);
        }
    }

    /**
     * 初始化加载等待界面
     */
    public void setupLoadingView() {

    }

    /**
     * Empty hook run from loadPage before the page loads; overrides call super first.
     */
    protected void bindEvents() {

    }

    /**
     * Wraps the loading layout: logo, a title that falls back to an icon, a frame animation and
     * the progress text. The loading flag ensures that the animation restarts and the progress
     * resets to 0 only when the view goes from hidden to visible, not on repeated VISIBLE calls.
     */
    public static class LoadingViewHolder implements DownloadView {
        public View rootView;
        public RoundedImageView logoView;
        public ImageView titleIcon;
        public TextView titleText;
        public ImageView loadingGif;
        public AnimationDrawable frameAnimation;
        protected boolean loading = false;
        public TextView progressText;

        public LoadingViewHolder(View itemView) {
            rootView = itemView;

            logoView = rootView.findViewById(R.id.riv_logo);
            titleIcon = rootView.findViewById(R.id.iv_title);
            titleText = rootView.findViewById(R.id.tv_title);
            loadingGif = rootView.findViewById(R.id.gif_img_loading);
            progressText = rootView.findViewById(R.id.tv_load_progress);
        }

        /**
         * Takes a View visibility constant, which is applied to the whole layout.
         */
        @Override
        public void setProgress(int visibility) {
            rootView.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                if (!loading) {
                    // 重新设置加载动画并启动，进度归零
                    loadingGif.setImageResource(R.drawable.epth5_loading);
                    Drawable drawable = loadingGif.getDrawable();
                    // frameAnimation is replaced and started only when the resource yields an
                    // AnimationDrawable; otherwise it keeps its previous value.
                    if (drawable instanceof AnimationDrawable) {
                        frameAnimation = (AnimationDrawable) drawable;
                        frameAnimation.start();
                    }

                    setErrorCode(0);
                }
                loading = true;
            } else {
                loading = false;
                // frameAnimation stays null until the layout is first shown, so hiding it before
                // then only clears the flag.
                if (frameAnimation != null) {
                    if (frameAnimation.isRunning()) {
                        frameAnimation.stop();
                    }
                }
            }
        }

        @Override
        public void showMessage(String title, String logoUrl) {
            rootView.setVisibility(View.VISIBLE);

            // A null or empty title shows the title icon instead of the text; INVISIBLE keeps both
            // in the layout.
            if (TextUtils.isEmpty(title)) {
                titleIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
            } else {
                titleIcon.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }

            loadLogo(logoUrl);
        }

        @Override
        public void setErrorCode(int progress) {
            // The value is formatted through the epth5_loading_progress string resource.
            progressText.setText(progressText.getContext().getString(R.string.epth5_loading_progress, progress));
        }

        @Override
        public void setLoading(boolean visible) {
            if (visible) {
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Glide loads the logo as a bitmap with a circle crop and shows img_logo both while
         * loading and on error.
         */
        public void loadLogo(String logoUrl) {
            com.bumptech.glide.Glide.with(rootView.getContext())
                    .asBitmap()
                    .apply(com.bumptech.glide.request.RequestOptions
                            .circleCropTransform().error(R.mipmap.img_logo).placeholder(R.mipmap.img_logo))
                    .load(logoUrl)
                    .into(logoView);
        }
    }

    /**
     * Binds the failure layout's icon, tip text and reload button; visibility is set only on the
     * root view.
     */
    public static class ErrorViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView tipText;
        public Button reloadButton;

        public ErrorViewHolder(View itemView) {
            rootView = itemView;

            iconView = rootView.findViewById(R.id.imageView);
            tipText = rootView.findViewById(R.id.tv_error_tip);
            reloadButton = rootView.findViewById(R.id.btn_reload);
        }

        public void setVisible(int visibility) {
            rootView.setVisibility(visibility);
        }
    }
}
