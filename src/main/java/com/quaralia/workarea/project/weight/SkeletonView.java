/*
 * Builds a loading placeholder of grey bars sized to fill a given height, and fades it out when
 * loading is done. The constructor works out how many rows of bar height plus spacing fit, then
 * builds either one horizontal row or a short title bar followed by full-width bars. Every bar
 * pulses and is kept in listView, so stopAndHide can stop them before the whole view fades and
 * removes itself from its parent.
 */
package com.quaralia.workarea.project.weight;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SkeletonView extends LinearLayout {

    /**
     * These values are pixels read when a view is built, so changing them affects only views
     * created afterward.
     */
    public static int SKELETON_BACKGROUNDCOLOR = Color.parseColor("#e9e9e9");
    public static int SKELETON_HEIGHT = 60;
    public static int SKELETON_MARGIN_LEFT = 40;
    public static int SKELETON_MARGIN_RIGHT = 40;
    public static int SKELETON_MARGIN_TOP = 20;
    public static int SKELETON_MARGIN_BOTTOM = 20;
    public static int SKELETON_SPACING_TOP = 50;
    public List<View> listView = new ArrayList<>();

    public SkeletonView(Context context, int recyclerViewHeight, boolean isShowFirstAndLast) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int skeletonItemHeight = SKELETON_HEIGHT + SKELETON_SPACING_TOP;
        // Fraction of the height left after whole rows; it adds a row only above 0.8. With rows of
        // 110 (60 + 50), a height of 500 gives 4 rows and a leftover of 60/500, so 4; a height of
        // 100 gives 0 rows but a leftover of 1.0, so 1.
        double leftHeight = (double) (recyclerViewHeight % skeletonItemHeight) / recyclerViewHeight;
        double leftItemNum = leftHeight > 0.8 ? 1 : 0;
        int num = recyclerViewHeight / skeletonItemHeight + (int) leftItemNum;
        // One row is dropped when the flag is set, so a height of 100 with the flag gives 0 and
        // the single-row layout.
        if (isShowFirstAndLast) {
            num = num - 1;
        }
        // Only exactly 0 selects the single row; a negative count goes to the multi-row layout,
        // whose loop then adds no bars after the title.
        if (num == 0) {
            //需要做单行
            setupSingleTonSkeletonView();
        } else {
            //需要做多行
            setupMultiSkeletonView(num);
        }
    }

    public void setupMultiSkeletonView(int num) {
        // The title bar is 200 wide with no right margin; each following bar spans the width with
        // 40 on both sides and 50 above.
        setOrientation(VERTICAL);
        //第一个标题
        createSkeletonView(200,
                SKELETON_MARGIN_LEFT, 0, SKELETON_MARGIN_TOP, 0, this);
        int topMargin = SKELETON_SPACING_TOP;
        for (int i = 0; i < num; i++) {
            createSkeletonView(LayoutParams.MATCH_PARENT,
                    SKELETON_MARGIN_LEFT, SKELETON_MARGIN_RIGHT, topMargin, 0, this);
        }
    }

    public void setupSingleTonSkeletonView() {
        LinearLayout horizontalLL = new LinearLayout(getContext());
        horizontalLL.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        createSkeletonView(200,
                SKELETON_MARGIN_LEFT, 0, SKELETON_MARGIN_TOP, 0, horizontalLL);
        // The second bar starts 90 after the first, the left margin plus the spacing value, and
        // takes the rest of the row.
        createSkeletonView(LayoutParams.MATCH_PARENT,
                SKELETON_MARGIN_LEFT + SKELETON_SPACING_TOP, SKELETON_MARGIN_RIGHT, SKELETON_MARGIN_TOP, 0, horizontalLL);
        addView(horizontalLL, layoutParams);
    }

    public void createSkeletonView(int width, int left, int right, int topMargin, int bottomMargin, LinearLayout parent) {
        LayoutParams lp = new LayoutParams(width, SKELETON_HEIGHT);
        lp.setMargins(left, topMargin, right, bottomMargin);
        View skeletonView = new View(getContext());
        skeletonView.setBackgroundColor(SKELETON_BACKGROUNDCOLOR);
        // Pulses between 60% and full opacity, 800 ms each way, with no end until stopAndHide
        // clears it.
        Animation loopAnimation = new AlphaAnimation(0.60f, 1.0f);
        loopAnimation.setDuration(800);
        loopAnimation.setRepeatCount(Animation.INFINITE);
        loopAnimation.setRepeatMode(Animation.REVERSE);
        skeletonView.startAnimation(loopAnimation);
        listView.add(skeletonView);
        parent.addView(skeletonView, lp);
    }

    public void stopAndHide() {
        for (View view : listView) {
            view.clearAnimation();
        }
        Animation alphahide = new AlphaAnimation(1.0f, 0.0f);
        alphahide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) getParent()).removeView(SkeletonView.this);
                // The view must still have a ViewGroup parent when the fade ends, since the parent
                // is cast and used without a check.
                SkeletonView.this.setVisibility(View.INVISIBLE);
            }
        });
        alphahide.setDuration(200);
        // fillAfter holds the view at zero alpha between the end of the fade and its removal.
        alphahide.setFillAfter(true);
        startAnimation(alphahide);
    }

}
