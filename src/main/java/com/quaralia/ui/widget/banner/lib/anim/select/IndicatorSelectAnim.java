package com.quaralia.ui.widget.banner.lib.anim.select;

import android.view.View;

/**
 * Marks the indicator of the page just selected: it grows and settles back.
 */
public class IndicatorSelectAnim {

    public void playOn(View view) {
        view.setScaleX(1.5f);
        view.setScaleY(1.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
