/*
 * Builds one tab per title in setTabData: a FrameLayout holding the title, a 3dp indicator and a
 * hidden count bubble. These three views are kept at the same index in three parallel lists.
 * setCurrentTab recolours the titles and toggles the indicators through those lists, and stores
 * the index back into the shared TabListData. A tap selects its tab first and then tells the
 * listener, and setIsShowRedCricle fills the bubbles by index. Until setTabData has run, the other
 * calls find no tabs to change.
 */
package com.quaralia.app.v820.widget.tablist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of text tabs with an indicator under the selected one and a red count bubble per tab,
 * drawn from a {@link TabListData}.
 */
public class TabListView extends LinearLayout {
    private TabListData data = new TabListData();
    private OnTabSelectListener listener;
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    private final List<TextView> dots = new ArrayList<>();

    public TabListView(Context context) {
        this(context, null);
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Truncates: at density 1.5, 3dp gives 4.5 and becomes 4 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds everything from scratch, so counts shown by setIsShowRedCricle are lost and must be
     * set again.
     */
    public void setTabData(TabListData data) {
        this.data = data;
        removeAllViews();
        titleViews.clear();
        indicators.clear();
        dots.clear();
        // the tabs stand in the middle of the strip's height: a tab taller than the strip keeps its title in view
        setGravity(data.getTabGravity() | Gravity.CENTER_VERTICAL);
        if (data.isUnderlineVisible()) {
            setBackgroundColor(Color.WHITE);
        }
        List<String> titles = data.getTitles();
        for (int i = 0; i < titles.size(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            int pad = dp(data.getTabPadding());
            tab.setPadding(pad, 0, pad, 0);
            // Width and weight follow spacing and padding. Spacing 0 and padding 0 give width 0
            // and weight 1, so the tabs get equal shares. Spacing 8 with padding 0 gives wrap
            // content and weight 1: the text's width plus an equal share of the space left over.
            // Any non-zero padding gives wrap content and weight 0.
            LayoutParams lp = new LayoutParams(data.getTabSpacing() == 0 && data.getTabPadding() == 0 ? 0 : LayoutParams.WRAP_CONTENT,
                    data.getTabHeight() > 0 ? data.getTabHeight() : LayoutParams.MATCH_PARENT, data.getTabPadding() == 0 ? 1 : 0);
            if (i > 0) {
                lp.leftMargin = dp(data.getTabSpacing());
            }
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.getTextSize());
            title.setGravity(data.getTextGravity());
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            View indicator = new View(getContext());
            indicator.setBackgroundColor(data.getSelectedTextColor());
            FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(dp(data.getStyle().getIndicatorWidth()), dp(3),
                    Gravity.CENTER_HORIZONTAL | data.getIndicatorGravity());
            // Moves the indicator only when its gravity puts it at the bottom of the tab.
            ilp.bottomMargin = dp(data.getIndicatorOffset());
            tab.addView(indicator, ilp);
            TextView dot = new TextView(getContext());
            dot.setTextColor(Color.WHITE);
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            dot.setBackgroundColor(Color.RED);
            dot.setVisibility(GONE);
            tab.addView(dot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            final int position = i;
            // Selection runs before the listener, so getCurrentTab already returns the tapped
            // position inside the listener. Tapping the tab that is already selected still calls
            // the listener.
            tab.setOnClickListener(v -> {
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            });
            addView(tab, lp);
            titleViews.add(title);
            indicators.add(indicator);
            dots.add(dot);
        }
        // Re-applies the stored selection to the newly built views.
        setCurrentTab(data.getCurrentTab());
    }

    public int getCurrentTab() {
        return data.getCurrentTab();
    }

    public void setCurrentTab(int position) {
        data.setCurrentTab(position);
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == position;
            titleViews.get(i).setTextColor(selected ? data.getSelectedTextColor() : data.getUnselectedTextColor());
            titleViews.get(i).setTypeface(selected && data.isBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            indicators.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows each tab's count in its bubble; an empty or "0" count hides it.
     */
    public void setIsShowRedCricle(String[] counts) {
        // Stops at the shorter of the tabs and the counts; tabs past the end of counts keep their
        // previous bubble.
        for (int i = 0; i < dots.size() && i < counts.length; i++) {
            boolean show = !TextUtils.isEmpty(counts[i]) && !"0".equals(counts[i]);
            dots.get(i).setText(counts[i]);
            dots.get(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
