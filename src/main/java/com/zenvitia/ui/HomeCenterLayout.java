/*
 * Slides its content sideways with the finger and, on release, animates it with an overshoot
 * Scroller back to rest or to an open position that stops edgeOffset pixels short of the full
 * width. onInterceptTouchEvent records the down point and pointer, and claims the gesture once a
 * move is mostly horizontal and past the touch slop. onTouchEvent then scrolls by each finger
 * delta. Both handlers share lastX, lastY, activePointerId, isDragging, isMoved and isAtEdge, so
 * the down step must run before the moves. settle and scrollToSide start the Scroller, and
 * computeScroll applies its position frame by frame.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;

public class HomeCenterLayout extends LinearLayout {

    private Context context;
    private Scroller scroller;
    private LinearLayout leftView;
    private LinearLayout rightView;
    /**
     * Pixel width of the gap, derived in the constructor from slideThreshold and the display
     * density; settle and scrollToSide subtract it from the full width to get the open position.
     */
    int edgeOffset = 0; // 距离左侧预留的空隙
    public final int slideThreshold = 60; // 预留空隙的dp值
    /**
     * Added to each child's left and right in onLayout; at 0 the children keep the positions
     * LinearLayout gave them.
     */
    int scrollOffset = 0;


    int layoutRight = 0;

    /**
     * Cleared on each intercepted down and set on each intercepted move; onTouchEvent forces
     * isAtEdge to true while it is still false.
     */
    public boolean isMoved = false;

    /**
     * When true, an intercepted up or cancel, or a down reaching onTouchEvent, animates the
     * content back to scroll 0.
     */
    public boolean isAtEdge = false;
    /**
     * Returned from onInterceptTouchEvent; once true, every later move is intercepted without
     * further checks.
     */
    private boolean isDragging = false;

    private float lastX;

    private float lastY;

    private int touchSlop;
    /**
     * -1 means no pointer is being tracked; the move branch of onInterceptTouchEvent skips its
     * work in that state.
     */
    private int activePointerId = -1;

    /**
     * 侧滑监听器,用来侧滑到边缘时候通知执行相关操作
     */
    public EdgeListener listener;

    public interface EdgeListener {
        public void onEdgeReached();
    }


    public HomeCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取左侧预留空隙
        float scaleDensity = context.getResources().getDisplayMetrics().density;
        // StringUtils.dpToPx takes the display density and the 60 dp threshold and returns the gap
        // in pixels.
        this.edgeOffset = StringUtils.dpToPx(scaleDensity, slideThreshold);
        this.context = context;
        // 初始化滚动控制器
        scroller = new Scroller(context, AnimationUtils.loadInterpolator(context, android.R.anim.overshoot_interpolator));
        // The system's minimum travel before a move counts as a drag; horizontal moves at or below
        // it never start one.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.layoutRight = r;
        // 更新view的相对位置
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Runs after LinearLayout has placed the children, so scrollOffset moves them relative
            // to their normal positions.
            childView.layout(childView.getLeft() + scrollOffset, childView.getTop(),
                    childView.getRight() + scrollOffset, childView.getBottom());
        }
    }

    @Override
    public void computeScroll() {
        // 根据scroller的滚动偏移量 改变 view的偏移量
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /***
     * 判断是否拦截事件，如果拦截则进入onTouchEvent方法进行处理 1. 以x方向的移动为主2. 左右切换3. 切换之后在两侧滑动按down事件处理（收回或者展开）
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for every intercepted event, so the view must be created from an Activity context
        // or this cast throws.
        StringUtils.hideKeyboard((Activity) context);

        if (ev.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            return true;
        }

        // The mask strips the pointer-index bits so pointer variants of an action fall into the
        // same cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                float x = ev.getX();
                float y = ev.getY();
                // A down outside the view's bounds clears dragging, so the gesture goes on to the
                // children.
                if (!isTouchInside((int) x, (int) y)) {
                    isDragging = false;
                    break;
                }

                // A down while an animation is still running counts as a drag right away, so the
                // moving content is grabbed and not tapped.
                isDragging = !scroller.isFinished();
                lastX = x;
                lastY = y;
                activePointerId = ev.getPointerId(0);
                logEvent(1, x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                isMoved = true;
                if (activePointerId != -1) {
                    // findPointerIndex gives -1 if the pointer is gone; getX then throws, the
                    // catch swallows it, and curX and curY stay 0.
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    float curX = 0;
                    float curY = 0;
                    try {
                        curX = ev.getX(pointerIndex);
                        curY = ev.getY(pointerIndex);
                    }
                    //出现越界错误
                    catch (IllegalArgumentException e) {
                    }
                    //处理异常
                    catch (Exception e) {
                    }
                    int xDiff = (int) Math.abs(curX - lastX);

                    int yDiff = (int) Math.abs(curY - lastY);

                    // 滑动距离判别： 1. 以x方向的移动为主
                    if (xDiff > touchSlop && yDiff < xDiff) {
                        isDragging = true;
                    }
                    logEvent(2, curX, curY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing while at the edge returns the content to the middle and consumes the
                // event before the usual reset and settle.
                if (isAtEdge) {
                    scrollToSide("middle");
                    return true;
                }
                logEvent(3, ev.getX(), ev.getY());
                isDragging = false;
                activePointerId = -1;
                // 移动之后需要抬起时平滑移动到最终位置
                settle();
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int downX = (int) ev.getX();
            int downY = (int) ev.getY();
            // Returning false for a down outside the bounds means this view gets no further events
            // of that gesture.
            if (!isTouchInside(downX, downY))
                return false;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isAtEdge) {
                    scrollToSide("middle");
                }
                logEvent(4, ev.getX(), ev.getY());
                // Returning true on down keeps the later moves and the up coming to this handler.
                return true;

            case MotionEvent.ACTION_UP:
                logEvent(6, ev.getX(), ev.getY());
                isDragging = false;
                activePointerId = -1;
                // 移动之后需要抬起时平滑移动到最终位置
                settle();
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = ev.findPointerIndex(activePointerId);
                try {
                    float curX = ev.getX(pointerIndex);
                    float curY = ev.getY(pointerIndex);
                    int moveX = (int) (curX - lastX);

                    // The sign is flipped because scrollBy with a negative value moves the content
                    // right; a finger moving right therefore gives a negative moveX.
                    moveX = -moveX;
                    // 当移动时 view已经偏移 并且 在左侧边缘 并且 leftView存在
                    if (moveX < 0 && getScrollX() < 0 && leftView != null) {
                        isAtEdge = true;
                        setLeftVisible(true);
                    } else if (moveX > 0 && getScrollX() > 0 && rightView != null) {
                        isAtEdge = false;
                        setLeftVisible(false);
                    } else {
                        isAtEdge = false;
                    }

                    if (!isMoved) {
                        isAtEdge = true;
                    }
                    // 根据移动距离计算偏移量
                    if (getScrollX() < 0 || (getScrollX() == 0 && lastX < curX)) {
                        scrollBy(moveX, 0);
                        lastX = curX;
                        lastY = curY;
                    }// 侧滑由x方向的移动决定

                    logEvent(5, curX, curY);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            // Other actions, such as extra pointers going down, fall back to LinearLayout's
            // handling.
            default:
                return super.onTouchEvent(ev);
        }
        return isDragging;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Picks the rest position from the current offset. Example with width 1080 and edgeOffset 120:
     * scrollX -600 is past half (540), so moveX is -(1080-120-600) = -360 and the content ends at
     * -960; scrollX -300 gives moveX 300 and ends at 0. The animation lasts two ms per pixel, so
     * 360 pixels take 720 ms.
     */
    private void settle() {
        //最终偏移量
        int moveX;

        int mScrollXAbs = Math.abs(getScrollX());

        // 平滑移动过程中 movex需要改变符号
        if (mScrollXAbs > (getWidth() / 2)) {
            if (getScrollX() > 0) {
                moveX = getWidth() - edgeOffset - getScrollX();
            } else {
                moveX = -(getWidth() - edgeOffset - mScrollXAbs);
            }
        } else {
            moveX = -getScrollX();
        }
        // Moving further left, or already resting at a negative offset, marks the edge as reached
        // and notifies the listener; a zero move at scrollX 0 does neither.
        if (moveX < 0 || (getScrollX() < 0 && moveX == 0)) {
            isAtEdge = true;
            if (listener != null)
                listener.onEdgeReached();
        }
        // 从当前偏移量平滑移动到最终偏移量
        scroller.startScroll(getScrollX(), 0, moveX, 0, Math.abs(moveX) * 2);
        // invalidate starts the drawing pass that calls computeScroll, which drives the animation.
        invalidate();
    }

    // 判断按下的位置是否在view的范围内
    private boolean isTouchInside(int x, int y) {
        int scrollX = 0;
        boolean isTouchInside = false;
        if (getChildCount() > 0) {
            scrollX = scroller.getCurrX();
            View child = getChildAt(0);
            if (x + scrollX < 0 || x + scrollX > getWidth()) {
                // 触摸超过左右边界
                isTouchInside = false;
            } else if (y < 0 || y > getHeight()) {
                // 触摸超过上下边界
                isTouchInside = false;
            } else {
                isTouchInside = true;
            }
        }
        return isTouchInside;
    }

    /**
     * The edge "left" aims at -(screen width - edgeOffset), "right" at the positive value, and any
     * other string at 0. The distance passed is target minus current, over a fixed 300 ms.
     */
    private void scrollToSide(String edge) {
        //距离最终偏移量
        int moveX;
        if (edge.equalsIgnoreCase("left")) {
            isAtEdge = true;
            moveX = -(StringUtils.getScreenWidth(context) - edgeOffset);
            setLeftVisible(true);
        } else if (edge.equalsIgnoreCase("right")) {
            isAtEdge = false;
            moveX = StringUtils.getScreenWidth(context) - edgeOffset;
            setLeftVisible(false);
        } else {
            isAtEdge = false;
            moveX = 0;
        }
        // 从当前偏移量平滑移动到最终偏移量
        scroller.startScroll(getScrollX(), 0, moveX - getScrollX(), 0, 300);
        invalidate();
    }


    /**
     * VISIBLE for true and GONE for false, so a hidden left view takes no layout space.
     */
    private void setLeftVisible(boolean visible) {
        if (visible)
            leftView.setVisibility(View.VISIBLE);
        else
            leftView.setVisibility(View.GONE);
    }


    // --------------------------------DEBUG----------------------------------

    private static void logEvent(int action, float x, float y) {
        DebugUtil.printWithTag("HomeCenterLayout", "setMessShow" + action + "--"
                + x + "--" + y);
    }
}
