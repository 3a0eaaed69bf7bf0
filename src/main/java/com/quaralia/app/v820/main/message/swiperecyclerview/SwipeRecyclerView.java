/*
 * A RecyclerView that lets one row at a time be dragged left to reveal the buttons in its
 * ll_menu_layout. onInterceptTouchEvent picks the touched row on a down, snaps shut any other row
 * left open, and claims the gesture once horizontal speed or distance wins. onTouchEvent then
 * scrolls that row's contents with scrollBy, clamped between zero and the menu width; on release a
 * shared Scroller animates it fully open or closed, and computeScroll applies each frame.
 * mCurrentStatus tracks swiping, opened and closed, and each change is reported to an optional
 * MenuStatusListener with the row's content view and menu buttons.
 */
package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.platform.log.LogFacade;

import java.util.LinkedList;
import java.util.List;

public class SwipeRecyclerView extends RecyclerView {
    //菜单状态
    private static final int SWIPING_LEFT = 1;
    private static final int MENU_OPENED = 2;
    private static final int SWIPING_RIGHT = 3;
    private static final int MENU_CLOSED = 4;

    /**
     * Matches the -1 that pointToPosition and getFirstPosition return for a miss.
     */
    private static final int INVALID_POSITION = -1;

    private VelocityTracker mVelocityTracker; //用于滑动速度获取
    private float mLastX; //上次触碰的X坐标
    private float mFirstX; //第一次的X坐标
    private float mFirstY; //第一次的Y坐标
    /**
     * Reused for each hit test so a touch does not allocate a new Rect.
     */
    private Rect mTouchFrame;
    /**
     * The row being swiped, kept after the gesture ends so the next down or closeMenu can shut it.
     */
    private ViewGroup mFlingView;
    /**
     * Adapter position computed as first visible position plus child index.
     */
    private int mPosition; //当前位置
    /**
     * Set on each down from the row's menu layout and reset to 0 when a gesture ends, so moves are
     * ignored until a down lands on a row.
     */
    private int mMenuWidth;//侧滑菜单宽度
    /**
     * Set only when onInterceptTouchEvent claims a horizontal gesture; onTouchEvent drags the row
     * only while it is true.
     */
    private boolean isSlide; //是否正在滑动

    //当前菜单状态
    private volatile int mCurrentStatus = MENU_CLOSED;

    /**
     * Optional; when null, status changes happen without callbacks.
     */
    private MenuStatusListener statusListener;

    //region the getter of private fields
    public VelocityTracker getmVelocityTracker() {
        return mVelocityTracker;
    }

    public float getmLastX() {
        return mLastX;
    }

    public float getmFirstX() {
        return mFirstX;
    }

    public float getmFirstY() {
        return mFirstY;
    }

    public Rect getmTouchFrame() {
        return mTouchFrame;
    }

    public int getmPosition() {
        return mPosition;
    }

    public ViewGroup getmFlingView() {
        return mFlingView;
    }

    public int getmMenuWidth() {
        return mMenuWidth;
    }

    public boolean getIsSlide() {
        return isSlide;
    }
    //endregion

    //最小滑动距离
    public final int touchSlop;

    /**
     * One scroller serves every row; computeScroll applies its offsets to whatever mFlingView is
     * at that moment.
     */
    public final Scroller scroller;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // getFirstPosition casts the layout manager to LinearLayoutManager, so a different layout
        // manager set later would make that cast fail.
        this.setLayoutManager(new LinearLayoutManager(context));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int y = (int) motionEvent.getY();
        int x = (int) motionEvent.getX();

