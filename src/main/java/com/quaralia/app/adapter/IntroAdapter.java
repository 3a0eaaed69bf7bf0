/*
 * Runs a pager of full-screen, centre-cropped images, one per URL. All ImageViews are made in the
 * constructor and reused: instantiateItem adds the position's view to the container, starts a
 * Glide load and attaches a click handler that reports the position to the PageClick listener, and
 * destroyItem removes that same view. Glide is bound to the application context, so loads don't
 * follow any single screen's lifecycle.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.AppContext;

public class IntroAdapter extends PagerAdapter {
    private final String[] imageUrls;
    private final ImageView[] imageViews;
    private PageClick pageClickListener;

    public IntroAdapter(Context context, String[] imageUrls) {
        this.imageUrls = imageUrls;
        // One view per page, so the page count is fixed when the adapter is constructed.
        imageViews = new ImageView[imageUrls.length];
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = imageViews[position];
        // A view can have only one parent, so this depends on destroyItem having removed it before
        // the same position is instantiated again.
        container.addView(imageView, 0);
        Glide.with(AppContext.getApplication())
                .load(imageUrls[position]).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages exist still
                // receives clicks.
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, position);
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);
    }

    public void setPageClickListener(PageClick pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public interface PageClick {
        void onPageClick(View v, int position);
    }
}
