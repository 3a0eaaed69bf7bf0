/*
 * Supplies the page view and title text for its indicator-banner base. Each page is a full-size,
 * center-cropped ImageView that Glide fills from the item's image URL, and onTitleSelect writes
 * the item's title into the bar. The indicator's gravity is fixed at construction.
 */
package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;
import com.quaralia.ui.widget.banner.widget.model.BannerItem;

/**
 * A banner of pictures: each item shows its image and, in the bottom bar, its title. The indicator
 * sits at the given gravity of the bar.
 */
public class SimpleImageBanner<E extends BannerItem> extends BaseIndicatorBanner<E, SimpleImageBanner<E>> {

    public SimpleImageBanner(Context context) {
        this(context, Gravity.CENTER);
    }

    public SimpleImageBanner(Context context, int indicatorGravity) {
        super(context, true);
        // CENTER_VERTICAL is always added, so only the horizontal part of indicatorGravity changes
        // the layout.
        mLlBottomBar.setGravity(indicatorGravity | Gravity.CENTER_VERTICAL);
        // The one-argument constructor passes Gravity.CENTER, whose horizontal part is
        // CENTER_HORIZONTAL, so its title is hidden; Gravity.RIGHT masks to RIGHT and keeps the
        // title.
        if ((indicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            mTvTitle.setVisibility(GONE);
        }
    }

    @Override
    public Pair<View, ViewGroup.LayoutParams> onCreateItemView(int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = mDatas.get(position).getImageUrl();
        // A null or empty URL skips loading and leaves the page blank.
        if (url != null && !url.isEmpty()) {
            Glide.with(mContext).load(url).into(image);
        }
        image.setContentDescription(mDatas.get(position).getTitle());
        return new Pair<>(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onTitleSelect(TextView tv, int position) {
        // An out-of-range position leaves the previous title in place.
        if (position < mDatas.size()) {
            tv.setText(mDatas.get(position).getTitle());
        }
    }

    public void hideIndicator() {
        setIndicatorShow(false);
    }

    public void showIndicator() {
        setIndicatorShow(true);
    }
}