        // Every intercepted event feeds the velocity tracker, which is created on first use.
        trackMovement(motionEvent);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running snap animation, leaving the row at its current
                // offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                mFirstX = x;
                mFirstY = y;
                mLastX = x;
                mPosition = pointToPosition(x, y);
                if (mPosition != INVALID_POSITION) {
                    ViewGroup tempView = mFlingView;
                    // The child index is the position minus the first visible position: with
                    // position 5 first visible and position 7 touched, child 2 is used.
                    mFlingView = (ViewGroup) getChildAt(mPosition - getFirstPosition());
                    // A different row that is still scrolled is shut instantly, without animation,
                    // and reported closed with its own adapter position.
                    if (null != tempView && mFlingView != tempView && tempView.getScrollX() != 0) {
                        tempView.scrollTo(0, 0);
                        if (mCurrentStatus != MENU_CLOSED) {
                            mCurrentStatus = MENU_CLOSED;
                            if (statusListener != null) {
                                View view = getContentView(tempView);
                                List<View> viewList = getMenuViews(tempView);
                                statusListener.onMenuClosed(view, viewList, getChildAdapterPosition(tempView));
                            }
                        }
                    }
                    mMenuWidth = mFlingView.findViewById(R.id.ll_menu_layout).getWidth();
                } else {
                    // A down outside every row animates the open menu shut.
                    if (mCurrentStatus == MENU_OPENED) {
                        closeMenu();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mMenuWidth <= 0) break; //当菜单未初始化完毕直接跳过

                //当前的滑动速度
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();
                boolean isIntercept = false;

                // A horizontal speed of -800 px/s against 200 px/s vertically intercepts at once;
                // otherwise, with a slop of 16 px, moving 20 px sideways and 5 px down also
                // intercepts.
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    // 当滑动速度大于 600 时当作滑动处理并拦截事件
                    isIntercept = true;
                } else if (Math.abs(x - mFirstX) >= touchSlop && (Math.abs(x - mFirstX) > Math.abs(y - mFirstY))) {
                    //当滑动距离大于SlopDistance并且X轴距离大于Y轴时视为滑动
                    // 并拦截触摸事件
                    isIntercept = true;
                }

