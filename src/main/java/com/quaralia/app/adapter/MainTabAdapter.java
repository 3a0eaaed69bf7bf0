/*
 * Builds a row of tab cells from TabsBean entries inside the ll_tab container of a given layout,
 * then updates their icons, text colours and badge counts by position. setupTabs must run first
 * because it stores the root and container views that isShown, getTabCount, getViewHolder,
 * updateBadge and selectTab read. selectTab also reads the list passed to setTabs. Each cell keeps
 * its ViewHolder as its tag, so a lookup by position goes through tabContainer.getChildAt instead
 * of a separate list. A click reports the position stored on the cell's name view to the caller's
 * listener.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ui.widget.BadgeView;

import java.util.List;

public class MainTabAdapter {
    public interface OnClickTabListener {
        void OnClickTab(int position);
    }

    protected final Context context;
    protected LinearLayout rootView;
    protected LinearLayout tabContainer;
    protected List<TabsBean> tabs;

    public MainTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates one equally weighted cell per bean and appends it to the container. With exactly
     * one bean it stores the views but adds no cells, so updateBadge and selectTab have no cells
     * of their own to act on.
     */
    public void setupTabs(LinearLayout view, List<TabsBean> tabsBeans, final OnClickTabListener tabListener) {
        this.rootView = view;
        tabContainer = view.findViewById(R.id.ll_tab);
        if (tabsBeans.size() == 1) {
            return;
        }
        for (int i = 0; i < tabsBeans.size(); i++) {
            TabsBean bean = tabsBeans.get(i);
            View cellView = View.inflate(context, R.layout.wpl_maintab_adapter, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.selectedIcon = cellView.findViewById(R.id.iv_selected);
            viewHolder.unselectedIcon = cellView.findViewById(R.id.iv_unselected);
            viewHolder.nameView = cellView.findViewById(R.id.tv_tab);
            // The click handler reads this loop index back, so the reported position equals the
            // cell's order in the container.
            viewHolder.nameView.setTag(i);
            viewHolder.tipsContainer = cellView.findViewById(R.id.tips);
            viewHolder.badgeView = cellView.findViewById(R.id.tv_tips);
            // With five or more tabs the badge text is set to size 10, since each cell gets an
            // equal share of the row.
            if(tabsBeans.size()>4){
                viewHolder.badgeView.setTextSize(10f);
            }

            // Badges start hidden; updateBadge reveals them only for a count of 1 or more.
            viewHolder.badgeView.setVisibility(View.INVISIBLE);
            viewHolder.tipsContainer.setVisibility(View.INVISIBLE);
            viewHolder.nameView.setText(bean.name);
            Glide.with(context).load(bean.selecticonimgurl).into(viewHolder.selectedIcon);
            Glide.with(context).load(bean.unselecticonimgurl).into(viewHolder.unselectedIcon);

            // MATCH_PARENT with weight 1 lets the LinearLayout split its space evenly between the
            // cells.
            cellView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            cellView.setTag(viewHolder);
            tabContainer.addView(cellView);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.findViewById(R.id.tv_tab).getTag();
                    if (tabListener != null) {
                        tabListener.OnClickTab(position);
                    }
                }
            });
        }
    }

    public MainTabAdapter.ViewHolder getViewHolder(int position) {
        // Relies on the tag set in setupTabs; the position must lie within 0 to getTabCount() - 1.
        Object object = tabContainer.getChildAt(position).getTag();
        return object != null ? (MainTabAdapter.ViewHolder) object : null;
    }

    public void updateBadge(int position, int badgeNumber) {
        // Does nothing while the root view is not VISIBLE or the position is outside the built
        // cells. Example: badgeNumber 0 hides both the badge and its container, while 150 shows
        // both with the text 99+.
        if (isShown() && (position < getTabCount() && position > -1)) {
            ViewHolder viewHolder = getViewHolder(position);
            if (viewHolder != null) {
                setBadgeText(viewHolder.badgeView, badgeNumber);
                viewHolder.tipsContainer.setVisibility(badgeNumber < 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setBadgeText(TextView badgeView, int badgeNumber) {
        if (badgeNumber < 1) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            if (badgeNumber > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(badgeNumber));
            }
        }
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    /**
     * Gives the matching position its selected icon and select colour, and every other cell its
     * unselected ones. Colours are parsed with Color.parseColor from the bean at the same index as
     * the cell, so the list given to setTabs must be in the same order as the one used in
     * setupTabs.
     */
    public void selectTab(int position) {
        if (!isShown())
            return;
        for (int i = 0; i < getTabCount(); i++) {
            ViewHolder viewHolder = getViewHolder(i);
            if (i == position) {
                viewHolder.unselectedIcon.setVisibility(View.GONE);
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(Color.parseColor(tabs.get(i).selecttextcolor));
            } else {
                viewHolder.unselectedIcon.setVisibility(View.VISIBLE);
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.nameView.setTextColor(Color.parseColor(tabs.get(i).unselecttextcolor));
            }
        }
    }

    public static class ViewHolder {
        ImageView selectedIcon;
        ImageView unselectedIcon;
        TextView nameView;
        View tipsContainer;
        BadgeView badgeView;
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }
}
