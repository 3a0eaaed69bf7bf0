/*
 * Wraps a SimpleImageBanner in a card, shows it as the card body and forwards banner taps as the
 * tapped BannerBean. The banner is built in initBanner from every constructor and reads the card's
 * own bannerBeans list. setData refills that same list and hands it to the banner again. A tap is
 * passed on only when a listener is set and the position is inside the current list.
 */
package com.quaralia.workarea.project.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;
import java.util.List;

public class BannerCardView extends CardView {

    protected SimpleImageBanner<BannerBean> imageBanner;
    /**
     * This one list instance is shared with the banner as its source. setData changes its contents
     * and never swaps the object.
     */
    protected final List<BannerBean> bannerBeans = new ArrayList<>();
    protected OnBannerItemClick onBannerItemClick;

    /**
     * Only the three-argument constructor changes this; the AttributeSet constructors always build
     * the banner with CENTER.
     */
    protected int indicatorGravity = Gravity.CENTER;

    public BannerCardView(Context context) {
        this(context, Gravity.CENTER);
    }

    public BannerCardView(Context context, int indicatorGravity) {
        // Passes card style 1 to CardView through the three-argument constructor.
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(Context context, int indicatorGravity, int cardStyle) {
        super(context, cardStyle);
        // Must be set before initBanner, because the banner takes its indicator gravity at
        // construction.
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

    public OnBannerItemClick getOnBannerItemClick() {
        return onBannerItemClick;
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setOnBannerItemClick(OnBannerItemClick onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }

    /**
     * Copies the entries into the shared list before resetting the source, so later changes to the
     * caller's list don't reach the banner. A null list throws in addAll.
     */
    public void setData(List<? extends BannerBean> list) {
        bannerBeans.clear();
        bannerBeans.addAll(list);
        imageBanner.setSource(bannerBeans);
    }

    public void initBanner(Context context) {
        // The card border is made transparent so only the banner shows.
        qrlCardRoot.setBorderColor(Color.TRANSPARENT);
        imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        imageBanner.setSource(bannerBeans);
        imageBanner.setIndicatorHeight(DensityUtil.dp2px(context, 1.5F));
        imageBanner.setIndicatorWidth(DensityUtil.dp2px(context, 1.5F));
        imageBanner.setTitleShow(true);
        imageBanner.setIndicatorShow(true);
        imageBanner.setOnItemClickListener(new BaseBanner.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The size check drops clicks for positions past the end of the list, for example
                // when position 3 comes in while the list holds 3 items.
                if (null != onBannerItemClick && bannerBeans.size() > position) {
                    onBannerItemClick.onItemClick(bannerBeans.get(position));
                }
            }
        });
        // The banner fills the whole card body.
        rlCardBody.addView(this.imageBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void startScroll() {
        imageBanner.startScroll();
    }

    public interface OnBannerItemClick {
        void onItemClick(BannerBean bannerBean);
    }
}
