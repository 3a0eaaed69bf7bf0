/*
 * Cycles a ViewSwitcher through size items every three seconds. initView stores the child layout
 * and count, installs itself as the view factory and posts the first tick. Each tick asks the
 * ViewBuilder to fill the hidden child for the current position, slides it in and posts the next
 * tick. enable(false) ends the loop at the next tick, and enable(true) restarts it if no tick is
 * pending.
 */
package com.quaralia.workarea.project.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.quaralia.workarea.R;

/**
 * 定时轮播切换的视图
 */
public class SwitchView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Index passed to the builder for the child about to be shown; it wraps to 0 at size.
     */
    private int position = 0;
    private boolean enable = true;
    private int size = 0;
    /**
     * 填充每个轮播视图内容的回调
     */
    private ViewBuilder viewInterface;
    /**
     * The Handler is created with the field, so ticks run on the looper of the thread that builds
     * the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (enable) {
                //更新下一个视图的内容
                viewInterface.switchView(getNextView(), position);
                setInAnimation(getContext(), R.anim.slide_in);
                setOutAnimation(getContext(), R.anim.slide_out);
                position++;
                //重新从第一项开始显示
                if (position == size) {
                    position = 0;
                }
                //显示下一项
                showNext();
                // Reposting only inside the enable check means a disabled tick simply ends the
                // loop.
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };
    /**
     * 轮播子视图的布局资源
     */
    private int layoutId;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Resets the count and starts the next tick back at index 0 without posting a tick.
     */
    public void initSize(int size) {
        this.size = size;
        this.position = 0;
    }

    public int getSize() {
        return size;
    }

    @Override
    public View makeView() {
        // Inflated without a parent, so the root element's layout attributes are not applied.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public void initView(int layoutId, int length, ViewBuilder viewInterface) {
        this.layoutId = layoutId;
        this.size = length;
        this.viewInterface = viewInterface;
        // setFactory builds both children right away through makeView, so layoutId must already be
        // set.
        setFactory(this);
        // The first switch happens at once; the later ones come every 3000 ms.
        handler.sendEmptyMessage(0);
    }

    public void enable(boolean enable) {
        this.enable = enable;
        // A tick already pending keeps the one loop; no second loop is started.
        if (enable && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 对外开放，用于根据位置设置轮播视图的内容
     */
    public interface ViewBuilder {
        void switchView(View view, int position);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending tick so the loop stops once the view leaves the window; reattaching
        // does not restart it until enable(true).
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
