/*
 * Shows a list of ApplicationBean items as a paged grid inside the card body. getPaginableData
 * cuts the shared appBeans list into pages of spanCount × maxLineCount items, and showBanner feeds
 * those pages to a GridBanner, attaches it to rlCardBody and restyles its page indicators. When
 * the list is empty, an inflated no-data view is shown instead and the banner is left
 * unconfigured. The page-change listener that showBanner installs redraws the indicators and then
 * forwards each event to an optional external listener. setAppBeans, refreshPages and
 * replaceBanner rebuild the pages after the data changes, and replaceBanner also swaps in a fresh
 * banner.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.workarea.project.weight.GridBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 栅格显示应用
 */
public class GridCardView extends AbsGridCardView {

    /**
     * Owned list created in init. setAppBeans copies into it, and the pages from getPaginableData
     * are subList views over it, so they share its storage rather than holding copies.
     */
    protected List<ApplicationBean> appBeans;
    protected GridBanner<ApplicationBean> gridBanner;
    /**
     * Read only when showBanner runs, so setOnClickGridItem must be called before showBanner for
     * the banner to receive it.
     */
    protected GridBanner.onClickGridItem<ApplicationBean> onClickGridItem;
    /**
     * Looked up at event time by the listener that showBanner installs, so it may be set or
     * replaced after the banner is shown.
     */
    protected ViewPager.SimpleOnPageChangeListener onPageChangeListener;

    /**
     * spanCount and maxLineCount are read only by getPaginableData and showBanner, so changing
     * them has no visible effect until the next refreshPages, setAppBeans or showBanner.
     */
    protected int spanCount = 4; // 每行个数
    protected int maxLineCount = 2; // 最大显示行数

    /**
     * Set only by showBanner. refreshPages and setAppBeans do not update it, and an empty list
     * leaves the previous value in place.
     */
    private int pageCount; // 总页数

    /**
     * Inflated once by initBody and added to this view itself rather than to rlCardBody;
     * showBanner toggles it between VISIBLE and GONE.
     */
    View emptyView;

    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridBanner.onClickGridItem<ApplicationBean> getOnClickGridItem() {
        return onClickGridItem;
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public void setAppBeans(List<ApplicationBean> appBeans) {
        // Copies the elements instead of keeping the caller's list, then repaginates into the
        // current banner; a null argument fails in addAll after the old items have already been
        // cleared.
        this.appBeans.clear();
        this.appBeans.addAll(appBeans);
        refreshPages();
    }

    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public GridBanner<ApplicationBean> getGb() {
        return gridBanner;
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
        // Created before super.init so that the list is non-null for setAppBeans, getPaginableData
        // and anything the init path reaches.
        appBeans = new ArrayList<>();
        super.init(context, attrs);
    }

    @Override
    public void initBody(Context context) {
        super.initBody(context);
        // The banner is only created here; showBanner later configures it and attaches it to
        // rlCardBody.
        gridBanner = createGridBanner();
        // The guard keeps a repeated initBody from adding a second empty view.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_card_no_data, null);
            TextView tvText = emptyView.findViewById(R.id.tv_text);
            tvText.setText(com.quaralia.core.util.AppContext.getApplication().getText(R.string.status_no_data2));
            addView(emptyView);
        }
    }

    public GridBanner<ApplicationBean> createGridBanner() {
        return new GridBanner<ApplicationBean>(getContext(), false);
    }

