/*
 * Before the normal measure pass, children are measured once to total their widths and margins; if
 * the sum exceeds the exact width, the lone TextView with an ellipsize mode gets a max width
 * reduced by the overflow, and LinearLayout's own onMeasure then lays everything out with that
 * cap. A weighted child, a second ellipsizing TextView, or no ellipsizing view at all skips the
 * adjustment.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 在HorizontalLinearLayout宽度确定(EXACTLY)的条件下，
 * 子view总宽度超出布局宽度时，缩小其中唯一一个可ellipsize显示的TextView的最大宽度，
 * 这种情况下，达到ellipsize的效果
 */
public final class RearFirstLinearlayout extends LinearLayout {
    public RearFirstLinearlayout(Context context) {
        this(context, null);
    }

    public RearFirstLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == HORIZONTAL && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int count = getChildCount();
            int widthLimit = 0;
            boolean hasRelative = false;
            //记录View其中一个ellipsize的TextView
            TextView ellipsizeView = null;
            //如果设置2个或以上ellipsize的view，则无法达到ellipsize的效果，这时候也是按weight比例显示,
            for (int i = 0; i < count && !hasRelative; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    //找到TextView的ellipsize属性不为null的
                    if (tv.getEllipsize() != null) {
                        //如果第一次找到，则刷设置最大宽度，后面就无效了
                        if (ellipsizeView == null) {
                            // Resets any cap from an earlier pass so this measurement reports the
                            // text's full width; otherwise the overflow would be computed from an
                            // already shrunk view.
                            tv.setMaxWidth(Integer.MAX_VALUE);
                            ellipsizeView = tv;
                        } else {
                            //已经找到了ellipsizeView,因此说明出现2个ellipsize属性的view
                            hasRelative = true;
                        }
                    }
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                // A weighted child means widths are shared by weight, so the adjustment is
                // skipped; setting the flag also ends the loop early.
                hasRelative |= lp.weight > 0;
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                widthLimit += (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }

            // A zero total also skips the adjustment, as there is nothing to shrink against.
            hasRelative = hasRelative || ellipsizeView == null || widthLimit == 0;

            //HorizontalLinearLayout的布局宽度
            int convertWidth = MeasureSpec.getSize(widthMeasureSpec);

            //如果widthLimit > convertWidth并且ellipsizeView == null,说明wrapcontent方式的LinearLayout没有ellipsize的子view，直接按MeasureSpec.EXACTLY处理
            if (!hasRelative && widthLimit > convertWidth) {
                //需要做ellipsize处理了
                //超出范围的需要处理的长度
                int abundantWidth = widthLimit - convertWidth;
                //ellipsizeView的新宽度
                int ellipsizeViewWidth = ellipsizeView.getMeasuredWidth() - abundantWidth;

                ellipsizeViewWidth = ellipsizeViewWidth >= 0 ? ellipsizeViewWidth : 0;
                // Example: exact width 300, a 250 text and a 90 icon with 10 of margins give 350,
                // so the overflow is 50 and the text's max width becomes 200; the clamp keeps it
                // at 0 when the overflow exceeds the text's own width.
                ellipsizeView.setMaxWidth(ellipsizeViewWidth);
            }
        }
        // Runs in every case, so unadjusted layouts measure as a plain LinearLayout and adjusted
        // ones measure with the new cap in effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
