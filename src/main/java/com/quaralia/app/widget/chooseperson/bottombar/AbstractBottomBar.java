/*
 * Binds the shared views of a chooser's bottom bar (edit area, confirm button, selection text)
 * from a root view. Once that root is laid out, it raises a watermark view on the host page by the
 * bar's height. Subclasses add the behaviour that fills these views.
 */
package com.quaralia.app.widget.chooseperson.bottombar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public abstract class AbstractBottomBar {
    protected BottomBarHost host;
    protected boolean visible = true;
    public PageHost pageControl;

    public interface BottomBarHost {  }

    public View rootView;
    public LinearLayout editLayout;
    public QMUIRoundButton confirmButton;
    public TextView selectedText;

    public AbstractBottomBar(PageHost pageControl, View rootView, BottomBarHost host) {
        this.pageControl = pageControl;
        this.rootView = rootView;
        this.host = host;
        // Runs during construction, so a subclass that overrides initViews does so before its own
        // field initialisers have been applied.
        initViews();
    }

    public void initViews() {
        editLayout = rootView.findViewById(R.id.choose_person_edit_ll);
        confirmButton = rootView.findViewById(R.id.qbt_choose_person_confirm);
        selectedText = rootView.findViewById(R.id.choose_person_tv_select);
        confirmButton.setChangeAlphaWhenPress(true);
        // Once laid out, push the watermark up by the bar's height so it is not covered
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int height = rootView.getHeight();
                // The watermark's parent must be a RelativeLayout or this cast throws. The height
                // is added to the current bottom margin, so each initViews call raises it by
                // another bar height.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageControl.findView(R.id.baseWater).getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + height);
            }
        });
    }
}
