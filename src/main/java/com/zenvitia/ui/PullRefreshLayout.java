/*
 * A FrameLayout that lets the user drag its content past the top or bottom edge to reveal up to
 * two stacked views on each side, then settles the drag at a rest position on release. Children
 * are recognised by resource id as they are added or attached, and forgotten as they are removed
 * or detached; onLayout parks the top pair just above the content and the bottom pair just below
 * it, and records their heights. On each DOWN, dispatchTouchEvent finds the child that takes the
 * touch, checks whether that child is scrolled to its top or bottom, and turns finger travel into
 * a scroll of this layout. scrollTo takes an encoded value: anything up to the layout height is a
 * top pull clamped to zero or below, and anything larger is a bottom pull of that value minus the
 * height. smoothScrollTo and computeScroll re-encode the Scroller's positions the same way.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

/**
 * Holds at most one view per slot (tool and action, top and bottom, floating). Slots are filled by
 * id match and cleared by identity on removal, and all pull geometry is read from the heights
 * recorded at layout.
 */
public class PullRefreshLayout extends FrameLayout {


    /**
     * Resource id that marks the action view above the content, read from the style attributes
     * with a default id. The other four id fields work the same way for their slots.
     */
    private final int actionTopViewId;

    private final int toolTopViewId;

    private final int actionBottomViewId;

    private final int toolBottomViewId;

    private final int uitvViewId;
    /**
     * Bound children, null until a child with the matching id is added or attached; each is
     * cleared again when that child is removed or detached.
     */
    private View mActionTopView;
    private View mToolTopView;

    private View mActionBottomView;
    private View mToolBottomView;

    /**
     * Shown or hidden from dispatchTouchEvent according to mFloatingShowScrollY; it takes no part
     * in layout or in the pull math.
     */
    private View mFloatingView;

    /**
     * Time of the last smoothScrollTo call, in AnimationUtils time; a new call within 250 ms of it
     * jumps instead of animating.
     */
    private long mLastScrollTime;
    /**
     * Drives release animations, and computeScroll reads its current Y on each frame. Its
     * positions are in real scroll units (negative for top, positive for bottom), which
     * computeScroll re-encodes for scrollTo.
     */
    private final Scroller mScroller;
    /**
     * Scroll distance, in pixels, past which the children's touch stream is cancelled during a top
     * pull.
     */
    private final int mTouchSlop;

    /**
     * Child that took the probe DOWN in the current gesture, kept here when it is not an
     * AdapterView. After a DOWN at most one of this and mTargetAdapterView is non-null, and both
     * are null if no child took the probe.
     */
    private View mTargetView;
    private AdapterView<?> mTargetAdapterView;

    /**
     * Finger Y at which the current pull was anchored. While no edge is active it follows the
     * finger on every event, so a pull starts from the point where the edge was reached.
     */
    private float mLastMotionY;
    /**
     * This layout's scroll Y when the pull was anchored; the top pull offsets from it and the
     * cancel check measures travel against it.
     */
    private int mMotionScrollY;

    /**
     * Listeners that gate the state-transition checks in scrollTo; each is tested for null before
     * its transitions are examined.
     */
    private PullStateListener mTopPullListener;
    private ViewStateListener mActionTopListener;
    private ViewStateListener mToolTopListener;

    /**
     * Target whose own scrollbar was switched off while a pull shows edge views, plus its earlier
     * setting, so the setting can be put back once the pull returns to rest.
     */
    private View mScrollDisabledView;
    private boolean mTargetScrollbarEnabled;

    /**
     * Scrollbar setting this layout gives itself while it is pulled away from rest.
     */
    private final boolean mDefaultEnabled = true;

    /**
     * These are the edges from the first layout. The top one is also the origin that later layout
     * offsets are measured from.
     */
    private int mTopBound = 0;
    private int mBottomBound = 0;


    /**
     * Bit set of TOP_ flags from the last scrollTo in the top range: tool view entered, action
     * view entered, pulled past both. It is compared with the new set to find which flags flipped.
     */
    private int mTopState;
    private static final int TOP_IN_TOOL = 0x01;
    private static final int TOP_IN_ACTION = 0x02;
    private static final int TOP_OUT_VIEWS = 0x04;
    /**
     * Heights of the edge views from the last layout, or 0 while a view is not VISIBLE; the
     * release snap rules and the state bits in scrollTo read them. A height keeps its last value
     * when its view is absent from layout.
     */
    private int mActionTopViewHeight = 0;


    /**
     * Same as mTopState but with BOTTOM_ flags, for pulls past the bottom edge.
     */
    private int mBottomState;
    private static final int BOTTOM_IN_TOOL = 0x01;
    private static final int BOTTOM_IN_ACTION = 0x02;
    private static final int BOTTOM_OUT_VIEWS = 0x04;
    private int mActionBottomViewHeight = 0;
    private int mToolTopViewHeight = 0;
    private int mToolBottomViewHeight = 0;
    /**
     * Reused by findTouchTarget for child hit tests, so no Rect is allocated per DOWN.
     */
    private final Rect mHitRect = new Rect();
    /**
     * True from DOWN until UP or CANCEL; the snap and reset steps check that it is false before
     * moving anything.
     */
    private boolean mInTouch = false;
    /**
     * Whether a top or bottom pull is anchored in this gesture; set when the target reaches that
     * edge and cleared when it leaves it.
     */
    private boolean mIsMotionedTop = false;
    private boolean mIsMotionedBottom = false;
    /**
     * Set once the children have been sent a CANCEL in this gesture; while it is set, later events
     * are not passed to them.
     */
    private boolean mIsDispatchCancelled = false;
    /**
     * When true, a release between the tool and action rest positions stays where it is instead of
     * snapping to the tool view edge.
     */
    private boolean mEnableStopInAction = false;
    /**
     * Makes onLayout record mTopBound and mBottomBound on the first pass only.
     */
    private boolean mBoundsInitialized = false;

