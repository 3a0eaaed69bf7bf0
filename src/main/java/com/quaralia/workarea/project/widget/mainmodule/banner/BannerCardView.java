/*
 * Shows a list of BannerBean items as an image carousel inside a card. Every constructor ends in
 * initBanner, which builds the SimpleImageBanner, points it at the shared bannerBeans list and
 * adds it to the card body. setData refills that list and toggles the indicator dots. Clicks are
 * turned from a position into the matching bean for the optional OnBannerItemClick listener.
 */
package com.quaralia.workarea.project.widget.mainmodule.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;

import java.util.ArrayList;
import java.util.List;

public class BannerCardView extends CardView {
    /**
     * The banner and the click handler both read this one list instance, so setData clears and
     * refills it rather than replacing it.
     */
    protected final List<BannerBean> bannerBeans = new ArrayList<>();
    protected SimpleImageBanner<BannerBean> imageBanner;
    /**
     * Only the gravity-taking constructors change this; the XML constructors keep the centred
     * default.
     */
    protected int indicatorGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    protected OnBannerItemClick onBannerItemClick;

    public BannerCardView(Context context) {
        this(context, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    public BannerCardView(Context context, int indicatorGravity) {
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(Context context, int indicatorGravity, int cardStyle) {
        super(context, cardStyle);
        // Set before initBanner because the banner is created with this gravity.
        this.indicatorGravity = indicatorGravity;
        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner(context);
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public OnBannerItemClick getOnBannerItemClick() {
        return onBannerItemClick;
    }

    public void setOnBannerItemClick(BannerCardView.OnBannerItemClick onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }

    public void setData(List<? extends BannerBean> bannerBeans) {
        this.bannerBeans.clear();
        this.bannerBeans.addAll(bannerBeans);
        imageBanner.setSource(this.bannerBeans);
        // Exactly one item hides the dots; zero or several items show them.
        if (bannerBeans.size() == 1) {
            imageBanner.hideIndicator();
        } else {
            imageBanner.showIndicator();
        }
    }

    public void initBanner(Context context) {
        imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        imageBanner.setSource(bannerBeans);
        imageBanner.setIndicatorHeight(6);
        imageBanner.setIndicatorWidth(6);
        imageBanner.setIndicatorGap(6);
        imageBanner.setIndicatorCornerRadius(90);
        imageBanner.setTitleShow(true);
        imageBanner.setIndicatorShow(true);
        imageBanner.setOnItemClickListener(position -> {
            // The size check stops a position from outside the current list from indexing past its
            // end; with no listener set, clicks do nothing.
            if (onBannerItemClick != null && bannerBeans.size() > position) {
                onBannerItemClick.onItemClick(bannerBeans.get(position));
            }
        });
        // The banner fills the card body supplied by CardView.
        rlCardBody.addView(imageBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void startScroll() {
        imageBanner.startScroll();
    }

    public interface OnBannerItemClick {
        void onItemClick(BannerBean bannerBean);
    }
}
