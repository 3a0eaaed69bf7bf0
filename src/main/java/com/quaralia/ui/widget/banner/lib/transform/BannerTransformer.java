package com.quaralia.ui.widget.banner.lib.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page turn of the banner: the page leaving fades while the next slides in.
 */
public class BannerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        page.setAlpha(distance >= 1 ? 0f : 1f - distance * 0.5f);
    }
}
