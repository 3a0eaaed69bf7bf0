/*
 * Shows banner pages as grids. Each page's data is a list of items that onCreateItemView turns
 * into a new RecyclerView with spanCount columns. Its rows are sized so lineCount rows fill the
 * height of the grid's parent. Each cell shows the item's title, cut to seven characters, and its
 * image loaded with Glide. A tap hands the item to onClickGridItem. spanCount, lineCount and
 * fixScroll are read when a page is built, so setting them later only affects pages created after
 * that.
 */
package com.quaralia.workarea.project.weight;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;
import com.quaralia.ui.widget.banner.widget.model.BannerItem;
import com.quaralia.workarea.R;

import java.util.List;

public class GridBanner<T extends BannerItem> extends BaseIndicatorBanner<List<T>, GridBanner<T>> {

    /**
     * Number of columns per page, handed to GridLayoutManager.
     */
    protected int spanCount = 4;
    protected boolean fixScroll = true;
    /**
     * Overwritten by every getRvPage call, so it holds the most recently built page, not the
     * visible one.
     */
    public RecyclerView recyclerView;
    /**
     * Row count per page, used only to divide the available height into row heights.
     */
    protected int lineCount = 3;

    protected onClickGridItem<T> onClickGridItem;

    public boolean getFixScroll() {
        return fixScroll;
    }

    public onClickGridItem<T> getOnClickGridItem() {
        return onClickGridItem;
    }

    public GridBanner(Context context) {
        // The one-argument constructor builds a banner without overlap.
        this(context, false);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getLineCount() {
        return lineCount;
    }

    public GridBanner(Context context, boolean overlap) {
        super(context, overlap);
    }

    public void fixScroll(boolean fix) {
        this.fixScroll = fix;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOnClickGridItem(onClickGridItem<T> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }


    @Override
    public Pair<View, ViewGroup.LayoutParams> onCreateItemView(int position) {
        // Each banner entry is itself a list of items, one list per page.
        List list = this.mDatas.get(position);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return new Pair(getRvPage(position, list), lp);
    }

    public LinearLayout getIndicators() {
        return mLlIndicators;
    }

    /**
     * Builds a fresh RecyclerView and adapter for one page. The adapter's item count is fixed when
     * the page is built, from the list size at that moment.
     */
    public View getRvPage(int position, final List<T> commodities) {
        recyclerView = new RecyclerView(mContext);
        final int itemCount = commodities.size();

        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = View.inflate(mContext, R.layout.frm_card_grid_item, null);
                // Row height is the height of the parent's parent divided by lineCount. For
                // example 600 px with lineCount 3 gives 200 px rows. If that height is still 0,
                // the inflated layout's own height is used.
                ViewParent parent1 = parent.getParent(); // 计算item高度
                if (parent1 instanceof View) {
                    int height = ((View) parent1).getHeight();
                    if (height > 0) {
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        // View.inflate with a null root leaves no layout params, so new ones are
                        // made before the height is set.
                        if (layoutParams == null) {
                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        layoutParams.height = height / lineCount;
                        itemView.setLayoutParams(layoutParams);
                    }
                }
                return new GridBanner.ViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof GridBanner.ViewHolder) {
                    GridBanner.ViewHolder viewHolder = (GridBanner.ViewHolder) holder;
                    setItemData(viewHolder, commodities.get(position));
                    viewHolder.itemView.setOnClickListener(v -> {
                        if (onClickGridItem != null) {
                            // Reports the item at the position this holder was bound with.
                            onClickGridItem.onClick(commodities.get(position));
                        }
                    });
                }

            }

            @Override
            public int getItemCount() {
                return itemCount;
            }
        });

        GridLayoutManager gm = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gm);
        // With fixScroll on, the grid turns off nested scrolling so it doesn't scroll inside the
        // banner page.
        if (fixScroll) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
        }
        return recyclerView;
    }

    /**
     * Titles longer than seven characters are cut and get "...", so "ABCDEFGHIJ" shows as
     * "ABCDEFG...". A null title throws.
     */
    public void setItemData(GridBanner.ViewHolder holder, T t) {
        //限制长度
        if (t.getTitle().length() > 7)
            holder.tvName.setText(String.format("%s...", t.getTitle().substring(0, 7)));
        else
            holder.tvName.setText(t.getTitle());
        // Glide is tied to this banner view, so loads stop with its lifecycle.
        Glide.with(this).load(t.getImageUrl()).into(holder.ivIcon);
    }

    /**
     * Title selection does nothing for grid pages.
     */
    @Override
    public void onTitleSelect(final TextView tv, final int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivIcon = itemView.findViewById(R.id.iv_icon);
            this.tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Callback that receives the clicked item itself, not its position.
     */
    public interface onClickGridItem<T> {
        void onClick(T t);
    }


}