                if (isIntercept) {
                    // Both checks can pass in one event when velocity and displacement disagree: a
                    // -700 px/s speed with the finger right of mFirstX reports left, then right,
                    // and leaves SWIPING_RIGHT.
                    if (xVelocity < 0 || (x - mFirstX) < 0) {
                        if (mCurrentStatus != SWIPING_LEFT) {
                            if (statusListener != null) {
                                View view = getContentView(mFlingView);
                                List<View> viewList = getMenuViews(mFlingView);
                                statusListener.onSwipingLeft(view, viewList, mPosition);
                            }
                            mCurrentStatus = SWIPING_LEFT;
                        }
                    }

                    if (xVelocity > 0 || (x - mFirstX) > 0) {
                        if (mCurrentStatus != SWIPING_RIGHT) {
                            if (statusListener != null) {
                                View view = getContentView(mFlingView);
                                List<View> viewList = getMenuViews(mFlingView);
                                statusListener.onSwipingRight(view, viewList, mPosition);
                            }
                            mCurrentStatus = SWIPING_RIGHT;
                        }
                    }
                    // Returning true claims the gesture, so later events go to onTouchEvent
                    // instead of the children.
                    isSlide = true;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                resetVelocityTracker();
                break;
            }
        }

        // Gestures not claimed here are left to RecyclerView, such as vertical scrolling.
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();

        // Events that did not start a swipe close any open menu and fall through to normal
        // scrolling.
        if (!isSlide || mPosition == INVALID_POSITION) {
            closeMenu();
            resetVelocityTracker();
            return super.onTouchEvent(motionEvent);
        }

        trackMovement(motionEvent);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (mMenuWidth <= 0) break;
                // Positive when the finger moves left; a positive scrollX shifts the contents left
                // and reveals the menu.
                float dis = mLastX - x; //滑动的距离

                float final_dis = dis;
                final_dis += mFlingView.getScrollX(); //总的滑动距离 = 偏移距离 + 已滑动的距离
                // Clamps at closed: with scrollX 20 and a 50 px move right, the total is -30, so
                // dis becomes -20 and scrollX lands on 0.
                if (final_dis < 0) {
                    dis = -mFlingView.getScrollX();
                    if (mCurrentStatus != MENU_CLOSED) {
                        mCurrentStatus = MENU_CLOSED;
                        if (statusListener != null) {
                            View view = getContentView(mFlingView);
                            List<View> viewList = getMenuViews(mFlingView);
                            statusListener.onMenuClosed(view, viewList, mPosition);
                        }
                    }
                }
                // Clamps at fully open: with width 300, scrollX 280 and a 40 px move left, the
                // total is 320, so dis becomes 20 and scrollX lands on 300.
                if (final_dis >= mMenuWidth) {
                    dis = mMenuWidth - mFlingView.getScrollX();
                    if (mCurrentStatus != MENU_OPENED) {
                        if (statusListener != null) {
                            View view = getContentView(mFlingView);
                            List<View> viewList = getMenuViews(mFlingView);
                            statusListener.onMenuOpened(view, viewList, mPosition);
                        }
                        mCurrentStatus = MENU_OPENED;
                    }
                }
                // The direction status is set from the clamped distance, so a nonzero dis replaces
                // an opened or closed status set just above.
                if (dis > 0) {
                    if (mCurrentStatus != SWIPING_LEFT) {
                        mCurrentStatus = SWIPING_LEFT;
                        if (statusListener != null) {
                            View view = getContentView(mFlingView);
                            List<View> viewList = getMenuViews(mFlingView);
                            statusListener.onSwipingLeft(view, viewList, mPosition);
                        }
                    }
                }
                if (dis < 0) {
                    if (mCurrentStatus != SWIPING_RIGHT) {
                        mCurrentStatus = SWIPING_RIGHT;
                        if (statusListener != null) {
                            View view = getContentView(mFlingView);
                            List<View> viewList = getMenuViews(mFlingView);
                            statusListener.onSwipingRight(view, viewList, mPosition);
                        }
                    }
                }
                mFlingView.scrollBy((int) dis, 0);
                // Updated only after scrolling so each move is measured from the previous event.
                mLastX = x;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On release or cancel, a left fling of at least 600 px/s opens and a right fling
                // of at least 600 px/s closes. Otherwise the row snaps by position: with a width of
                // 300, a scrollX of 150 opens and 149 closes.
                if (mMenuWidth > 0) {
                    int scrollX = mFlingView.getScrollX();
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    //判断是否超过滑动速度阈值，负值代表向左滑动
                    if (vX <= -600) {
                        // Duration in ms equals the remaining distance: 120 px left to open takes
                        // 120 ms.
                        scroller.startScroll(scrollX, 0, mMenuWidth - scrollX, 0, Math.abs(mMenuWidth - scrollX));
                        if (mCurrentStatus != MENU_OPENED) {
                            mCurrentStatus = MENU_OPENED;
                            if (statusListener != null) {
                                View view = getContentView(mFlingView);
                                List<View> viewList = getMenuViews(mFlingView);
                                statusListener.onMenuOpened(view, viewList, mPosition);
                            }
                        }
                    } else if (vX >= 600) {
                        // Closes with an animation and a callback only if the row is not already
                        // at 0.
                        closeMenu();
                    } else {
                        if (scrollX >= mMenuWidth / 2) {
                            scroller.startScroll(scrollX, 0, mMenuWidth - scrollX, 0, Math.abs(mMenuWidth - scrollX));
                            LogFacade.verbose(() -> "mMenuWidth:" + mMenuWidth);
                            if (mCurrentStatus != MENU_OPENED) {
                                mCurrentStatus = MENU_OPENED;
                                if (statusListener != null) {
                                    View view = getContentView(mFlingView);
                                    List<View> viewList = getMenuViews(mFlingView);
                                    statusListener.onMenuOpened(view, viewList, mPosition);
                                }
                            }
                        } else {
                            // The duration uses the distance to fully open, not to closed: with
                            // width 300 and scrollX 100 the 100 px close takes 200 ms.
                            scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(mMenuWidth - scrollX));
                            if (mCurrentStatus != MENU_CLOSED) {
                                mCurrentStatus = MENU_CLOSED;
                                if (statusListener != null) {
                                    View view = getContentView(mFlingView);
                                    List<View> viewList = getMenuViews(mFlingView);
                                    statusListener.onMenuClosed(view, viewList, mPosition);
                                }
                            }
                        }
                    }
                    // Invalidation triggers computeScroll, which drives the animation.
                    invalidate();
                }
                //重置位置
                mMenuWidth = 0;
                // Clearing state here means the next drag needs a fresh down to pick a row and
                // read its menu width.
                isSlide = false;
                mPosition = INVALID_POSITION;
                resetVelocityTracker();

                break;
            }
        }
        // A claimed swipe always consumes its events.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the scroller, moves the row and invalidates again until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            mFlingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else {
            super.computeScroll();
        }
    }

    /**
     * 记录触摸事件，用于计算滑动速度
     *
     * @param motionEvent motionEvent
     */
    public void trackMovement(MotionEvent motionEvent) {
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(motionEvent);
    }

    /**
     * 重置mVelocityTracker
     */
    public void resetVelocityTracker() {
        // Recycles the tracker and nulls it, so the next trackMovement obtains a fresh one.
        if (mVelocityTracker != null) {
            //清除记录
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 根据坐标获取并返回菜单listItem中的position
     */
    public int pointToPosition(int x, int y) {
        // -1 when there is no layout manager or no visible item.
        int firstPosition = getFirstPosition();
        if (firstPosition == -1) return -1;
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        // Walks from the last child backwards so the child drawn on top wins where rows overlap;
        // invisible children are skipped.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y))
                    return firstPosition + i;
            }
        }
        return -1;
    }

    /**
     * 获取第一个可见item的position
     */
    public int getFirstPosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        if (linearLayoutManager == null) return -1;

        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    // 关闭菜单
    public void closeMenu() {
        // Acts on the row swiped most recently.
        smoothCloseMenu(mFlingView);
    }

    // 重置mFlingView位置
    public void resetFlingView() {
        // Snaps instantly with no status change or callback.
        if (mFlingView != null)
            mFlingView.scrollTo(0, 0);
    }

    // 平滑的关闭菜单
    public void smoothCloseMenu(ViewGroup flingView) {
        // A missing or already shut row produces no callback.
        if (flingView == null || flingView.getScrollX() == 0) {
            return;
        }

        if (mCurrentStatus != MENU_CLOSED) {
            mCurrentStatus = MENU_CLOSED;
            if (statusListener != null) {
                View view = getContentView(flingView);
                List<View> viewList = getMenuViews(flingView);
                // Reports mPosition, which is -1 when the gesture has ended or the down missed
                // every row.
                statusListener.onMenuClosed(view, viewList, mPosition);
            }
        }
        // Duration in ms equals the scroll offset: a row open by 300 px closes in 300 ms.
        scroller.startScroll(flingView.getScrollX(), 0, -flingView.getScrollX(), 0, flingView.getScrollX());
        invalidate();

    }

    /**
     * 通过contentView获取SwipeRecyclerView单侧菜单按钮集合(该方法与getContentView是相对的)
     *
     * @param obj 当前侧滑Item根布局
     */
    public List<View> getMenuViews(View obj) {
        // Collects the menu buttons in layout order into a new list on each call.
        int childCount = ((ViewGroup) obj.findViewById(R.id.ll_menu_layout)).getChildCount();
        List<View> menuViews = new LinkedList<>();
        for (int i = 0; i < childCount; ++i) {
            menuViews.add(((ViewGroup) obj.findViewById(R.id.ll_menu_layout)).getChildAt(i));
        }
        return menuViews;
    }

    /**
     * 获取content内容
     *
     * @param view 当前侧滑Item根布局
     */
    public View getContentView(View view) {
        // The first child of the content frame is the content holder's view that BaseSwipeAdapter
        // added.
        return ((ViewGroup) view.findViewById(R.id.fl_content_layout)).getChildAt(0);
    }

    /**
     * Replaces any previous listener; null turns callbacks off.
     */
    public void setOnMenuStatusListener(MenuStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Menu Status Listener
     */
    public interface MenuStatusListener {
        void onSwipingLeft(View contentView, List<View> menuViews, int position);

        void onMenuOpened(View contentView, List<View> menuViews, int position);

        void onSwipingRight(View contentView, List<View> menuViews, int position);

        void onMenuClosed(View contentView, List<View> menuViews, int position);
    }

    /**
     * Returns one of SWIPING_LEFT, MENU_OPENED, SWIPING_RIGHT or MENU_CLOSED.
     */
    public int getmCurrentStatus() {
        return mCurrentStatus;
    }
}