    public void showBanner() {
        // With empty or missing data, reveal the no-data view and stop before touching the banner,
        // so pageCount and the indicators keep their earlier state.
        if (appBeans == null || appBeans.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        List<List<ApplicationBean>> dataList = getPaginableData();
        pageCount = dataList.size();
        gridBanner.fixScroll(true);
        gridBanner.setSource(dataList);
        gridBanner.setSpanCount(spanCount);
        // 2 is View.OVER_SCROLL_NEVER, so no edge effect is drawn when paging past the first or
        // last page.
        gridBanner.setOverScrollMode(2);
        gridBanner.setOnClickGridItem(onClickGridItem);
        // Dots are shown only for more than one page. For example, 10 items at 4×2 give pageCount
        // 2 and a visible indicator row, while 8 items give 1 page and no dots.
        gridBanner.setAutoScrollEnable(false)
                .setTitleShow(false)
                .setIndicatorHeight(3f)
                .setIndicatorWidth(11f)
                .setIndicatorShow(pageCount > 1)
                .startScroll();
        gridBanner.getViewPager().setBackgroundColor(Color.TRANSPARENT);
        // Runs once the banner has its pages: it resets every dot and marks page 0.
        initIndicators();
        // Each showBanner call adds another listener. Indicators are redrawn first, then the
        // external listener, if any, receives the same event.
        gridBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateIndicators(position);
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
        // The banner fills the card body. Calling showBanner again on the same banner would add a
        // view that already has a parent, which Android rejects, so replaceBanner detaches the old
        // banner and builds a new one first.
        rlCardBody.addView(gridBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing until initBody has created the banner; page numbers index the lists from
     * getPaginableData.
     */
    public void setCurrentPage(int page) {
        if (gridBanner != null) {
            ViewPager viewPager = gridBanner.getViewPager();
            if (viewPager != null) {
                viewPager.setCurrentItem(page);
            }
        }
    }

    public void initIndicators() {
        LinearLayout indicators = gridBanner.getIndicators();
        // Every dot is reset to 11dp with no start or end margin and the unselected tint, then
        // updateIndicators(0) marks the first page.
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View child = indicators.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), R.color.card_indicator_unselected_white)));
            }
            // Sizing and margins apply to every child, not only to ImageViews.
            ViewLayoutKt.setSizeDp(child, 11, null);
            ViewLayoutKt.setMargin(child, 0, Gravity.START);
            ViewLayoutKt.setMargin(child, 0, Gravity.END);
        }
        updateIndicators(0);
    }

    /**
     * Dot index i is matched directly to the page position. With 3 pages and position 1, child 1
     * becomes 16dp and blue, while children 0 and 2 stay 11dp and white.
     */
    public void updateIndicators(int position) {
        LinearLayout indicators = gridBanner.getIndicators();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View child = indicators.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                // The same drawable is loaded into every ImageView on each page change; the tint
                // set below then decides the colour.
                Glide.with(imageView)
                        .asBitmap()
                        .load(R.mipmap.contacts_bg_group_type)
                        .into(imageView);
                if (i == position) {
                    imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), R.color.card_indicator_selected_blue)));
                } else {
                    imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), R.color.card_indicator_unselected_white)));
                }
            }
            if (i == position) {
                ViewLayoutKt.setSizeDp(child, 16, null);
            } else {
                ViewLayoutKt.setSizeDp(child, 11, null);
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
     * Replaces only the banner's pages; pageCount, the indicator row and the empty view stay as
     * showBanner last set them.
     */
    public void refreshPages() {
        gridBanner.setSource(getPaginableData());
    }

    public void replaceBanner(List<ApplicationBean> appBeans) {
        // The old banner is discarded together with its page listener. The new banner gets its
        // data twice, once through setAppBeans→refreshPages and again in showBanner, which also
        // attaches it.
        rlCardBody.removeView(gridBanner);
        gridBanner = createGridBanner();
        setAppBeans(appBeans);
        showBanner();
    }

    /**
     * 根据每行个数和最大行数分页
     */
    public List<List<ApplicationBean>> getPaginableData() {
        // Items per page, e.g. 4 per row × 2 rows = 8.
        int pageLimit = spanCount * maxLineCount;
        List<List<ApplicationBean>> pageList = new ArrayList<>();
        // i counts pages, not items, and the size bound is only a ceiling. With 10 items and
        // pageLimit 8: at i=0, 8 < 10 gives page [0,8); at i=1, 16 >= 10 gives the last page
        // [8,10) and the loop stops. Exactly 8 items end on the first page, and an empty list
        // returns no pages.
        for (int i = 0; i < appBeans.size(); i++) {
            boolean isEnd = false;
            if ((i + 1) * pageLimit >= appBeans.size()) {
                isEnd = true;
            }
            int endIndex = isEnd ? appBeans.size() : (i + 1) * pageLimit;
            // subList returns a view, so each page reads through to appBeans.
            List<ApplicationBean> subIcon = appBeans.subList(i * pageLimit, endIndex);
            pageList.add(subIcon);
            if (isEnd) {
                break;
            }
        }
        return pageList;
    }
}
