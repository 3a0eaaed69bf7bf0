/*
 * A ViewPager of items with a bottom bar holding a title on the left and an indicator container on
 * the right; subclasses build each page, show the title and provide and update the indicator.
 * startScroll is what fills the banner: it sets a new adapter over mDatas, puts in the indicator,
 * shows item 0's title and indicator and, with auto scroll on and more than one item, posts
 * turnPage after mDelay. turnPage then moves one page forward, wrapping to the first, every
 * mPeriod while mScrolling stays true; pauseScroll and detaching from the window stop it. Page
 * selection updates the title, then the indicator, then the listeners added through
 * addOnPageChangeListener. The chained setters mostly take effect at the next startScroll.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of items with a bottom bar (title and indicator room). Subclasses build the page of an
 * item; the banner turns the pages by itself every period when auto scroll is on.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    protected final Context mContext;
    /**
     * setSource stores the given list itself; the adapter reads it on demand, and a new adapter is
     * made only by startScroll.
     */
    protected List<E> mDatas = new ArrayList<>();
    protected final ViewPager mViewPager;
    protected final LinearLayout mLlBottomBar;
    protected final TextView mTvTitle;
    protected final LinearLayout mLlIndicatorContainer;
    /**
     * Milliseconds before the first automatic turn.
     */
    protected long mDelay = 5000;
    /**
     * Milliseconds between later turns.
     */
    protected long mPeriod = 5000;
    protected boolean mAutoScrollEnable = true;
    /**
     * True only from a startScroll that begins turning until pauseScroll; turnPage checks it, so a
     * turn already posted does nothing once it is false.
     */
    protected boolean mScrolling;
    /**
     * A new instance of this class is made by reflection on each startScroll.
     */
    protected Class<? extends ViewPager.PageTransformer> mTransformerClass;
    protected OnItemClickListener mOnItemClickListener;
    /**
     * Listeners are only added; one added twice is called twice.
     */
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            // Also checks the count, so the turning stops if the items drop to one or none.
            if (mScrolling && count > 1) {
                // The modulo wraps the last page to the first; with 3 items, page 2 goes to page
                // 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                // It posts itself again only after a turn, so the chain ends the first time a
                // check fails.
                postDelayed(this, mPeriod);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, false);
    }

    /**
     * With overlap the bottom bar lies over the pages; without it the bar sits below them.
     */
    public BaseBanner(Context context, boolean overlap) {
        super(context);
        mContext = context;
        mViewPager = new ViewPager(context);
        // Generated ids let the pager's ABOVE rule refer to the bottom bar.
        mViewPager.setId(View.generateViewId());
        mLlBottomBar = new LinearLayout(context);
        mLlBottomBar.setId(View.generateViewId());
        mLlBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setSingleLine();
        // Zero width with weight 1 lets the title take whatever width the indicators leave.
        mLlBottomBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mLlIndicatorContainer = new LinearLayout(context);
        mLlIndicatorContainer.setGravity(Gravity.CENTER);
        mLlBottomBar.addView(mLlIndicatorContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without overlap the pager ends at the top of the bar; with overlap it fills the whole
        // banner and the bar lies over its bottom.
        if (!overlap) {
            pagerParams.addRule(ABOVE, mLlBottomBar.getId());
        }
        addView(mViewPager, pagerParams);
        // The bar is added after the pager so it is drawn over it when they overlap.
        addView(mLlBottomBar, barParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The banner's own updates run before the outside listeners hear of the selection.
                onTitleSelect(mTvTitle, position);
                setCurrentIndicator(position);
                for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                    l.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The page of the item at position, with the layout params it takes in the pager.
     */
    public abstract Pair<View, ViewGroup.LayoutParams> onCreateItemView(int position);

    /**
     * Shows the title of the item at position in the bottom bar.
     */
    public abstract void onTitleSelect(TextView tv, int position);

    /**
     * The indicator follows the page at position.
     */
    public abstract void setCurrentIndicator(int position);

    /**
     * Builds the indicator for the current items.
     */
    public abstract View onCreateIndicator();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setSource(List<E> list) {
        // A null list becomes a new empty one, so the adapter and the scroll code never see null.
        mDatas = list == null ? new ArrayList<>() : list;
        return self();
    }

    public T setDelay(long delay) {
        mDelay = delay;
        return self();
    }

    public T setPeriod(long period) {
        mPeriod = period;
        return self();
    }

    public T setAutoScrollEnable(boolean enable) {
        mAutoScrollEnable = enable;
        return self();
    }

    public T setTitleShow(boolean show) {
        mTvTitle.setVisibility(show ? VISIBLE : GONE);
        return self();
    }

    public T setIndicatorShow(boolean show) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the title's width stays the
        // same.
        mLlIndicatorContainer.setVisibility(show ? VISIBLE : INVISIBLE);
        return self();
    }

    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        mTransformerClass = transformerClass;
        return self();
    }

    /**
     * Padding of the bottom bar in dp.
     */
    public T barPadding(float left, float top, float right, float bottom) {
        // Each value goes through dp2px and is truncated to whole pixels.
        mLlBottomBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return self();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Fills the pager with the current items and starts turning the pages when auto scroll is on
     * and there is more than one item.
     */
    public void startScroll() {
        // Stopping first keeps a second startScroll from posting turnPage twice.
        pauseScroll();
        if (mTransformerClass != null) {
            try {
                // The true argument reverses the drawing order of pages; the class needs a public
                // no-argument constructor, and a failure is only printed.
                mViewPager.setPageTransformer(true, mTransformerClass.newInstance());
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        // A new adapter makes the pager drop its pages and build them again from mDatas.
        mViewPager.setAdapter(new InnerPagerAdapter());
        mLlIndicatorContainer.removeAllViews();
        mLlIndicatorContainer.addView(onCreateIndicator());
        // With no items neither the title nor the indicator is set to a page.
        if (!mDatas.isEmpty()) {
            onTitleSelect(mTvTitle, 0);
            setCurrentIndicator(0);
        }
        // A single item never turns, even with auto scroll on.
        if (mAutoScrollEnable && mDatas.size() > 1) {
            mScrolling = true;
            postDelayed(turnPage, mDelay);
        }
    }

    public void pauseScroll() {
        mScrolling = false;
        removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the posted turn before detaching keeps it from running on a detached banner;
        // after reattaching, startScroll must be called again.
        pauseScroll();
        super.onDetachedFromWindow();
    }

    protected int dp2px(float dp) {
        // At density 3, 8 dp becomes 24 px; fractions are cut off by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Builds a page only when the pager asks for a position, and uses the page view itself as the
     * key object.
     */
    private class InnerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Pair<View, ViewGroup.LayoutParams> item = onCreateItemView(position);
            View view = item.first;
            // Each page keeps its own position for the click callback, which is read from the
            // banner at click time.
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
            // The page is added with the layout params the subclass returned with it.
            container.addView(view, item.second);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pager calls this for pages it no longer keeps, so the view is taken out of the
            // container.
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
