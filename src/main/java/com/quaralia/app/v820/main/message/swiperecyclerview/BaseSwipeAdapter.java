/*
 * Lets subclasses supply an ordinary content holder and a list of menu button views, and wraps
 * each content view in a shared row layout that holds a content frame and a menu LinearLayout.
 * onCreateViewHolder inflates that row, places the subclass's content view in its frame and
 * returns a SwipeItemHolder that carries the content holder. onBindViewHolder casts back to that
 * holder, lets bindContentView fill the content, then rebuilds the menu buttons for that position.
 * Button clicks are resolved to the row's current adapter position and passed to the listener set
 * through setOnItemClickListener.
 */
package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.core.util.AppContext;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public abstract class BaseSwipeAdapter<VH extends BaseSwipeAdapter.SwipeViewHolder> extends BaseMainMessageAdapter {

    /**
     * Holds only the list from the most recent bind; every row's bind overwrites it.
     */
    private List<View> menuViews;
    protected MenuClickListener clickListener;

    /**
     * One fifth of the screen width, computed once per adapter; on a 1080 px wide screen each
     * button is at least 216 px wide.
     */
    public final int menuMinWidth = QMUIDisplayHelper.getScreenWidth(AppContext.getApplication()) / 5;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // The cast assumes every holder reaching here was built by createSwipeViewHolder.
        bindSwipeItem((SwipeItemHolder<VH>) v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSwipeViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(MenuClickListener l) {
        this.clickListener = l;
    }

    public BaseSwipeAdapter(List list) {
        super(list);
    }

    public SwipeItemHolder<VH> createSwipeViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.swiprv_item_layout, parent, false);
        FrameLayout mContentLayout = rootView.findViewById(R.id.fl_content_layout);
        VH vh = createContentHolder(mContentLayout, viewType);
        // The content view must sit inside this frame, because findMenuLayout finds the menu by
        // walking up from the content view.
        mContentLayout.addView(vh.itemView);
        SwipeItemHolder<VH> swipeItemHolder = new SwipeItemHolder<>(rootView);
        swipeItemHolder.setContentHolder(vh);
        return swipeItemHolder;
    }

    public void bindSwipeItem(SwipeItemHolder<VH> swipeItemHolder, int position) {
        // When the content view is not yet inside a row this is null, and nothing is bound at all.
        LinearLayout linearLayout = this.findMenuLayout(swipeItemHolder.contentHolder);
        if (linearLayout != null) {
            bindContentView(swipeItemHolder.contentHolder, position, linearLayout);
            menuViews = getMenuViews(position);
            // Clears buttons left by whatever position this recycled row showed before; a returned
            // view that already has a parent makes addView throw.
            linearLayout.removeAllViews();
            if (menuViews != null && !menuViews.isEmpty()) {
                for (int i = 0; i < menuViews.size(); ++i) {
                    View mChildView = menuViews.get(i);
                    // An UNSPECIFIED measure yields the button's natural width, then the minimum
                    // is applied: a natural 150 px becomes 216 px on a 1080 px screen, while 300
                    // px stays 300 px.
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    mChildView.measure(width, height);
                    int actualWidth = Math.max(mChildView.getMeasuredWidth(), menuMinWidth);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(actualWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    mChildView.setLayoutParams(params);
                    int finalI = i;
                    mChildView.setOnClickListener(v -> {
                        // The position is read at click time rather than captured at bind time, so
                        // inserts or removals since the bind are reflected; NO_POSITION drops the
                        // click.
                        int currentPosition = swipeItemHolder.getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            dispatchMenuClick(currentPosition, finalI, v);
                        }
                    });
                    linearLayout.addView(mChildView);
                }
            }
            // Sizes the menu layout to the sum of its buttons; SwipeRecyclerView reads this width
            // as how far the row can open, and skips dragging when it is zero.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            linearLayout.measure(width, height);
            int actualWidth = linearLayout.getMeasuredWidth();
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            layoutParams.width = actualWidth;
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * With no listener set, the click is ignored.
     */
    private void dispatchMenuClick(int dataPosition, int buttonPosition, View v) {
        if (clickListener != null) {
            clickListener.onClick(v, dataPosition, buttonPosition);
        }
    }

    /**
     * 查找菜单布局
     *
     * @param holder holder
     * @return menu layout
     */
    public LinearLayout findMenuLayout(VH holder) {
        // The content view's parent is the row's FrameLayout, and that frame's parent must be a
        // LinearLayout or the cast throws.
        FrameLayout frameLayout = (FrameLayout) holder.itemView.getParent();
        if (frameLayout != null) {
            LinearLayout mRootView = (LinearLayout) frameLayout.getParent();
            if (mRootView != null)
                return mRootView.findViewById(R.id.ll_menu_layout);
            return null;
        }
        return null;
    }

    //region 继承此类适配器的一些必要方法

    /**
     * 绑定视图
     *
     * @param holder              holder
     * @param position            item位置
     * @param parentContentLayout 菜单布局
     */
    public abstract void bindContentView(VH holder, int position, LinearLayout parentContentLayout);

    /**
     * 创建content ViewHolder
     */
    public abstract VH createContentHolder(ViewGroup parent, int viewType);

    /**
     * 获取菜单view的集合
     *
     * @param position 当期View位置
     */
    public abstract List<View> getMenuViews(int position);

    //endregion

    static class SwipeItemHolder<VH extends SwipeViewHolder> extends SwipeViewHolder {

        /**
         * Set right after the row is created; null before setContentHolder runs.
         */
        public VH contentHolder;

        SwipeItemHolder(View itemView) {
            super(itemView);
        }

        void setContentHolder(VH contentHolder) {
            this.contentHolder = contentHolder;
        }
    }

    /**
     * Common base for both the row wrapper and the subclass content holders, so both satisfy the
     * VH bound.
     */
    public static abstract class SwipeViewHolder extends RecyclerView.ViewHolder {

        public SwipeViewHolder(View itemView) {
            super(itemView);
        }
    }

}
