/*
 * Builds and updates a bottom tab bar inside a LinearLayout by hand, with one inflated view per
 * TabsBean and a ViewHolder stored in each view's tag. addBottomTab creates the views and reports
 * taps by index. initColor supplies the list whose color strings setSelection reads, so initColor
 * must be called before setSelection. setTips shows a numeric badge or a plain dot on one tab.
 * Every update first checks that the parent view is visible and finds tabs by child index, so a
 * tab position equals its index in the list given to addBottomTab.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.workarea.R;

import java.util.List;

public class Custom_MainTabAdapter {

    private final Context context;
    private LinearLayout llTab;

    private LinearLayout parentView;

    private List<TabsBean> mainTabList;

    /**
     * Holds the last position passed to setSelection while the bar was visible; it starts at 0 and
     * is not range-checked.
     */
    private int select = 0;

    public Context getContext() {
        return context;
    }

    public LinearLayout getLlTab() {
        return llTab;
    }

    public LinearLayout getParentView() {
        return parentView;
    }

    public List<TabsBean> getMainTabList() {
        return mainTabList;
    }

    /**
     * constructor
     */
    public Custom_MainTabAdapter(Context context) {
        this.context = context;

    }

    /**
     * 加载TAB
     */
    public void addBottomTab(LinearLayout ly_tab, List<TabsBean> tabList, final Custom_MainTabAdapter.OnClickTabListener clickListener) {
        parentView = ly_tab;
        // The tab row is looked up inside the given parent, and isVisible later checks the parent,
        // not this row.
        llTab = parentView.findViewById(R.id.ll_tab);
        // the tabs of an earlier call (the main screen rebuilds them after a login) give way to these
        llTab.removeAllViews();

        // With a single tab no bar is shown: the row stays empty, getCount returns 0 and every
        // setTips call returns early.
        if (tabList.size() == 1) {
            return;
        }

        for (int i = 0; i < tabList.size(); i++) {
            final TabsBean tabsBean = tabList.get(i);
            View view = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            ViewHolder holder = new ViewHolder();

            holder.ivSelected = view.findViewById(R.id.iv_selected);
            holder.ivUnselected = view.findViewById(R.id.iv_unselected);

            holder.tvTitle = view.findViewById(R.id.tv_tab);
            // The click handler reads this stored index back as the tab position.
            holder.tvTitle.setTag(i);

            holder.tips = view.findViewById(R.id.tips);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.tips.setVisibility(View.INVISIBLE);

            // The middle tab (more than 2 tabs) gets no title or icons here.
            if (tabList.size() <= 2 || i != tabList.size() / 2) {
                holder.tvTitle.setText(tabsBean.name);
                Glide.with(context).load(tabsBean.selecticonimgurl).into(holder.ivSelected);
                Glide.with(context).load(tabsBean.unselecticonimgurl).into(holder.ivUnselected);
            }

            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            view.setTag(holder);
            llTab.addView(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int position = (int) v.findViewById(R.id.tv_tab).getTag();
                    // clickListener is called on every tap without a null check, so addBottomTab
                    // needs a non-null listener.
                    clickListener.OnClickTab(position);
                }
            });
        }
    }

    public static class ViewHolder {
        ImageView ivSelected;
        ImageView ivUnselected;
        TextView tvTitle;
        View tips;
        BadgeView tvTips;

    }

    public ViewHolder getItem(int position) {
        // position must be below getCount(). setTips checks this before calling, and setSelection
        // loops only over existing children.
        Object tag = llTab.getChildAt(position).getTag();
        if (tag != null) {
            return (ViewHolder) tag;
        } else {
            return null;
        }

    }

    /**
     * 角标
     */
    public void setTips(int position, int num) {
        // Example: with 4 tabs, position 4 or -1 is ignored, and so is any call while the bar's
        // parent is not VISIBLE.
        if (!isVisible() || position >= getCount() || position < 0) {
            return;
        }
        ViewHolder holder = getItem(position);
        if (holder != null) {
            setTips(holder.tvTips, num);
        }
    }

    public void setTips(int position, boolean isVisiable) {
        if (!isVisible() || position >= getCount() || position < 0) {
            return;
        }
        ViewHolder holder = getItem(position);
        if (holder != null) {
            setTips(holder.tips, isVisiable);
        }
    }

    public boolean isVisible() {
        return parentView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示
     */
    public void setTips(View tips, boolean isVisiable) {
        tips.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Example: 0 or less hides the badge, 42 shows "42", and 150 shows "99+".
     */
    public void setTips(TextView tvTips, int num) {
        if (num < 1) {
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            if (num > 99) {
                tvTips.setText("99+");
            } else {
                tvTips.setText(String.valueOf(num));
            }
        }
    }

    public int getCount() {
        return llTab.getChildCount();
    }

    public void setSelection(int position) {
        if (!isVisible()) {
            return;
        }
        select = position;

        int size = getCount();
        for (int i = 0; i < size; i++) {
            ViewHolder holder = getItem(i);

            // Only the chosen tab shows its selected icon and every other tab shows its unselected
            // one, so a position outside the range leaves all tabs unselected.
            if (i == position) {

                holder.ivUnselected.setVisibility(View.GONE);
                holder.ivSelected.setVisibility(View.VISIBLE);

                // The color strings must be in a form Color.parseColor accepts, such as #RRGGBB,
                // or it throws IllegalArgumentException. mainTabList needs an entry for every tab
                // in the row.
                holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).selecttextcolor));


            } else {
                holder.ivUnselected.setVisibility(View.VISIBLE);
                holder.ivSelected.setVisibility(View.GONE);

                holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).unselecttextcolor));
            }
        }

    }


    public int getSelection() {
        return select;
    }

    public void initColor(List<TabsBean> pageStyle) {
        mainTabList = pageStyle;
    }


    public interface OnClickTabListener {
        /**
         * tab被点击了
         *
         * @param position tab位置
         */
        void OnClickTab(int position);
    }
}
