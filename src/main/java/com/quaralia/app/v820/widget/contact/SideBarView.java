/*
 * Draws a vertical column of index letters and turns touches on it into letter choices for a
 * LetterTouchListener. The view is split into indexSize equal slots, the given letters are
 * centered vertically, and onDraw records the size and slot height that onTouchEvent later uses to
 * map a touch's y to a letter. The chosen letter is drawn in a highlight color until the touch
 * ends.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SideBarView extends View {
    /**
     * Slot count that sizes each letter's row, independent of how many letters are set; fewer
     * letters leave the spare space split above and below.
     */
    private int indexSize = 27;// 显示的字母
    private String[] indexStrings;// 字母数组
    private float strHeight = 0;// 每个字母所占的高度
    private int chosenIndex = -1;// 选中的字母索引
    private int width;
    private int height;
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
            getResources().getDisplayMetrics());
    private Paint paint = new Paint();
    private int index;
    private boolean touching;// 是否触摸位置
    private SideBarView.LetterTouchListener touchListener;

    public Paint getmPaint() {
        return paint;
    }

    public int getmWidth() {
        return width;
    }

    public int getmHeight() {
        return height;
    }

    public String[] getIndexStr() {
        return indexStrings;
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    public int getIndexSize() {
        return indexSize;
    }

    public float getStrHeight() {
        return strHeight;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getIndex() {
        return index;
    }

    public int getChoose() {
        return chosenIndex;
    }

    public boolean getmFlag() {
        return touching;
    }

    public SideBarView.LetterTouchListener getmTouchListener() {
        return touchListener;
    }

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIndexStr(String[] str) {
        indexStrings = str;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexStrings == null || indexStrings.length == 0) {
            return;
        }
        width = getWidth();
        height = getHeight();
        // Integer division: a 540 px tall view gives slots of 20 px, and any remainder is dropped.
        strHeight = height / indexSize;
        for (int i = 0; i < indexStrings.length; i++) {
            float xPos = (width / 2) - paint.measureText(indexStrings[i]) / 2;
            // Each letter's baseline sits at the bottom of its slot, with the block centered: 5
            // letters in 540 px with 20 px slots start at 220, so letter 0's baseline is 240.
            float yPos = ((float) height - indexStrings.length * strHeight) / 2 + strHeight + i * strHeight;
            if (chosenIndex == i) {
                paint.setColor(Color.parseColor("#E03F3F"));
            } else {
                paint.setColor(Color.parseColor("#929496"));
            }

            canvas.drawText(indexStrings[i], xPos, yPos, paint);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexStrings == null || indexStrings.length == 0) {
            return true;
        }
        // 触摸响应字母转换
        float y = event.getY();// 点击y坐标
        // Uses height and strHeight from the last onDraw, so touches map correctly only after the
        // view has drawn with letters.
        float top = ((float) height - indexStrings.length * strHeight) / 2;
        // With top 220 and slots of 20, y 230 gives (230-220+20)/20 = 1.5, truncated to 1, minus 1
        // = slot 0; touches above or below the letters are clamped to the first or last letter.
        index = (int) ((y - top + strHeight) / strHeight) - 1;
        if (index < 0) {
            index = 0;
        }
        if (index >= indexStrings.length) {
            index = indexStrings.length - 1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A listener must be set with setLetterTouchListener before any touch on a
                // non-empty bar, since it is called without a null check.
                touchListener.setLetterVisibility(View.VISIBLE);
                touchListener.setLetter(indexStrings[index]);
                chosenIndex = index;
                touching = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (index > -1 && index < indexStrings.length) {
                    touchListener.setLetter(indexStrings[index]);
                    chosenIndex = index;
                    touching = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling hides the large letter and clears the highlight.
                touchListener.setLetterVisibility(View.GONE);
                chosenIndex = -1;
                touching = false;
                break;
        }
        // Returning true for every event keeps move and up events coming to this view.
        return true;
    }

    public void setLetterTouchListener(SideBarView.LetterTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface LetterTouchListener {
        void setLetterVisibility(int visibility);

        void setLetter(String letter);
    }
}
