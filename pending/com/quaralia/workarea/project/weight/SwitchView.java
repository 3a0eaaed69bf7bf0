/*
 * Rotates through size items in a ViewSwitcher, one every three seconds, with a slide animation. A
 * Handler message drives the loop: each message fills the hidden view through ViewBuilder for the
 * current position, shows it and schedules the next. initView must run first, since it sets the
 * layout, builder and factory and sends the first message.
 */
package com.quaralia.workarea.project.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.quaralia.workarea.R;

public class SwitchView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private ViewBuilder viewInterface;
    private boolean enable = true;
    private int size = 0;
    private int position = 0;
    private int layoutId;
    /**
     * While disabled, a message is consumed without being rescheduled, which ends the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (enable) {
                viewInterface.switchView(SwitchView.this.getNextView(), position);
                setInAnimation(getContext(), R.anim.slide_in);
                setOutAnimation(getContext(), R.anim.slide_out);
                // Position wraps to 0 after size - 1; with size 3 it goes 0, 1, 2, 0.
                position++;
                if (position == size) {
                    position = 0;
                }
                showNext();
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public void initSize(int size) {
        this.size = size;
        this.position = 0;
    }

    public int getSize() {
        return size;
    }

    @Override
    public View makeView() {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public void initView(int layoutId, int size, ViewBuilder viewInterface) {
        this.layoutId = layoutId;
        this.size = size;
        this.viewInterface = viewInterface;
        // setFactory builds the switcher's child views through makeView, so layoutId must be set
        // before this call.
        this.setFactory(this);
        handler.sendEmptyMessage(0);
    }

    public void enable(boolean isEnable) {
        enable = isEnable;
        // Starts a new chain only when none is pending, so repeated calls do not run two loops at
        // double speed.
        if (isEnable && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending message so the loop stops once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public interface ViewBuilder {
        /**
         * Fills the view about to be shown with the item at the given position.
         */
        void switchView(View currentView, int position);
    }
}
