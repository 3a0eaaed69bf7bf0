/*
 * Card that switches its web content between a collapsed and an expanded height when the header's
 * right button or icon is tapped. Each tap does four things in order. It tells the optional
 * listener the new state. It resizes the card. It calls onNbRight on the hosted page fragment with
 * 1 when expanding and 0 when collapsing. It gives that fragment the card height minus the header
 * height. The expanded flag is flipped only after these steps.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

public class ExpandableWebCardView extends WebCardView {
    /**
     * The card starts collapsed. onRightClick reads this flag to pick the next height and flips it
     * as its last step.
     */
    protected boolean expanded = false;
    ExpandListener listener;

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public ExpandableWebCardView(Context context, int collapsedHeight, int expandedHeight) {
        this(context, 1, collapsedHeight, expandedHeight);
    }

    public ExpandableWebCardView(Context context, int paddingDp, int collapsedHeight, int expandedHeight) {
        super(context, paddingDp);
        initClickListeners(collapsedHeight, expandedHeight);
    }

    protected void initClickListeners(int collapsedHeight, int expandedHeight) {
        // 展开按钮
        onClickRightBtnListener = v -> onRightClick(collapsedHeight, expandedHeight, v);
        onClickRightIvListener = onClickRightBtnListener;
    }

    private void onRightClick(int collapsedHeight, int expandedHeight, View v) {
        if (listener != null) {
            listener.onExpandChanged(!expanded);
        }
        // When collapsed (false), expandedHeight is chosen. For example, 300 with a 40 header
        // gives the fragment a fixed height of 260.
        int cardHeight = expanded ? collapsedHeight : expandedHeight;
        setCardContentHeight(cardHeight);
        ejsFragment.onNbRight(ExpandableWebCardView.this, !expanded ? 1 : 0);
        ejsFragment.setFixedHeight(cardHeight - getHeaderHeight());
        expanded = !expanded;
    }

    /**
     * These setters are no-ops, so the expand handler set in initClickListeners cannot be
     * replaced.
     */
    @Override
    @Deprecated
    public void setOnClickRightBtnListener(View.OnClickListener onClickRightBtnListener) {
    }

    @Override
    @Deprecated
    public void setOnClickRightIvListener(View.OnClickListener onClickRightIvListener) {
    }

    public interface ExpandListener {
        void onExpandChanged(Boolean isExpand);
    }

}
