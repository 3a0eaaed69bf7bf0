/*
 * Lays out application entries as pages of a grid inside a banner that sits in the parent card's
 * body. setAppBeans trims the incoming list. getPaginableData splits appBeans into pages of
 * spanCount × maxLineCount entries. showGrid configures the banner, adds it to rlCardBody, and
 * passes page events on to an outside listener. refreshData runs these steps together: it drops
 * the old banner, builds a new one, loads the list and shows it.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.weight.GridBanner;

import java.util.ArrayList;
import java.util.List;

public class GridCardView extends AbsGridCardView {

    /**
     * Current banner. refreshData replaces it, so a reference taken earlier through getGb no
     * longer points at the one on screen.
     */
    protected GridBanner<ApplicationBean> gb;
    protected GridBanner.onClickGridItem<ApplicationBean> onClickGridItem;
    /**
     * Columns per page. Together with maxLineCount rows it sets the page size, which is 5 × 2 = 10
     * by default.
     */
    protected int spanCount = 5;
    protected int maxLineCount = 2;
    protected ViewPager.SimpleOnPageChangeListener onPageChangeListener;
    protected List<ApplicationBean> appBeans;
    /**
     * Number of leading entries kept before the list's final entry is appended. It is the sum of
     * two constants.
     */
    protected int sum = Constants.FIXED_APP_SIZE + Constants.APP_SIZE;
    //总页数
    private int pageCount;

    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridBanner.onClickGridItem<ApplicationBean> getOnClickGridItem() {
        return onClickGridItem;
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    /**
     * A list no longer than sum is copied whole. A longer list keeps its first sum entries plus
     * its last entry. For example, with sum 9 and 12 entries you get entries 0–8 and 11, which is
     * 10 in all. The pages are then pushed into the current banner.
     */
    public void setAppBeans(List<ApplicationBean> list) {
        this.appBeans.clear();
        if (list.size() > sum) {
            List<ApplicationBean> dataBeans = list.subList(0, sum);
            this.appBeans.addAll(dataBeans);
            this.appBeans.add(list.get(list.size() - 1));
        } else {
            this.appBeans.addAll(list);
        }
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
    public void init(Context ctx, AttributeSet attrs) {
        // Created before super.init, so appBeans is already non-null while the superclass sets
        // itself up.
        appBeans = new ArrayList<>();
        super.init(ctx, attrs);
    }

    @Override
    public void initBody(Context ctx) {
        super.initBody(ctx);
        // The banner comes from the overridable factory, so a subclass can supply its own.
        gb = newApplicationGridBanner();
    }

    /**
     * Description: 复写此方法，返回子 banner
     *
     * @return
     */
    public GridBanner<ApplicationBean> newApplicationGridBanner() {
        return new GridBanner<>(getContext(), false);
    }

    /**
     * Description: 默认的展示样式为 2行 5列
     */
    public void showGrid() {
        // Each call adds gb to rlCardBody. An Android view that already has a parent cannot be
        // added again, so call this only once per banner instance. refreshData removes the old
        // banner first.
        gb.setLineCount(maxLineCount);
        List<List<ApplicationBean>> paginableData = getPaginableData();
        // Records how many pages the data split into. For example, 23 entries at 10 per page gives
        // 3.
        pageCount = paginableData.size();
        gb.fixScroll(true);
        gb.setSource(paginableData);
        gb.setSpanCount(spanCount);
        gb.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gb.setOnClickGridItem(onClickGridItem);
        // Auto scroll, title and indicator are turned off, so the user pages by hand.
        gb.setAutoScrollEnable(false).setTitleShow(false).setIndicatorShow(false).startScroll();
        gb.getViewPager().setBackgroundColor(Color.TRANSPARENT);
        // Passes each page event on to onPageChangeListener. The field is read when the event
        // fires, so a listener set after showGrid still receives events.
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

        rlCardBody.addView(gb, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        qrlCardRoot.setBorderColor(Color.TRANSPARENT);
        // Hides the card border and pads the root 15 dp at the top and 3 dp at the bottom.
        qrlCardRoot.setPadding(0, DensityUtil.dp2px(15f), 0, DensityUtil.dp2px(3f));
    }

    /**
     * Does nothing if there is no banner or it has no pager yet.
     */
    public void setCurrentPage(int position) {
        if (gb != null) {
            ViewPager viewPager = gb.getViewPager();
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    public void setOnClickGridItem(GridBanner.onClickGridItem<ApplicationBean> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Pushes fresh pages into the existing banner without adding it to the body again.
     */
    public void setSource() {
        gb.setSource(getPaginableData());
    }

    /**
     * The old banner leaves the body before a new one is built, so showGrid can add the new one.
     * The click handler and page listener carry over because showGrid applies the fields again.
     */
    public void refreshData(List<ApplicationBean> list) {
        rlCardBody.removeView(gb);
        gb = newApplicationGridBanner();
        setAppBeans(list);
        showGrid();
    }

	public List<List<ApplicationBean>> getPaginableData() {
		// The loop index i counts pages, not entries. Page i covers [i×pageSize,
		// min((i+1)×pageSize, size)). With 23 entries and a page size of 10, the pages are 0–9,
		// 10–19 and 20–22, and the third page sets isLast and ends the loop. An empty list gives
		// no pages. Each page is a view backed by appBeans, not a copy.
		int pageSize = spanCount*maxLineCount;
		List<List<ApplicationBean>> dataList = new ArrayList<List<ApplicationBean>>();
		boolean isLast = false;
		for (int i = 0; i < appBeans.size(); i++) {
			isLast = (i + 1) * pageSize >= appBeans.size();
			int toIndex = isLast ? appBeans.size() : (i + 1) * pageSize;
			List<ApplicationBean> dataBeans = appBeans.subList(i * pageSize, toIndex);
			dataList.add(dataBeans);
			if (isLast) break;
		}
		return dataList;
	}
}
