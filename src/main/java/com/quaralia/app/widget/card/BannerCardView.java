/*
 * Shows an image banner inside a card body, fed from a list the card owns. Every constructor ends
 * in initBanner, which builds the banner with the current indicator gravity, binds it to that list
 * and adds it to the card. setData refills the list and hands it to the banner again. A banner
 * click is mapped back to the bean at that position and passed to the optional listener.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;
import java.util.List;

public class BannerCardView extends CardView {

    protected SimpleImageBanner<BannerBean> imageBanner;

    /**
     * The same list instance is the banner's source, so it is final and only ever cleared and
     * refilled.
     */
    protected final List<BannerBean> bannerBeans = new ArrayList<>();

    protected OnBannerItemClickListener itemClickListener;

    /**
     * Only the int constructors change this before initBanner, so the AttributeSet constructors
     * always use CENTER.
     */
    protected int indicatorGravity = Gravity.CENTER;

    public BannerCardView(Context context) {
        this(context, Gravity.CENTER);
    }

    public BannerCardView(Context context, int indicatorGravity) {
        this(context, indicatorGravity, 1);
    }

    /**
     * us is passed to CardView unchanged, and the shorter constructors pass 1.
     */
    public BannerCardView(Context context, int indicatorGravity, int us) {
        super(context, us);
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

    public void setOnBannerItemClick(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The items are copied into bannerBeans, so later changes to the caller's list do not reach
     * the banner. A null list makes addAll throw.
     */
    public void setData(List<? extends BannerBean> list) {
        bannerBeans.clear();
        bannerBeans.addAll(list);
        imageBanner.setSource(bannerBeans);
    }

    public OnBannerItemClickListener getOnBannerItemClick() {
        return itemClickListener;
    }

    /**
     * Must run after indicatorGravity is set, since the banner takes the gravity when it is
     * created.
     */
    public void initBanner(Context context) {
        imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        imageBanner
                .setSource(bannerBeans)
                .setSelectAnimClass(com.quaralia.ui.widget.banner.lib.anim.select.IndicatorSelectAnim.class)
                .setTransformerClass(com.quaralia.ui.widget.banner.lib.transform.BannerTransformer.class);

        imageBanner.setTitleShow(true);
        imageBanner.setIndicatorShow(true);
        imageBanner.setOnItemClickListener(new BaseBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check skips clicks at positions outside the current data, e.g. position
                // 3 when only 3 beans exist.
                if (itemClickListener != null && bannerBeans.size() > position) {
                    itemClickListener.onBannerClick(bannerBeans.get(position));
                }
            }
        });
        // The banner fills the card body in both directions.
        rlCardBody.addView(imageBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public interface OnBannerItemClickListener {
        public void onBannerClick(BannerBean bean);
    }
}
