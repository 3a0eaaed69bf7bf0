/*
 * Hides the page's right action button and clears any color filter from its background image view.
 */
package com.quaralia.workarea.project.plugin;

import android.view.View;
import android.widget.ImageView;

import com.quaralia.ejs.service.IEjsRightBtnProvider;
import com.quaralia.ui.widget.NbImageView;

public class EjsRightBtnImpl implements IEjsRightBtnProvider {
    @Override
    public void onRightControlBtn(ImageView right_action_btn,NbImageView right_action_btn_bg) {
        right_action_btn.setVisibility(View.GONE);
        right_action_btn_bg.clearColorFilter();
    }
}
