/*
 * Supplies a ViewPager with one full-size, centre-cropped ImageView per drawable id. The
 * constructor builds every view up front, and the pager adds and removes those same views as pages
 * come and go. Glide loads each image when its page is instantiated. Tapping a page calls the
 * optional PageClick callback with that page's position. That callback can be set or replaced at
 * any time because it is read at tap time.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.AppContext;

public class IntroAdapter extends PagerAdapter {
    /**
     * Glide receives these as Integer values, which it loads as resource ids, not as URLs; its
     * length fixes the page count and the size of ivs.
     */
    private final int[] localUrls;

    /**
     * Holds one view per page, indexed by position, so instantiateItem and destroyItem act on the
     * same object for a given page.
     */
    private final ImageView[] ivs;

    private PageClick pageClick;

    public int[] getLocalUrls() {
        return localUrls;
    }

    /**
     * Returns the internal array itself, so changes through it affect the views the pager shows.
     */
    public ImageView[] getIvs() {
        return ivs;
    }

    public PageClick getPageClick() {
        return pageClick;
    }

    public IntroAdapter(Context context, int[] localUrls) {
        this.localUrls = localUrls;
        // A null localUrls throws here, and an empty array yields an adapter with zero pages.
        this.ivs = new ImageView[localUrls.length];
        for (int i = 0; i < localUrls.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ivs[i] = iv;
        }
    }

    @Override
    public int getCount() {
        return localUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page's view itself as its
        // key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView iv = ivs[position];
        // The prebuilt view must not already have a parent, which relies on destroyItem removing
        // it before the pager asks for the same position again.
        container.addView(iv, 0);
        // The application context ties the load to the app's lifetime rather than to an
        // activity's.
        Glide.with(AppContext.getApplication()).load(localUrls[position]).into(iv);
        // A fresh listener is set on every instantiation, capturing this page's position;
        // pageClick is read when the tap happens.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClick != null) {
                    pageClick.onPageClickListener(v, position);
                }
            }
        });

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from ivs rather than the object argument; both are the same
        // view.
        container.removeView(ivs[position]);
    }

    public void setPageClick(PageClick pageClick) {
        this.pageClick = pageClick;
    }

    public interface PageClick {
        void onPageClickListener(View view, int position);
    }
}
