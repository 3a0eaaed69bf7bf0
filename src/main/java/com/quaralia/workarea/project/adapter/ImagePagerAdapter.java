/*
 * Pages through a fixed list of prebuilt views and uses each view itself as the page key. A page
 * is added to the container when shown and removed when discarded, so a view must have no other
 * parent when it is instantiated.
 */
package com.quaralia.workarea.project.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<View> mViewList;

    public ImagePagerAdapter(List<View> pViewList) {
        mViewList = pViewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
