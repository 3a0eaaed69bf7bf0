/*
 * Light-app fragment shown inside a card widget. newInstance2 lets a registered IEjsUrlProvider
 * rewrite the page URL before the bean is stored, and sets the card container and height limits
 * directly on the fragment. An Epth5CardController replaces the base presenter and is also kept
 * typed so its isLoaded state can be queried. A small frame animation and the shared failure
 * layout are added to the card content only when ejs_show_card_loading is "1" and a card view
 * exists. Once the card reports loaded, retries no longer show loading and failures no longer show
 * the status page.
 */
package com.quaralia.ejs.epth5.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.controller.Epth5BaseController;
import com.quaralia.ejs.epth5.controller.Epth5CardController;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.ui.baseactivity.control.StatusPage;
import com.quaralia.ui.widget.card.CardContainer;

/**
 * 代表一个卡片控件上所加载的轻应用界面
 */
public class Epth5CardFragment extends Epth5BaseFragment {
    /**
     * Same object as the inherited presenter; null until initView runs createPresenter.
     */
    protected Epth5CardController cardPresenter;

    protected FrameLayout loadingContainer;
    protected ImageView loadingImage;

    public Epth5CardFragment() {
    }

    /**
     * The bean's pageUrl is rewritten in place, so the caller's bean object carries the
     * intercepted URL too. cardView, minHeight and maxHeight are assigned as fields rather than
     * arguments.
     */
    public static Epth5CardFragment newInstance2(EJSBean bean, int minHeight, int maxHeight, CardContainer cardView) {
        Epth5CardFragment fragment = new Epth5CardFragment();
        Bundle args = new Bundle();

        // 存在地址拦截服务时，由该服务处理页面地址
        IEjsUrlProvider postUrlProvider = ServiceLocator.findService(IEjsUrlProvider.class);
        if (postUrlProvider != null && bean != null) {
            bean.pageUrl = postUrlProvider.interceptPageUrl(bean.pageUrl);
        }
        args.putSerializable("bean", bean);
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);

        fragment.cardView = cardView;
        fragment.minHeight = minHeight;
        fragment.maxHeight = maxHeight;
        return fragment;
    }

    @Override
    public Epth5BaseController createPresenter(Epth5Bean epth5Bean) {
        // Keeps a typed reference so that isLoaded can be called without a cast.
        cardPresenter = new Epth5CardController(this, bean, epth5Bean, wv);
        return cardPresenter;
    }

    @Override
    protected void initView() {
        // The base setup, including presenter creation and the first user-agent change, runs
        // before the card marker is appended.
        super.initView();

        WebSettings settings = wv.getSettings();
        if (settings != null) {
            // 结尾中有webcard标识，是卡片标识
            settings.setUserAgentString(settings.getUserAgentString() + " EpointMiniH5/M7_4.2.2.233-sp1" + " webcard");
        }
    }

    @Override
    public void setupLoadingView() {
        // Called at the start of the base initView, so cardView must already be set, as
        // newInstance2 does.
        super.setupLoadingView();
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Any value other than "1" skips the setup and leaves loadingImage and errorView null, so
        // later loading and error calls do nothing.
        if (!"1".equals(context.getResources().getString(R.string.ejs_show_card_loading))) {
            return;
        }

        // 添加加载中图片显示界面
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.frm_loading_first);
        loadingImage.setVisibility(View.GONE);

        loadingContainer = new FrameLayout(context);
        // The animation is a fixed 37 by 36 size, centred in a container that fills the card
        // content.
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(DensityUtil.toPx(context, 37.0F), DensityUtil.toPx(context, 36.0F));
        contentLp.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingImage, contentLp);

        if (cardView != null) {
            ViewGroup cardContentLayout = cardView.getContentContainer();
            // Both layouts fill the card's content container. The error layout is added after the
            // loading one, so it is drawn above it.
            cardContentLayout.addView(loadingContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            View errorLayout = LayoutInflater.from(context).inflate(R.layout.ejs_epth5_loading_fail, cardContentLayout, false);
            errorLayout.setPadding(0, 0, 0, 0);
            cardContentLayout.addView(errorLayout,
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            errorView = new ErrorViewHolder(errorLayout);
            errorView.setVisible(View.GONE);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        // 状态页的“重新加载”按钮：重置状态后重新加载
        pageControl.getStatusPage().setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
                presenter.reload();
            }
        });
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();

        // 已加载完成时不显示加载动画
        if (cardPresenter != null && cardPresenter.isLoaded()) {
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
        }
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    @Override
    public void showLoadFailure() {
        // 已加载完成时不显示失败状态
        if (cardPresenter != null && cardPresenter.isLoaded()) {
            return;
        }

        super.showLoadFailure();
        StatusPage statusPage = getPageControl().getStatusPage();
        // The base step has already cleared the presenter's loading flag and hidden the animation
        // through hideLoading.
        statusPage.showStatus(3);
    }

    @Override
    public void resetNavigation() {
        super.resetNavigation();
    }

    /**
     * Left empty so that the card shows no title or logo while loading.
     */
    @Override
    public void updateTitle(IEpth5DetailBean detailBean) {

    }

    /**
     * 设置 Loading 图片是否显示
     *
     * @param visible
     */
    protected void setLoadingVisible(boolean visible) {
        // Nothing is done when the loading views were never built or there is no card.
        if (loadingImage == null || getCardView() == null) {
            return;
        }

        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        if (anim == null) {
            return;
        }

        // Showing sets both the image and its container visible and starts the frames; hiding
        // stops the frames first, then hides both.
        if (visible) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            anim.stop();
            loadingImage.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.GONE);
        }
    }
}
