/*
 * Shows a list of ApplicationBean items as a paged grid card: the list is cut into pages of
 * spanCount × maxLineCount items and handed to a GridBanner inside the card body. Setup runs in
 * order: init creates the backing list, initBody creates the banner, and showGrid configures it,
 * counts pages and adds it to the card. Later data goes through setAppBeans, which repaginates
 * into the same banner, or refreshData, which builds a new banner and runs showGrid again. The
 * click callback is fixed into the banner by showGrid, while page events go to whatever listener
 * is set when they occur.
 */
package com.quaralia.workarea.project.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.workarea.R;

import java.util.ArrayList;
import java.util.List;

public class GridCardView extends AbsGridCardView {
    protected List<ApplicationBean> appBeans;
    protected int spanCount = 4;
    protected int maxLineCount = 2;
    protected GridBanner<ApplicationBean> gb;
    /**
     * Number of pages built by the last showGrid; setAppBeans on its own does not update it.
     */
    private int pageCount;
    protected GridBanner.onClickGridItem<ApplicationBean> onClickGridItem;
    protected ViewPager.SimpleOnPageChangeListener onPageChangeListener;

    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, int defStyle) {
        super(context, defStyle);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridBanner.onClickGridItem<ApplicationBean> getOnClickGridItem() {
        return onClickGridItem;
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public void setAppBeans(List<ApplicationBean> appBeans) {
        // Copies into the existing list rather than keeping the caller's list; a null argument
        // makes addAll throw, and the banner must already exist because setSource uses it.
        this.appBeans.clear();
        this.appBeans.addAll(appBeans);
        setSource();
    }

    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public GridBanner<ApplicationBean> getGb() {
        return gb;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // The list is created before the base initialization so it exists before any data arrives;
        // setAppBeans clears and refills it rather than replacing it.
        appBeans = new ArrayList<>();
        super.init(context, attrs);
    }

    @Override
    public void initBody(Context context) {
        super.initBody(context);
        gb = newApplicationGridBanner();
    }

    public GridBanner<ApplicationBean> newApplicationGridBanner() {
        return new GridBanner<ApplicationBean>(getContext(), false);
    }

    public void showGrid() {
        gb.setLineCount(maxLineCount);
        List<List<ApplicationBean>> source = getPaginableData();
        // With the default 4 columns and 2 lines, 19 items give 3 pages and an empty list gives 0.
        pageCount = source.size();
        gb.fixScroll(true);  //去掉惯性滚动
        gb.setSource(source);
        gb.setSpanCount(spanCount);
        gb.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The click callback is read only here, so setOnClickGridItem must be called before
        // showGrid to take effect.
        gb.setOnClickGridItem(onClickGridItem);
        gb.setAutoScrollEnable(false)
                .setTitleShow(false)
                .setIndicatorShow(false)
                .startScroll();
        gb.getViewPager().setBackgroundColor(0);
        // The wrapper reads onPageChangeListener on each event, so a listener set after showGrid
        // still gets page events, and a null one is skipped.
        gb.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // -1 for width and height is MATCH_PARENT, so the banner fills the card body.
        rlCardBody.addView(gb, -1, -1);

        qrlCardRoot.setBackgroundResource(R.drawable.bg_modulecard);
        qrlCardRoot.setBorderColor(0);
    }

    public void setCurrentPage(int index) {
        // Does nothing if the banner or its pager does not exist yet.
        if (gb != null) {
            ViewPager pager = gb.getViewPager();
            if (pager != null) {
                pager.setCurrentItem(index);
            }
        }
    }

    public void setOnClickGridItem(GridBanner.onClickGridItem<ApplicationBean> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setSource() {
        gb.setSource(getPaginableData());
    }

    public void refreshData(List<ApplicationBean> appBeans) {
        // The old banner is detached and a new one built, so showGrid configures and adds a fresh
        // view instead of adding the same one again.
        rlCardBody.removeView(gb);
        gb = newApplicationGridBanner();
        setAppBeans(appBeans);
        showGrid();
    }

    //切割list
    public List<List<ApplicationBean>> getPaginableData() {
        // Items per page; pages are taken in order and only the last one may be shorter.
        int count = spanCount * maxLineCount;
        List<List<ApplicationBean>> source = new ArrayList<>();
        for (int index = 0; index < appBeans.size(); ) {
            int end = index + 1;
            boolean isEnd = false;
            // Reaching the list size marks the last page, which ends at the size. With count 8 and
            // 16 items, index 0 gives [0,8); index 1 gives 16 ≥ 16, so [8,16) and the loop stops.
            if (end * count >= appBeans.size()) {
                end = appBeans.size();
                isEnd = true;
            } else {
                end = end * count;
            }
            // Each page is a subList view backed by appBeans, not a copy.
            List<ApplicationBean> subList = appBeans.subList(index * count, end);
            source.add(subList);
            if (isEnd) {
                break;
            }
            index++;
        }
        return source;
    }
}