    /**
     * Scroll Y past which the floating view is made VISIBLE; at or below it the view is GONE. Zero
     * or less turns the switching off.
     */
    public int mFloatingShowScrollY = 0;

    /**
     * Delegates with default style 0.
     */
    public PullRefreshLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        
    }

    public PullRefreshLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Reads five child ids from the PullActivateLayout styleable. An attribute that is not set
        // falls back to its default id, so a layout that uses the default ids needs no attributes.
        // recycle must follow the reads.
        final TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.PullActivateLayout, defStyle, 0);
        actionTopViewId = a.getResourceId(0, R.id.action_top_view);
        toolTopViewId = a.getResourceId(1, R.id.tool_top_view);
        actionBottomViewId = a.getResourceId(2, R.id.action_bottom_view);
        toolBottomViewId = a.getResourceId(3, R.id.tool_bottom_view);
        uitvViewId = a.getResourceId(4, R.id.uitvView);
        a.recycle();
        mScroller = new Scroller(context);
        // The slop is scaled for screen density, so the cancel threshold matches the platform's
        // drag distance.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts a child into every slot whose id matches and that is still empty. The first match per
     * slot wins, so a later child with the same id is not bound until that slot is cleared; null
     * is ignored.
     */
    private void bindChildView(final View child) {
        if (child != null) {
            if (mActionTopView == null && child.getId() == actionTopViewId) {
                mActionTopView = child;
            }

            if (mToolTopView == null && child.getId() == toolTopViewId) {
                mToolTopView = child;
            }

            if (mActionBottomView == null && child.getId() == actionBottomViewId) {
                mActionBottomView = child;
            }

            if (mToolBottomView == null && child.getId() == toolBottomViewId) {
                mToolBottomView = child;
            }
            if (mFloatingView == null && child.getId() == uitvViewId) {
                mFloatingView = child;
            }
        }
    }

    /**
     * Every add and attach path calls bindChildView before the superclass, so slots are filled
     * even for children added during layout; views inflated from XML reach this through addView.
     */
    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        bindChildView(child);
        super.addView(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(final View child, final int index, final ViewGroup.LayoutParams params,
            final boolean preventRequestLayout) {
        bindChildView(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Each remove and detach override clears any slot holding the leaving child, compared by
     * identity, before the superclass drops it. The slot stays empty until another child with its
     * id is added.
     */
    @Override
    public void removeView(final View view) {
        if (mActionTopView == view) {
            mActionTopView = null;
        }

        if (mToolTopView == view) {
            mToolTopView = null;
        }

        if (mActionBottomView == view) {
            mActionBottomView = null;
        }

        if (mToolBottomView == view) {
            mToolBottomView = null;
        }
        if (mFloatingView == view)
        {
            mFloatingView = null;
        }
        super.removeView(view);
    }

    @Override
    public void removeViewInLayout(final View view) {
        if (mActionTopView == view) {
            mActionTopView = null;
        }

        if (mToolTopView == view) {
            mToolTopView = null;
        }

        if (mActionBottomView == view) {
            mActionBottomView = null;
        }

        if (mToolBottomView == view) {
            mToolBottomView = null;
        }
        if (mFloatingView == view)
        {
            mFloatingView = null;
        }
        super.removeViewInLayout(view);
    }

    /**
     * Each child in the range is looked up before super runs, since after the call those indices
     * no longer point at the removed views.
     */
    @Override
    public void removeViewsInLayout(final int start, final int count) {
        for (int i = start; i < start + count; i++) {
            final View child = getChildAt(i);
            if (mActionTopView == child) {
                mActionTopView = null;
            }

            if (mToolTopView == child) {
                mToolTopView = null;
            }

            if (mActionBottomView == child) {
                mActionBottomView = null;
            }

            if (mToolBottomView == child) {
                mToolBottomView = null;
            }
            if (mFloatingView == child)
            {
                mFloatingView = null;
            }
        }
        super.removeViewsInLayout(start, count);
    }

    @Override
    public void removeViewAt(final int index) {
        final View child = getChildAt(index);
        if (mActionTopView == child) {
            mActionTopView = null;
        }

        if (mToolTopView == child) {
            mToolTopView = null;
        }

        if (mActionBottomView == child) {
            mActionBottomView = null;
        }

        if (mToolBottomView == child) {
            mToolBottomView = null;
        }
        if (mFloatingView == child)
        {
            mFloatingView = null;
        }
        super.removeViewAt(index);
    }

    @Override
    public void removeViews(final int start, final int count) {
        for (int i = start; i < start + count; i++) {
            final View child = getChildAt(i);
            if (mActionTopView == child) {
                mActionTopView = null;
            }

            if (mToolTopView == child) {
                mToolTopView = null;
            }

            if (mActionBottomView == child) {
                mActionBottomView = null;
            }

            if (mToolBottomView == child) {
                mToolBottomView = null;
            }
            if (mFloatingView == child)
            {
                mFloatingView = null;
            }
        }
        super.removeViews(start, count);
    }

    /**
     * Clears every slot, since every child goes.
     */
    @Override
    public void removeAllViews() {
        mActionTopView = null;
        mToolTopView = null;

        mActionBottomView = null;
        mToolBottomView = null;
        mFloatingView = null;
        super.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        mActionTopView = null;
        mToolTopView = null;

        mActionBottomView = null;
        mToolBottomView = null;
        mFloatingView = null;
        super.removeAllViewsInLayout();
    }

    /**
     * Reattaching a detached child binds it again, matching the clearing done in
     * detachViewFromParent.
     */
    @Override
    protected void attachViewToParent(final View child, final int index,
                                      final ViewGroup.LayoutParams params) {
        bindChildView(child);
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachViewFromParent(final View child) {
        if (mActionTopView == child) {
            mActionTopView = null;
        }

        if (mToolTopView == child) {
            mToolTopView = null;
        }
        if (mActionBottomView == child) {
            mActionBottomView = null;
        }

        if (mToolBottomView == child) {
            mToolBottomView = null;
        }
        if (mFloatingView == child)
        {
            mFloatingView = null;
        }
        super.detachViewFromParent(child);
    }

    @Override
    protected void detachViewFromParent(final int index) {
        final View child = getChildAt(index);
        if (mActionTopView == child) {
            mActionTopView = null;
        }

        if (mToolTopView == child) {
            mToolTopView = null;
        }
        if (mActionBottomView == child) {
            mActionBottomView = null;
        }

        if (mToolBottomView == child) {
            mToolBottomView = null;
        }
        if (mFloatingView == child)
        {
            mFloatingView = null;
        }
        super.detachViewFromParent(index);
    }

    @Override
    protected void detachViewsFromParent(final int start, final int count) {
        for (int i = start; i < start + count; i++) {
            final View child = getChildAt(i);
            if (mActionTopView == child) {
                mActionTopView = null;
            }

            if (mToolTopView == child) {
                mToolTopView = null;
            }

            if (mActionBottomView == child) {
                mActionBottomView = null;
            }

            if (mToolBottomView == child) {
                mToolBottomView = null;
            }
            if (mFloatingView == child)
            {
                mFloatingView = null;
            }
        }
        super.detachViewsFromParent(start, count);
    }

    @Override
    protected void detachAllViewsFromParent() {
        mActionTopView = null;
        mToolTopView = null;
        mActionBottomView = null;
        mToolBottomView = null;
        mFloatingView = null;

        super.detachAllViewsFromParent();
    }

    /**
     * Lays children out as FrameLayout does, then moves the edge views out of the visible frame.
     * The tool top view ends at the content top, with the action top view above it; the tool
     * bottom view starts at the content bottom, with the action bottom view below it. Each keeps
     * the height FrameLayout gave it, and that height counts for the pull only if the view is
     * VISIBLE.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // The first pass fixes the reference edges; later passes place the views relative to where
        // the top was then.
        if (!mBoundsInitialized) {
            mTopBound = top;
            mBottomBound = bottom;
            mBoundsInitialized = true;
        }

        // Offset of the current top from the first one, which stays 0 until the parent lays this
        // layout at a new top. Example: first top 0, now 50, gives b = 50.
        final int b = top - mTopBound;
        if (ThreesAndFours.debugLog) {
            System.out.println("onLayout>>> top:" + top + "bottom:" + bottom);
        }

        // t starts at b, so the action view sits directly on the content edge when there is no
        // tool view.
        int t = b;
        if (mToolTopView != null) {
            final View view = mToolTopView;
            // Height taken from the bounds super.onLayout just gave the view.
            final int height = view.getBottom() - view.getTop();
             // Example: b = 0 and a 100 px tool view give t = -100, so the view spans -100..0 and
             // stays out of sight until this layout scrolls to a negative Y.
             t =  b - height;
            view.layout(view.getLeft(), t, view.getRight(), b);
            mToolTopViewHeight = view.getVisibility() == View.VISIBLE ? b - t : 0;
            if (ThreesAndFours.debugLog) {
                System.out.println("onLayout>>>mToolTopView-- b:" + b + "getBottom:" + view.getBottom() + "t:" + t + "getTop:" + view.getTop() + "getVisibility:" + view.getVisibility());
            }
        }

        if (mActionTopView != null) {
            final View view = mActionTopView;
            final int height = view.getBottom() - view.getTop();
            // Stacks above the tool view: with t = -100 and a 150 px action view it spans
            // -250..-100.
            final int t2 =  t - height;
            view.layout(view.getLeft(), t2,  view.getRight(), t);
            mActionTopViewHeight = view.getVisibility() == View.VISIBLE ? t - t2 : 0;
            if (ThreesAndFours.debugLog) {
                System.out.println("onLayout>>>mActionTopView-- b:" + t + "getBottom:" + view.getBottom() + "t:" + t2 + "getTop:" + view.getTop() + "getVisibility:" + view.getVisibility());
            }
        }

        // Bottom edge measured from the first top. With top 0 and bottom 1000 it is 1000, so the
        // bottom views start just below the visible area.
        int b2 = bottom - mTopBound;

        int b2t =  b2;
        if (mToolBottomView != null) {
            final View view = mToolBottomView;
            final int height = view.getBottom() - view.getTop();
            // Example: a 100 px tool view spans 1000..1100, and a 150 px action view below it
            // spans 1100..1250.
            b2t = b2 + height;
            view.layout(view.getLeft(), b2, view.getRight(), b2t);
            mToolBottomViewHeight = view.getVisibility() == View.VISIBLE ? b2t- b2 : 0;
            if (ThreesAndFours.debugLog) {
                System.out.println("onLayout>>> mToolBottomView--b:" + b2 + "getBottom:" + view.getBottom() + "t:" + b2t + "getTop:" + view.getTop() + "getVisibility:" + view.getVisibility());
            }
        }

        if (mActionBottomView != null) {
            final View view = mActionBottomView;
            final int height = view.getBottom() - view.getTop();
            final int b3 =  b2t + height;
            view.layout(view.getLeft(), b2t, view.getRight(), b3);
            mActionBottomViewHeight = view.getVisibility() == View.VISIBLE ? b3 - b2t : 0;
            if (ThreesAndFours.debugLog) {
                System.out.println("onLayout>>>mActionBottomView-- b:" + b2t + "getBottom:" + view.getBottom() + "t:" + b3+ "getTop:" + view.getTop() + "getVisibility:" + view.getVisibility());
            }
        }
    }

    /**
     * Runs every event through pull tracking before, or instead of, passing it to the children. It
     * decides whether the current target is at its top and bottom, anchors a pull when an edge is
     * reached, scrolls this layout by the finger travel since that anchor, and on release settles
     * at a rest position.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        final float eventFloatY = ev.getY();

        // These checks run before the DOWN branch below picks a new target, so on a DOWN they read
        // the target kept from the previous gesture.
        final boolean targetOnTop;
        if (mTargetView != null) {
            if (ThreesAndFours.debugLog) {
                System.out.println("1>>mTargetView 不为 null " + " :" + mTargetView.getScrollY());
            }
            // A plain target counts as at its top while its own scroll is at or above zero.
            targetOnTop = mTargetView.getScrollY() <= 0;
        } else if (mTargetAdapterView != null) {
            // An AdapterView is at its top only when item 0 is shown and its top edge is not above
            // the list's top; with no child laid out it counts as not at top.
            if (mTargetAdapterView.getFirstVisiblePosition() == 0) {
                final View topChild = mTargetAdapterView.getChildAt(0);
                if (topChild != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("12>>首控件顶部：" + topChild.getTop());
                    }
                    targetOnTop = topChild.getTop() >= 0;
                } else {
                    targetOnTop = false;
                }
            } else {
                targetOnTop = false;
            }
        } else {
            // With no target, nothing under the finger took the touch, so both edges count as
            // reached.
            targetOnTop = true;
        }


        final boolean targetOnBottom;
        if (mTargetView != null) {
            if (ThreesAndFours.debugLog) {
                System.out.println("1>>mTargetView 不为 null " + " :" + mTargetView.getScrollY());
            }
            // canScrollVertically(1) is false once the view cannot scroll any further down.
            targetOnBottom = !mTargetView.canScrollVertically(1);
        } else if (mTargetAdapterView != null) {
            // The last visible position is compared with the last adapter index, and the last
            // laid-out child supplies the bottom edge that is tested.
            final int last = mTargetAdapterView.getLastVisiblePosition();
            final int maxIndex = mTargetAdapterView.getCount() - 1;
            final View lastView = mTargetAdapterView.getChildAt(mTargetAdapterView.getChildCount() - 1);
            if (ThreesAndFours.debugLog) {
                System.out.println("可以显示："  + (mTargetAdapterView.getChildCount() - 1));
            }
            // An adapter target is at its bottom only when its last item is shown whole: that item's
            // bottom is within the height of this layout, as a short list's is.
            if (last == maxIndex && lastView != null) {
                if (ThreesAndFours.debugLog) {
                    System.out.println("12>>未控件底部：" + lastView.getBottom());
                }
                targetOnBottom = lastView.getBottom() <= getHeight();
            } else {
                if (ThreesAndFours.debugLog) {
                    System.out.println("123>>未控件：" + "last:" + last +"maxIndex:" + maxIndex + "lastView:" + (lastView != null ? lastView.getBottom() : "为null"));
                }
                targetOnBottom = false;
            }
        } else {
            targetOnBottom = true;
        }
        // Scroll Y before this event: negative while top views show, positive while bottom views
        // show.
        final int scrollY = getScrollY();
        final int actionType = ev.getAction();

        if (ThreesAndFours.debugLog) {
            Log.e("当前listY", "scrollY:" + scrollY);
        }

        // Show the floating view only after scrolling past the given offset.
        if ((mFloatingView != null) && (mFloatingShowScrollY > 0)) {
            if (scrollY > mFloatingShowScrollY) {
                if (mFloatingView.getVisibility() != VISIBLE) {
                    mFloatingView.setVisibility(VISIBLE);
                }

            } else {
                if (mFloatingView.getVisibility() != GONE) {
                    mFloatingView.setVisibility(GONE);
                }
            }
        }
        // A new gesture resets the pull and cancel state and finds the child under the finger with
        // a probe DOWN. findTouchTarget gives ev back its action and location, so the real DOWN
        // still reaches the children below.
        if (actionType == MotionEvent.ACTION_DOWN) {
            if (ThreesAndFours.debugLog) {
                System.out.println("点击滚动");
            }
            mIsDispatchCancelled = false;
            mInTouch = true;
            mIsMotionedTop = false;
            mIsMotionedBottom = false;
            mLastMotionY = eventFloatY;
            mTargetView = null;
            mTargetAdapterView = null;
            final View view=findTouchTarget(PullRefreshLayout.this, ev);
            // Splits the target by type; a null result leaves both fields null.
            if (view instanceof AdapterView) {
                mTargetAdapterView = (AdapterView<?>) view;
            } else {
                mTargetView = view;
            }
            if (ThreesAndFours.debugLog) {
                Log.e("当前mTargetAdapterView", "mTargetAdapterView:" + (view != null ? view.getTop() : "null") + "--getCurrY:" + mScroller.getCurrY() + "--getFinalY:" + mScroller.getFinalY() + "--getStartY:" + mScroller.getStartY());
            }
        }

        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // Anchors a top pull the first time the target is at its top while this layout is
                // at rest or already pulled down. The anchor is the current finger Y and scroll Y.
                if (!mIsMotionedTop && scrollY <= 0 && targetOnTop) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("111>>scrollY:" + scrollY + "getHeight():" + getHeight() + "mIsMotionedTop:" + mIsMotionedTop + "-targetOnTop:" + targetOnTop);
                    }
                    mIsMotionedTop = true;
                    mLastMotionY = eventFloatY;
                    mMotionScrollY = scrollY;
                }

                // Leaving the top ends the anchor, so a fresh one is taken if the target comes
                // back to its top.
                if (!targetOnTop) {
                    mIsMotionedTop = false;
                }
                if (mIsMotionedTop && targetOnTop) {
                    // The new scroll is the anchored scroll minus the finger travel since the
                    // anchor. Example: anchored at finger 300 with scroll 0, a finger at 400 gives
                    // d = -100 and shows a 100 px tool view; a finger at 250 gives d = 50, which
                    // scrollTo clamps to 0.
                    final float d = mMotionScrollY - eventFloatY + mLastMotionY;
                    if (ThreesAndFours.debugLog) {
                        System.out.println("122>>mMotionScrollY:" + mMotionScrollY + "--eventFloatY:" + eventFloatY + "--mLastMotionY:" + mLastMotionY + "--d:" + d);
                    }
                    scrollTo(0, (int) d);
                }

                // Bottom anchoring has no scroll-Y condition and reuses mLastMotionY and
                // mMotionScrollY, so when both edges anchor in one event the bottom values
                // overwrite the top ones.
                if (!mIsMotionedBottom && targetOnBottom) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("111>>scrollY:" + scrollY + "getHeight():" + getHeight() + "mIsMotionedBottom:" + mIsMotionedBottom + "-targetOnBottom:" + targetOnBottom);
                    }
                    mIsMotionedBottom = true;
                    mLastMotionY = eventFloatY;
                    mMotionScrollY = scrollY;
                }

                if (!targetOnBottom) {
                    mIsMotionedBottom = false;
                }
                if (mIsMotionedBottom && targetOnBottom) {
                    // Adds the height so scrollTo reads the value as a bottom pull. Example:
                    // height 1000, anchor 800, finger at 700 gives d = 1100, a bottom scroll of
                    // 100; a finger at 900 gives 900, which scrollTo clamps to 0. When both edges
                    // are active the bottom call runs second, so its position is the one that
                    // stands.
                    final float d = getHeight() + mLastMotionY - eventFloatY;
                    if (ThreesAndFours.debugLog) {
                        System.out.println("122>>mMotionScrollY:" + mMotionScrollY + "--eventFloatY:" + eventFloatY + "--mLastMotionY:" + mLastMotionY + "--d:" + d);
                    }
                    scrollTo(0, (int) d);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleared first, so the settle checks below, which require it to be false, can
                // act.
                mInTouch = false;
                final int y = getScrollY();
                // Rest positions for a top pull: toolTop shows just the tool view and top shows
                // both. Example: tool 100 and action 150 give toolTop -100 and top -250.
                final int toolTop=  - mToolTopViewHeight;
                final int top=toolTop- mActionTopViewHeight;
                if (ThreesAndFours.debugLog) {
                    System.out.println("completeTouch>>>y:" + y + "-toolTop:" + toolTop + "-top:" + top + "mEnableStopInAction:" + mEnableStopInAction + "mToolBottomViewHeight:" + mToolBottomViewHeight + "mActionBottomViewHeight:" + mActionBottomViewHeight);
                }
                // At rest (0) nothing moves; otherwise one branch of the matching cascade below
                // picks where to settle.
                if (y != 0) {
                    final int bottom = mToolBottomViewHeight;
                    final int bottom1 = mActionBottomViewHeight;
                    // Bottom release cascade. Example with tool bottom 100 and action bottom 150:
                    // a release at 300 snaps to 250 and one at 200 stays. One at 120 snaps to 100
                    // only if there is no visible tool top view and stop-in-action is off;
                    // otherwise it returns to 0.
                    if (y > 0) {
                        // Past the action view height; it snaps back only when beyond both views
                        // together, so a release between the two stays.
                        if (y > mActionBottomViewHeight) {
                            final int y3 = getScrollY();
                            final int top3 = mToolBottomViewHeight+ mActionBottomViewHeight;
                            if (y3 > top3 && (!mInTouch)) {

                                if (ThreesAndFours.debugLog) {
                                    System.out.println("snapToActionViewBottom>>> y:" + y3 + "top:" + top3);
                                }
                                smoothScrollTo(top3);
                                if (mActionTopListener != null) {
                                }
                            }
                        } else if (!mEnableStopInAction && toolTop == 0 && y < mActionBottomViewHeight) {
                            // Partway into the action view: settles on the tool view edge when
                            // past it, and otherwise leaves the scroll as it is.
                            final int y2 = getScrollY();
                            final int bottom2 = mToolBottomViewHeight;
                            if (ThreesAndFours.debugLog) {
                                System.out.println("hideActionView>>> y:" + y2 + "bottom:" + bottom2 + "mInTouch:" + mInTouch);
                            }
                            if (y2 > bottom2 && (!mInTouch)) {
                                smoothScrollTo(bottom2);
                            }
                        } else if (y <= toolTop * 0.6F && y > toolTop) {
                            final int y2 = getScrollY();
                            final int bottom2 = mToolBottomViewHeight;
                            if (y2 <= 0 && (!mInTouch)) {
                                smoothScrollTo(bottom2);
                                if (mToolTopListener != null) {
                                }
                            }
                        } else if (y > toolTop * 0.6F) {
                            // Any other bottom release animates back to 0.
                            resetTopScroll();
                        }
                    } else if (y < top) {
                        // Top pull beyond both views: snaps back to show exactly both. Example:
                        // -300 goes to -250.
                        final int y3 = getScrollY();
                        final int bottom3 = -mToolTopViewHeight - mActionTopViewHeight;
                        if (y3 < bottom3 && (!mInTouch)) {
                            if (ThreesAndFours.debugLog) {
                                System.out.println("snapToActionViewTop>>> y:" + y3 + "top:" + bottom3);
                            }

                            smoothScrollTo(bottom3);
                            if (mActionTopListener != null) {
                            }
                        }
                    } else if (!mEnableStopInAction && y < toolTop && y > top) {
                        // Between the two top rest positions with stop-in-action off: settles on
                        // the tool view. Example: -180 goes to -100.
                        final int y2 = getScrollY();
                        final int bottom2 = -mToolTopViewHeight;

                        if (ThreesAndFours.debugLog) {
                            System.out.println("hideActionView>>> y:" + y2 + "bottom:" + bottom2 + "mInTouch:" + mInTouch);
                        }
                        if (y2 < bottom2 && (!mInTouch)) {
                            smoothScrollTo(bottom2);
                        }
                    } else if (y <= toolTop * 0.6F && y > toolTop) {
                        // Between the tool edge and 60 percent of it: snaps open to the tool view.
                        // Example with toolTop -100: -70 goes to -100.
                        final int y3 = getScrollY();
                        final int bottom3 = -mToolTopViewHeight;
                        if (y3 < 0 && (!mInTouch)) {
                            smoothScrollTo(bottom3);
                            if (mToolTopListener != null) {
                            }
                        }
                    } else if (y > toolTop * 0.6F) {
                        // Less than 60 percent of the tool view shown: returns to 0, for example
                        // from -40. A release exactly on a rest position matches no branch and
                        // stays there.
                        resetTopScroll();
                    }
                }
                break;
        }
        // Uses scrollY from before this event's scrollTo. After the one CANCEL, the flag keeps the
        // final dispatch below from sending the children anything more until the flag is cleared.
        if (scrollY < 0 && scrollY < getHeight() && targetOnTop
                && actionType == MotionEvent.ACTION_MOVE) {//如果本层已经显示，则取消向子层分发
            if ((!mIsDispatchCancelled) && actionType == MotionEvent.ACTION_MOVE
                    && Math.abs(mMotionScrollY - scrollY) > mTouchSlop) { // 当移动距离超过最小滚动距离时，把事件改为Cancel类型再分发，为的是中止子控件的事件处理
                if (ThreesAndFours.debugLog) {
                    System.out.println("211>>mMotionScrollY:" + mMotionScrollY + "-scrollY:" + scrollY + "=mTouchSlop:" + mTouchSlop);
                }
                mIsDispatchCancelled = true;
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);

            }
        } else if (mIsDispatchCancelled && (actionType != MotionEvent.ACTION_UP && actionType != MotionEvent.ACTION_MOVE && actionType != MotionEvent.ACTION_CANCEL)) { // 清理掉之前发的cancel事件后，本次事件改为DOWN事件
            // A DOWN has already cleared the flag at the top of this method, so this branch acts
            // on other action codes and hands them on as DOWN.
            mIsDispatchCancelled = false; // 切换为不发送Cancel后，要改变此flag，否则接下去下次move事件又会发送cancel事件
            ev.setAction(MotionEvent.ACTION_DOWN);
        }

        // 如果还没发送过Cancel事件，此方法传回的mIsDispatchCancelled是false，就可以继续把事件往下传
        if (!mIsDispatchCancelled) {
            super.dispatchTouchEvent(ev);
        }

        // With no edge active the anchor follows the finger, so when an edge is reached the pull
        // starts from that point rather than jumping by the travel made before it.
        if (!mIsMotionedTop && !mIsMotionedBottom) {
            if (ThreesAndFours.debugLog) {
                System.out.println("311>>eventFloatY:" + eventFloatY + "mLastMotionY):" + mLastMotionY + "mIsMotionedTop:" + mIsMotionedTop + "mIsMotionedBottom:" + mIsMotionedBottom);
            }
            mLastMotionY = eventFloatY;
        }
        // Returning true claims every event, including a DOWN that no child took, so this layout
        // keeps receiving the whole gesture.
        return true;
    }


    /**
     * Maps one encoded value onto this layout's real scroll. A y above getHeight() means a bottom
     * pull of y - getHeight(); anything else means a top pull clamped to 0 or below. It then
     * updates the edge state bits and scrollbars before calling super with the real value. Example
     * with height 1000: 1100 scrolls to 100, 50 and 900 scroll to 0, and -80 scrolls to -80.
     */
    @Override
    public void scrollTo(final int x, final int y) {
        if (ThreesAndFours.debugLog) {
            System.out.println("41111>>y:" + y + "--" + "getHeight():" + getHeight());
        }
        int destY = Math.min(y, 0);

        final boolean isInBottom;
        if (y > getHeight()) {
            destY = y - getHeight();
            isInBottom = true;
        } else {
            isInBottom = false;
        }

        if (!isInBottom) {
            if (ThreesAndFours.debugLog) {
                System.out.println("42211>>destY:" + destY + "--" + "mToolTopViewHeight:" + mToolTopViewHeight + "mActionTopViewHeight:" + mActionTopViewHeight);
            }
            // Bits for how far the top pull reaches. Example with tool 100 and action 150: destY
            // -50 gives TOP_IN_TOOL, -120 adds TOP_IN_ACTION, and -300 also adds TOP_OUT_VIEWS,
            // for a value of 7. A view of height 0 never sets its own bit.
            int topState = 0;
            if (destY < 0 && mToolTopViewHeight > 0) {
                topState |= TOP_IN_TOOL;
            }

            if (destY < -mToolTopViewHeight && mActionTopViewHeight > 0) {
                topState |= TOP_IN_ACTION;
            }

            if (destY < -mActionTopViewHeight - mToolTopViewHeight) {
                topState |= TOP_OUT_VIEWS;
            }

            // Only a change of bits is examined. For each non-null listener it tests whether that
            // listener's bit was newly set or newly cleared, then stores the new set.
            if (topState != mTopState) {
                if (mTopPullListener != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("42222>>mTopState:" + mTopState + "--" + "newState:" + topState + "TOP_OUT_VIEWS:" + TOP_OUT_VIEWS);
                    }
                    if (((mTopState & TOP_OUT_VIEWS) == 0) && ((topState & TOP_OUT_VIEWS) != 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("42222444>>调用顶部onPullOut");
                        }
                    } else if (((mTopState & TOP_OUT_VIEWS) != 0) && ((topState & TOP_OUT_VIEWS) == 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("42222555>>调用顶部onPullIn");
                        }
                    }
                }


                if (mActionTopListener != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("42233>>mTopState:" + mTopState + "--" + "newState:" + topState + "TOP_IN_ACTION:" + TOP_IN_ACTION);
                    }
                    if (((mTopState & TOP_IN_ACTION) == 0) && ((topState & TOP_IN_ACTION) != 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("42222666>>调用顶部onPullOut");
                        }
                    } else if (((mTopState & TOP_IN_ACTION) != 0) && ((topState & TOP_IN_ACTION) == 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("42222777>>调用顶部onPullIn");
                        }
                    }
                }


                if (mToolTopListener != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("42244>>mTopState:" + mTopState + "--" + "newState:" + topState + "TOP_IN_TOOL:" + TOP_IN_TOOL);
                    }
                    if (((mTopState & TOP_IN_TOOL) == 0) && ((topState & TOP_IN_TOOL) != 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("42222999>>调用顶部onShowTop");
                        }
                    } else if (((mTopState & TOP_IN_TOOL) != 0) && ((topState & TOP_IN_TOOL) == 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("42222000>>调用顶部onHideTop");
                        }
                    }
                }
                mTopState = topState;
            }
            // This layout's scrollbar shows only while it is pulled down.
            setVerticalScrollBarEnabled(destY >= 0 ? false : mDefaultEnabled);

            // Avoid targetView's scrollbar stays visible when down.
            if (destY < 0 && mScrollDisabledView == null) {
                // On the first scroll below 0 it saves the target's scrollbar setting and turns
                // that scrollbar off. After a DOWN only one of the two targets can be non-null, so
                // only one setting is saved.
                if (mTargetView != null) {
                    mScrollDisabledView = mTargetView;
                    mTargetScrollbarEnabled = mTargetView.isVerticalScrollBarEnabled();
                    mTargetView.setVerticalScrollBarEnabled(false);
                }
                if (mTargetAdapterView != null) {
                    mScrollDisabledView = mTargetAdapterView;
                    mTargetScrollbarEnabled = mTargetAdapterView.isVerticalScrollBarEnabled();
                    mTargetAdapterView.setVerticalScrollBarEnabled(false);
                }
            }

            // Back at 0, the saved setting is restored. This also runs when a bottom pull returns,
            // since a non-bottom value lands in this branch with destY 0.
            if (destY >= 0 && mScrollDisabledView != null) {
                mScrollDisabledView.setVerticalScrollBarEnabled(mTargetScrollbarEnabled);
                mScrollDisabledView = null;
                setVerticalScrollBarEnabled(false);
            }
        } else {

            // Mirrors the top bits with BOTTOM_ flags, measured downward. Example with tool 100
            // and action 150: destY 120 gives BOTTOM_IN_TOOL | BOTTOM_IN_ACTION. Its transition
            // checks are gated by the same listener fields as the top.
            int bottomState = 0;
            if (destY > 0 && mToolBottomViewHeight > 0) {
                bottomState |= BOTTOM_IN_TOOL;
            }

            if (destY > mToolBottomViewHeight && mActionBottomViewHeight > 0) {
                bottomState |= BOTTOM_IN_ACTION;
            }

            if (destY > mActionBottomViewHeight + mToolBottomViewHeight) {
                bottomState |= BOTTOM_OUT_VIEWS;
            }

            if (bottomState != mBottomState) {
                if (mTopPullListener != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("43333>>mTopState:" + mTopState + "--" + "newState:" + bottomState + "TOP_OUT_VIEWS:" + TOP_OUT_VIEWS);
                    }
                    if (((mBottomState & BOTTOM_OUT_VIEWS) == 0) && ((bottomState & BOTTOM_OUT_VIEWS) != 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("43333444>>调用顶部onPullOut");
                        }
                    } else if (((mBottomState & BOTTOM_OUT_VIEWS) != 0) && ((bottomState & BOTTOM_OUT_VIEWS) == 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("43333555>>调用顶部onPullIn");
                        }
                    }
                }

                if (mActionTopListener != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("43333>>mTopState:" + mTopState + "--" + "newState:" + bottomState + "TOP_IN_ACTION:" + TOP_IN_ACTION);
                    }
                    if (((mBottomState & BOTTOM_IN_ACTION) == 0) && ((bottomState & BOTTOM_IN_ACTION) != 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("43333666>>调用顶部onPullOut");
                        }
                    } else if (((mBottomState & BOTTOM_IN_ACTION) != 0) && ((bottomState & BOTTOM_IN_ACTION) == 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("43333777>>调用顶部onPullIn");
                        }
                    }
                }


                if (mToolTopListener != null) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println("43344>>mTopState:" + mTopState + "--" + "newState:" + bottomState + "TOP_IN_TOOL:" + TOP_IN_TOOL);
                    }
                    if (((mBottomState & BOTTOM_IN_TOOL) == 0) && ((bottomState & BOTTOM_IN_TOOL) != 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("43333999>>调用顶部onShowTop");
                        }
                    } else if (((mBottomState & BOTTOM_IN_TOOL) != 0) && ((bottomState & BOTTOM_IN_TOOL) == 0)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("43333000>>调用顶部onHideTop");
                        }
                    }
                }
                mBottomState = bottomState;
            }
            // destY is positive in this branch, since y exceeded the height, so this layout's
            // scrollbar is on during a bottom pull.
            setVerticalScrollBarEnabled(destY <= 0 ? false : mDefaultEnabled);

            // Avoid targetView's scrollbar stays visible when pulled up.
            if (destY > 0 && mScrollDisabledView == null) {
                if (mTargetView != null) {
                    mScrollDisabledView = mTargetView;
                    mTargetScrollbarEnabled = mTargetView.isVerticalScrollBarEnabled();
                    mTargetView.setVerticalScrollBarEnabled(false);
                }
                if (mTargetAdapterView != null) {
                    mScrollDisabledView = mTargetAdapterView;
                    mTargetScrollbarEnabled = mTargetAdapterView.isVerticalScrollBarEnabled();
                    mTargetAdapterView.setVerticalScrollBarEnabled(false);
                }
            }

            if (destY <= 0 && mScrollDisabledView != null) {
                mScrollDisabledView.setVerticalScrollBarEnabled(mTargetScrollbarEnabled);
                mScrollDisabledView = null;
                setVerticalScrollBarEnabled(false);
            }
        }
        if (ThreesAndFours.debugLog) {
            System.out.println("41234>>destY:" + destY);
        }
        // Only this call changes the real scroll; callers of this method pass encoded values.
        super.scrollTo(x, destY);
    }

    /**
     * Advances a release animation by one frame. The Scroller works in real scroll units, so a
     * positive value gets getHeight() added before scrollTo, which would otherwise clamp it to 0.
     * Example: with height 1000 and the Scroller at 180, it calls scrollTo(0, 1180), a real scroll
     * of 180.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            final int oldY = getScrollY();
            int scrollY = mScroller.getCurrY();
            if (ThreesAndFours.debugLog) {
                Log.e("computeScroll", "computeScroll>>>oldY:" + oldY + "scrollY:" + scrollY);
            }

            if (scrollY > 0) {
                scrollY += getHeight();
            }

            scrollTo(0, scrollY);
            // Passes the value given to scrollTo as the new position, so for bottom pulls it
            // includes the added height.
            if (oldY != scrollY) {
                onScrollChanged(0, scrollY, 0, oldY);
            }

            // Reaching 0 ends the animation at once.
            if (scrollY == 0) {
                mScroller.abortAnimation();
            }

            // Requests another frame, so this runs again until the Scroller finishes.
            postInvalidate();
        }
    }

    /**
     * Returns the direct child that would take this touch, or null. It tries children from last to
     * first, skips any that are neither VISIBLE nor animating, and sends each one that is hit a
     * DOWN in its own coordinates; the first to return true wins. The winner is then sent a
     * CANCEL, and ev gets back its original action and location on both exits.
     */
    private View findTouchTarget(final ViewGroup viewGroup, final MotionEvent ev) {
        final float xf = ev.getX();
        final float yf = ev.getY();
        // Adds this layout's scroll so the point matches the children's layout coordinates while a
        // pull is showing.
        final float scrolledXFloat = xf + viewGroup.getScrollX();
        final float scrolledYFloat = yf + viewGroup.getScrollY();
        if (ThreesAndFours.debugLog) {
            Log.e("当前mTargetAdapterView", "findTargetView>>>scrolledXFloat:" + scrolledXFloat + "--" + "scrolledYFloat:" + scrolledYFloat + "--xf:" + xf + "--yf:" + yf);
        }
        final Rect frame = mHitRect;

        final int action = ev.getAction();

        ev.setAction(MotionEvent.ACTION_DOWN);

        for (int childIndex = viewGroup.getChildCount() - 1; childIndex >= 0; childIndex--) {
            final View child = viewGroup.getChildAt(childIndex);
            if ((child.getVisibility() == View.VISIBLE) || (child.getAnimation() != null)) {
                child.getHitRect(frame);
                if (frame.contains((int) scrolledXFloat, (int) scrolledYFloat)) {
                    // offset the event to the view's coordinate system
                    final float xc = scrolledXFloat - child.getLeft();
                    final float yc = scrolledYFloat - child.getTop();
                    ev.setLocation(xc, yc);
                    // The CANCEL ends the probe, so the child is not left mid-gesture; the real
                    // DOWN reaches it later through super.dispatchTouchEvent.
                    if (child.dispatchTouchEvent(ev)) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        child.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        ev.setLocation(xf, yf); // restore the original touch coords
                        return child;
                    }
                }
            }
        }

        ev.setAction(action);
        ev.setLocation(xf, yf);

        return null;
    }

    /**
     * Widens the scrollbar range to the target's height or, for an AdapterView, to one layout
     * height per item that is not laid out (at least one). Example: height 1000, 50 items and 10
     * children give 40000.
     */
    @Override
    protected int computeVerticalScrollRange()
    {
        int scrollRange = getHeight();
        if (mTargetView != null) {
            scrollRange = Math.max(scrollRange, mTargetView.getHeight());
        }

        if (mTargetAdapterView != null) {
            scrollRange = Math.max(scrollRange, Math.max(1, mTargetAdapterView.getCount()
                    - mTargetAdapterView.getChildCount())
                    * getHeight());
        }
        final int scrollY = getScrollY();
        // While pulled down, the range grows by a tenth of the height times the pull. Example:
        // height 1000 at scroll -100 adds 10000.
        return scrollY < 0 ? (int) (scrollRange - getHeight() * scrollY * 0.1) : scrollRange;
    }

    @Override
    protected int computeVerticalScrollOffset() {
            // Clamps the offset at 0 so a top pull does not place the thumb above its track.
            return Math.max(0, super.computeVerticalScrollOffset());
    }


    /**
     * Animates back to 0 unless it is already there or a finger is down.
     */
    private void resetTopScroll() {
        final int y = getScrollY();
        if (y != 0 && (!mInTouch)) {
            smoothScrollTo(0);
        }
    }

    /**
     * Moves to a real scroll y, negative for top and positive for bottom. A call more than 250 ms
     * after the previous one animates with the Scroller; a quicker one stops any running animation
     * and jumps. In both cases the call time is recorded.
     */
    private void smoothScrollTo(final int y) {
        if (ThreesAndFours.debugLog) {
            System.out.println("smoothScrollTo>>> y:" + y + "getScrollY():" + getScrollY());
        }
        final int dy = y - getScrollY();
        // Time since the previous call, not an animation length.
        final long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScrollTime;
        if (ThreesAndFours.debugLog) {
            System.out.println("smoothScrollBy>>> duration:" + duration + "mLastScroll:" + mLastScrollTime + "--getScrollY():" + getScrollY() + "--dy:" + dy);
        }
        if (duration > 250) {
            // Starts from the real scroll; computeScroll re-encodes each frame for scrollTo.
            mScroller.startScroll(0, getScrollY(), 0, dy);
            invalidate();
        } else {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            // Adds the height to a positive target so scrollTo treats it as a bottom pull: with
            // height 1000, y 250 becomes 1250.
            scrollTo(0, y > 0 ? y + getHeight() : y);
        }

        mLastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }


    /**
     * Type of mTopPullListener, whose being non-null turns on the pull-out checks in scrollTo.
     */
    public static interface PullStateListener {
    }

    /**
     * Type of the action and tool listeners that gate the other transition checks in scrollTo.
     */
    public static interface ViewStateListener {
    }
}
