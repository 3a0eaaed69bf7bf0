/*
 * Draws a record button as a gray outer circle and a white inner circle. Tapping toggles between
 * startRecord and stopRecord, which animate the outer radius over 200ms and notify the listener.
 * The sizes come from the width taken at the first measure.
 */
package com.quaralia.workarea.project.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RecordedButton extends View {

    private Paint paint;
    private int dp5;
    private int colorGray;
    private float radius1, radius2;//大圆半径1，小圆半径2

    private float zoom = 0.7f;//初始缩放0.7倍
    private int animTime = 200;//动画时间200ms
    private boolean start = false;//是否开始录制

    private OnRecordListener listener;

    /**
     * -1 marks "not measured yet". Only the first onMeasure sets the width and radii, so later
     * size changes are ignored.
     */
    private int measuredWidth = -1;
    private RectF oval;

    public RecordedButton(Context context) {
        super(context);
        init();
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(OnRecordListener listener) {
        this.listener = listener;
    }

    private void init() {

        //设置默认的颜色
        dp5 = 5;
        colorGray = Color.parseColor("#C7C7C7");

        paint = new Paint();
        paint.setAntiAlias(true);

        setOnClickListener(view -> {
            if (start) {
                stopRecord();
            } else {
                startRecord();
            }
        });
    }

    /**
     * 外按钮放大动画
     */
    public void startRecord() {
        // Adds 0 to 0.3 to zoom, growing the outer radius from 0.35w to 0.5w. For example, w=200
        // goes from 70 to 100. It does not check start, so a repeated call replays the animation
        // and calls onStart again.
        startAnim(0f, 1f - zoom);
        start = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Acts only while recording. It calls closeButton and then onStop, whereas calling closeButton
     * alone resets the look without onStop.
     */
    public void stopRecord() {
        if (start) {
            closeButton();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    /**
     * 外按钮恢复动画
     */
    public void closeButton() {
        if (start) {
            start = false;
            startAnim(1f - zoom, 0f);
            invalidate();
        }
    }

    private void startAnim(float begin, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(begin, end).setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // The outer radius follows the animated value each frame.
                radius1 = measuredWidth * (zoom + animatedValue) / 2;
                // The inner radius does not change: w × 0.7 / 2.5 = 0.28w, which is 56 for w=200.
                radius2 = measuredWidth * (zoom - 0) / (2 + 0.5f);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measuredWidth == -1) {
            measuredWidth = getMeasuredWidth();
            radius1 = measuredWidth * zoom / 2;
            radius2 = measuredWidth * zoom / (2 + 0.5f);
            oval = new RectF();
            oval.left = dp5 / 2;
            oval.top = dp5 / 2;
            oval.right = measuredWidth - dp5 / 2;
            oval.bottom = measuredWidth - dp5 / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //灰色外圆
        paint.setColor(colorGray);
        // Uses the width for both centre coordinates, so the circles are placed in the top square
        // of side width.
        canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, radius1, paint);

        //白色内圆
        paint.setColor(Color.WHITE);
        canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, radius2, paint);

    }

    public interface OnRecordListener {
        void onStart();

        void onStop();
    }
}
