/*
 * Draws a centred row of short lines at the bottom of a RecyclerView, one per adapter item, with
 * the first visible item shown longer and in the active colour. getItemOffsets reserves a band
 * under each item, and onDrawOver computes the row's width, takes the active position from the
 * LinearLayoutManager and draws every line. All sizes are fixed multiples of the system display
 * density.
 */
package com.quaralia.workarea.project.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView分页指示器
 *
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once at class load from the system resources, not from the host context's resources.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 指示器高度
     */
    private final int mIndicatorHeight = (int) (DP * 16);

    /**
     * 指示器常规状态长度
     */
    private final float mIndicatorItemLength = DP * 4;
    /**
     * 指示器选中后长度(长条形状)
     */
    private final float mIndicatorSelectItemLength = DP * 12;
    /**
     * 指示器间隔空间
     */
    private final float mIndicatorItemPadding = DP * 8;

    /**
     * 绘制paint
     */
    private final Paint mPaint ;

    /**
     * 选中线条颜色——item 被选中时
     */
    private int colorActive = Color.rgb(71, 163, 246) ;

    /**
     * 未选中颜色——item 未被选中时
     */
    private int colorInactive = Color.rgb(229, 229, 229) ;

    /**
     * Overwritten on every draw with the first visible position, and read by
     * drawInactiveIndicators.
     */
    int activePosition = 0;
    public LinePagerIndicatorDecoration() {
        mPaint = new Paint() ;
        //设置端点是圆形
        mPaint.setStrokeCap(Paint.Cap.ROUND) ;
        //设置宽度
        mPaint.setStrokeWidth(DP * 4) ;
        //设置绘制风格为空心
        mPaint.setStyle(Paint.Style.STROKE);
        //设置抗锯齿
        mPaint.setAntiAlias(true) ;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        // center horizontally, calculate width and subtract half from center
        //计算所有指示器的宽度
        float totalLength = mIndicatorItemLength * (itemCount-1) + mIndicatorSelectItemLength + mIndicatorItemPadding * Math.max(0, itemCount - 1);
        // One selected length plus (n-1) normal lengths and gaps. For example, 3 items give 4*2 +
        // 12 + 8*2 = 36dp.
        //父容器总宽度的一半减去该宽度计算出我们绘制指示器的起始点位置
        float indicatorStartX = (parent.getWidth() - totalLength) / 2F;

        // center vertically in the allotted space
        //这里我们简单的设置为绘制在父布局的底部
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;
        // Assumes the layout manager is a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // An item counts as active while any part of it is still on screen.
        activePosition = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION means no item is laid out, so nothing is drawn.
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);
    }

    /**
     * Despite its name, this draws every line, the active one included, advancing by line length
     * plus padding after each.
     */
    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount)
    {
        // width of item indicator including padding
        float itemWidth;
        for (int i = 0; i < itemCount; i++){
            itemWidth = activePosition == i ? mIndicatorSelectItemLength + mIndicatorItemPadding : mIndicatorItemLength + mIndicatorItemPadding;
            // draw the line for every item
            if (activePosition == i){
                mPaint.setColor(colorActive);
            }else{
                mPaint.setColor(colorInactive);
            }
            c.drawLine(indicatorStartX, indicatorPosY, indicatorStartX + (activePosition == i ? mIndicatorSelectItemLength : mIndicatorItemLength), indicatorPosY, mPaint);
            indicatorStartX += itemWidth;
        }
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves 16dp under every item. The lines are drawn 8dp above the parent's bottom edge,
        // in the middle of that band.
        outRect.bottom = mIndicatorHeight;
    }


}
