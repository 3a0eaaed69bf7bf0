/*
 * A drawable that tiles a text watermark across its bounds in rows rotated by -20 degrees, with
 * alternate rows staggered by one column width. Color and text size are read from resources on
 * each draw.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.core.util.AppContext;
import com.quaralia.platform.widget.R;
import com.quaralia.ui.component.c.WatermarkText;

public class WatermarkDrawable extends Drawable {
    /** 水印绘制画笔 */
    private Paint textPaint = new Paint();
    /** 水印内容 */
    private String watermarkText = "";

    /**
     * 文字重复水平的个数，可以控制疏密
     */
    private int textRepeat = 4;

    private Context context;

    public WatermarkDrawable(Context context, String watermarkText) {
        this.watermarkText = watermarkText;
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty text is filled from WatermarkText and kept in the field, so later draws reuse it.
        // If it is still empty, nothing is drawn.
        if(TextUtils.isEmpty(watermarkText)){
            watermarkText = WatermarkText.getWatermarkText();
        }
        if(TextUtils.isEmpty(watermarkText)){
            return;
        }
        //绘制区域的高度
        int tDrawableHeight = getBounds().bottom;
        //绘制区域的宽度
        int tDrawableWidth = getBounds().right;
        // Right and bottom serve as width and height, so the bounds are taken to start at 0.
        // Zero-sized bounds draw nothing.
        if (tDrawableWidth != 0 && tDrawableHeight != 0) {
            canvas.drawColor(Color.TRANSPARENT);

            textPaint.setColor(ContextCompat.getColor(AppContext.getApplication(), R.color.water_text));
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.frm_watermark_size));
            canvas.save();

            //将画纸旋转
            canvas.rotate(-20);

            //需要绘制的文字的宽度，用于计算水印文字疏密和位置调整
            float measureText = textPaint.measureText(watermarkText);

            //这部分是文字斜着布置完成,占满屏幕时整体的高度
            int textViewHeight = (int) Math.ceil(tDrawableHeight / Math.sqrt(3) * 2);
            //文字重复次数
            int textNumber = (int) (textViewHeight / measureText);
            //文字重复水平的个数，可以控制疏密
            int textRepeat = this.textRepeat;
            //值为 1.3 或者 2 相互之间这个数值太小文字之间会重叠
            float spacing = 2;
            // Example with height 1000, width 1080 and textRepeat 4: textViewHeight is ceil(1000 /
            // 1.732 * 2) = 1155. Text 200 px wide fits four times, so columns widen to 270 px with
            // spacing 2, and rows stay at 1155 / 200 = 5. Text 300 px wide does not fit, so
            // spacing becomes 1.3 and rows become 1155 / 270 = 4.
            if (textRepeat * measureText <= tDrawableWidth) {
                measureText = tDrawableWidth / textRepeat;
            } else if (textRepeat * measureText >= tDrawableWidth) {
                spacing = 1.3f;
                textNumber = (int) (textViewHeight / (tDrawableWidth / textRepeat));
            }
            // At least one row keeps the textDistance division from dividing by zero.
            if (textNumber == 0) {
                textNumber = 1;
            }
            float y;
            //距离文字的距离
            int textDistance = (int) (textViewHeight / textNumber);
            float x;
            int num;

            //从一个行距处开始逐行绘制
            for (y = textDistance, num = 0; y <= textViewHeight; y += textDistance, num++) {
                //还原在旋转后的画布坐标
                x = (int) -tDrawableWidth;
                // Odd rows start one column width further right than even rows, giving the
                // staggered pattern.
                float len = num % 2 * measureText;
                x += len;
                // Copies in a row sit spacing times the column width apart until x reaches the
                // drawable's width.
                while (x < tDrawableWidth) {
                    //在指定位置画线
                    canvas.drawText(watermarkText, x, y, textPaint);
                    //按照正方向画
                    x += spacing * measureText;
                }
            }
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
