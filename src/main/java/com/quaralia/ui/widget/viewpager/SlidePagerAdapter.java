/*
 * Serves a list of PageItems to a ViewPager. Each page's view is itself the key object, which
 * isViewFromObject compares by identity.
 */
package com.quaralia.ui.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以视图为页的 ViewPager 适配器
 */
public class SlidePagerAdapter extends PagerAdapter {

    /** 一页：给出该页的视图 */
    public interface PageItem {
        View getView(ViewGroup container);
    }

    private final List<PageItem> items;

    public SlidePagerAdapter(List<PageItem> items) {
        // The list is held, not copied; changes to it need notifyDataSetChanged on this adapter.
        this.items = items;
    }

    public List<PageItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = items.get(position).getView(container);
        // A view that already has a parent is returned without being added again, since a view can
        // have only one parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page is detached; getView is asked again if the page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
