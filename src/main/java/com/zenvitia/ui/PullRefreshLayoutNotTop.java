/*
 * A FrameLayout that lets the user drag its content past the top or bottom of the touched child,
 * revealing up to four extra children stacked above and below the visible area, and then settles
 * on rest positions when the finger lifts. Children are matched to their roles by resource id as
 * they are added or attached, and dropped from those roles when removed or detached; onLayout then
 * moves them outside the layout's bounds and records their visible heights. dispatchTouchEvent
 * checks the touched target's own scroll position to decide whether a pull may start, turns finger
 * movement into scrollTo calls on this layout, and can cancel and later restart the children's
 * gesture. scrollTo reads values above the layout height as a bottom pull, and computeScroll and
 * smoothScrollTo drive the settling animations through that same encoding.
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
 * Offset sign used throughout: a negative getScrollY() uncovers the top views, a positive one
 * uncovers the bottom views, and zero is the resting position.
 */
public class PullRefreshLayoutNotTop extends FrameLayout {
  /**
   * Bit flags OR-ed into topState and bottomState; each is its own bit so one state can hold
   * several, for example 3 when both the tool and action views are uncovered.
   */
  private static final int TOP_IN_TOOL = 1;

  private static final int TOP_IN_ACTION = 2;

  /**
   * Set once the pull has gone past every view on that side.
   */
  private static final int TOP_OUT_VIEWS = 4;

  /**
   * Flag set last computed by scrollTo for a top pull; it is compared with each new set so a
   * change is noticed only when a flag turns on or off.
   */
  private int topState;

  /**
   * The same flag set for a bottom pull.
   */
  private int bottomState;

  private OnPullListener pullListener;

  private OnTopViewListener actionListener;

  private OnTopViewListener toolListener;

  /**
   * The four role fields are filled by assignChildView and reset to null by the remove and detach
   * overrides; onLayout skips any that is null.
   */
  private View actionTopView;

  private View actionBottomView;

  private View toolTopView;

  private View toolBottomView;

  // Show Options
  private final boolean pullEnabled = true;

  // Extra height measurement
  private int initialTop = 0;
  private int initialBottom = 0;

  // Top Views Heights , never negative
  private int actionTopHeight = 0;
  /**
   * As with the top heights, each becomes zero while its view is not VISIBLE, which takes that
   * view out of the snap positions.
   */
  private int actionBottomHeight = 0;
  private int toolTopHeight = 0;
  private int toolBottomHeight = 0;

  // Working vars
  private final Rect hitRect = new Rect();

  /**
   * True from ACTION_DOWN until UP or CANCEL; the snap and back-to-top moves check it and do
   * nothing while it is set.
   */
  private boolean inTouch = false;
  /**
   * Set when a pull starts in the current gesture; together with lastMotionY and motionScrollY it
   * anchors the drag until the target leaves its end or a new DOWN arrives.
   */
  private boolean motionedTop = false;
  private boolean motionedBottom = false;
  /**
   * True after the children were sent a synthetic CANCEL; while it stays true, events are held
   * back from them.
   */
  private boolean cancelSent = false;
  /**
   * When true, releasing between the tool and action boundaries leaves the layout where it stopped
   * instead of snapping.
   */
  private boolean stopInActionEnabled = false;
  /**
   * While false, onLayout rebases initialTop and initialBottom on every pass.
   */
  private boolean layoutFrozen = false;

  /**
   * Finger Y where the current pull was anchored; while no pull is active it follows the finger.
   */
  private float lastMotionY;
  /**
   * This layout's offset when the pull started; it is the base of the top drag and of the slop
   * test.
   */
  private int motionScrollY;
  /**
   * The ACTION_DOWN search sets at most one of targetView and adapterView and clears the other.
   */
  private View targetView;
  private AdapterView<?> adapterView;

  /**
   * Time of the previous smoothScrollTo call, from AnimationUtils, used to choose between
   * animating and jumping.
   */
  private long lastScrollTime;

  private final int actionTopViewId;
  private final int toolTopViewId;
  private final int actionBottomViewId;
  private final int toolBottomViewId;

  private final Scroller scroller;
  /**
   * The target whose scrollbar was turned off during a pull, with its earlier setting saved in
   * scrollbarWasEnabled for restoring.
   */
  private View scrollbarDisabledView;
  private boolean scrollbarWasEnabled;

  private final int touchSlop;

  public interface OnPullListener {
  }

  public interface OnTopViewListener {
  }

  public PullRefreshLayoutNotTop(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PullRefreshLayoutNotTop(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Attribute indexes 0 to 3 of the PullActivateLayout styleable give the four child ids; each
    // one falls back to its default id resource when the attribute is missing.
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullActivateLayout, defStyle, 0);
    actionTopViewId = a.getResourceId(0, R.id.action_top_view);
    toolTopViewId = a.getResourceId(1, R.id.tool_top_view);
    actionBottomViewId = a.getResourceId(2, R.id.action_bottom_view);
    toolBottomViewId = a.getResourceId(3, R.id.tool_bottom_view);
    a.recycle();

    // Runs the settling animations, which computeScroll reads on each draw.
    scroller = new Scroller(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Children inflated from XML come through here with their ids already set, so their role is
    // known before the first layout.
    assignChildView(child);
    super.addView(child, index, params);
  }

  @Override
  protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
    assignChildView(child);
    return super.addViewInLayout(child, index, params, preventRequestLayout);
  }

  /**
   * Each role takes the first child that carries its id; later children with the same id are
   * ignored until a removal clears the role. A child whose id matches several roles fills each of
   * them.
   */
  private void assignChildView(View child) {
    if (child != null) {
      if (actionTopView == null && child.getId() == actionTopViewId) {
        actionTopView = child;
      }
      if (toolTopView == null && child.getId() == toolTopViewId) {
        toolTopView = child;
      }
      if (actionBottomView == null && child.getId() == actionBottomViewId) {
        actionBottomView = child;
      }
      if (toolBottomView == null && child.getId() == toolBottomViewId) {
        toolBottomView = child;
      }
    }
  }

  @Override
  public void removeView(View view) {
    // Clearing the role stops onLayout from moving a view that is no longer a child; the stored
    // heights keep their last values.
    if (actionTopView == view) {
      actionTopView = null;
    }
    if (toolTopView == view) {
      toolTopView = null;
    }
    if (actionBottomView == view) {
      actionBottomView = null;
    }
    if (toolBottomView == view) {
      toolBottomView = null;
    }
    super.removeView(view);
  }

  @Override
  public void removeViewInLayout(View view) {
    if (actionTopView == view) {
      actionTopView = null;
    }
    if (toolTopView == view) {
      toolTopView = null;
    }
    if (actionBottomView == view) {
      actionBottomView = null;
    }
    if (toolBottomView == view) {
      toolBottomView = null;
    }
    super.removeViewInLayout(view);
  }

  @Override
  public void removeViewsInLayout(int start, int count) {
    // This has to run before super removes the children, since after that these indexes would
    // point at other views or none.
    for (int i = start; i < start + count; i++) {
      View child = getChildAt(i);
      if (actionTopView == child) {
        actionTopView = null;
      }
      if (toolTopView == child) {
        toolTopView = null;
      }
      if (actionBottomView == child) {
        actionBottomView = null;
      }
      if (toolBottomView == child) {
        toolBottomView = null;
      }
    }
    super.removeViewsInLayout(start, count);
  }

  @Override
  public void removeViewAt(int index) {
    // The child is read before removal for the same reason.
    View child = getChildAt(index);
    if (actionTopView == child) {
      actionTopView = null;
    }
    if (toolTopView == child) {
      toolTopView = null;
    }
    if (actionBottomView == child) {
      actionBottomView = null;
    }
    if (toolBottomView == child) {
      toolBottomView = null;
    }
    super.removeViewAt(index);
  }

  @Override
  public void removeViews(int start, int count) {
    for (int i = start; i < start + count; i++) {
      View child = getChildAt(i);
      if (actionTopView == child) {
        actionTopView = null;
      }
      if (toolTopView == child) {
        toolTopView = null;
      }
      if (actionBottomView == child) {
        actionBottomView = null;
      }
      if (toolBottomView == child) {
        toolBottomView = null;
      }
    }
    super.removeViews(start, count);
  }

  @Override
  public void removeAllViews() {
    // All roles are cleared without checks, because every child goes.
    actionTopView = null;
    toolTopView = null;
    actionBottomView = null;
    toolBottomView = null;
    super.removeAllViews();
  }

  @Override
  public void removeAllViewsInLayout() {
    actionTopView = null;
    toolTopView = null;
    actionBottomView = null;
    toolBottomView = null;
    super.removeAllViewsInLayout();
  }

  @Override
  protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
    // A view attached again takes back its role, mirroring the clearing done in the detach
    // overrides.
    assignChildView(child);
    super.attachViewToParent(child, index, params);
  }

  @Override
  protected void detachViewFromParent(View child) {
    if (actionTopView == child) {
      actionTopView = null;
    }
    if (toolTopView == child) {
      toolTopView = null;
    }
    if (actionBottomView == child) {
      actionBottomView = null;
    }
    if (toolBottomView == child) {
      toolBottomView = null;
    }
    super.detachViewFromParent(child);
  }

  @Override
  protected void detachViewFromParent(int index) {
    View child = getChildAt(index);
    if (actionTopView == child) {
      actionTopView = null;
    }
    if (toolTopView == child) {
      toolTopView = null;
    }
    if (actionBottomView == child) {
      actionBottomView = null;
    }
    if (toolBottomView == child) {
      toolBottomView = null;
    }
    super.detachViewFromParent(index);
  }

  @Override
  protected void detachViewsFromParent(int start, int count) {
    for (int i = start; i < start + count; i++) {
      View child = getChildAt(i);
      if (actionTopView == child) {
        actionTopView = null;
      }
      if (toolTopView == child) {
        toolTopView = null;
      }
      if (actionBottomView == child) {
        actionBottomView = null;
      }
      if (toolBottomView == child) {
        toolBottomView = null;
      }
    }
    super.detachViewsFromParent(start, count);
  }

  @Override
  protected void detachAllViewsFromParent() {
    actionTopView = null;
    toolTopView = null;
    actionBottomView = null;
    toolBottomView = null;
    super.detachAllViewsFromParent();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // FrameLayout places every child first; the code below then moves the matched views outside
    // this layout's bounds, keeping the height each one got in that pass.
    super.onLayout(changed, left, top, right, bottom);

    if (!layoutFrozen) {
      // Set initial heights
      initialTop = top;
      initialBottom = bottom;
    }

    int b = top - initialTop;

    if (ThreesAndFours.debugLog) {
      System.out.println("onLayout>>> top:" + top + "bottom:" + bottom);
    }

    // While unfrozen, initialTop equals top, so b starts at 0 and the stack hangs just above the
    // visible area. With a 60px tool view and a 120px action view, the tool view sits at -60..0
    // and the action view at -180..-60, giving heights 60 and 120. A view that is not VISIBLE is
    // still placed but counts as 0.
    if (toolTopView != null) {
      View child = toolTopView;
      int t = b - (child.getBottom() - child.getTop());
      child.layout(child.getLeft(), t, child.getRight(), b);
      toolTopHeight = (child.getVisibility() == View.VISIBLE ? b - t : 0);
      if (ThreesAndFours.debugLog) {
        System.out.println("onLayout>>>mToolTopView-- b:" + b + "getBottom:" + child.getBottom() + "t:" + t + "getTop:" + child.getTop()
            + "getVisibility:" + child.getVisibility());
      }
      // The next view stacks directly above this one.
      b = t;
    }

    if (actionTopView != null) {
      View child = actionTopView;
      int t = b - (child.getBottom() - child.getTop());
      child.layout(child.getLeft(), t, child.getRight(), b);
      actionTopHeight = (child.getVisibility() == View.VISIBLE ? b - t : 0);
      if (ThreesAndFours.debugLog) {
        System.out.println("onLayout>>>mActionTopView-- b:" + b + "getBottom:" + child.getBottom() + "t:" + t + "getTop:" + child.getTop()
            + "getVisibility:" + child.getVisibility());
      }
    }

    // Bottoms

    b = bottom - initialTop;

    // b now starts at the layout height (bottom minus top while unfrozen), so the bottom views
    // stack downward from just below the visible area: in an 800px layout a 50px tool bottom view
    // takes 800..850 and the action bottom view starts at 850.
    if (toolBottomView != null) {
      View child = toolBottomView;
      int t = b + (child.getBottom() - child.getTop());
      child.layout(child.getLeft(), b, child.getRight(), t);
      toolBottomHeight = (child.getVisibility() == View.VISIBLE ? t - b : 0);
      if (ThreesAndFours.debugLog) {
        System.out.println("onLayout>>> mToolBottomView--b:" + b + "getBottom:" + child.getBottom() + "t:" + t + "getTop:" + child.getTop()
            + "getVisibility:" + child.getVisibility());
      }
      b = t;
    }

    if (actionBottomView != null) {
      View child = actionBottomView;
      int t = b + (child.getBottom() - child.getTop());
      child.layout(child.getLeft(), b, child.getRight(), t);
      actionBottomHeight = (child.getVisibility() == View.VISIBLE ? t - b : 0);
      if (ThreesAndFours.debugLog) {
        System.out.println("onLayout>>>mActionBottomView-- b:" + b + "getBottom:" + child.getBottom() + "t:" + t + "getTop:" + child.getTop()
            + "getVisibility:" + child.getVisibility());
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    float eventFloatY = ev.getY();

    // We need to know if one of the targets is on its top/bottom
    boolean targetOnTop = true;
    boolean targetOnBottom = true;

    // A plain target is at its top when its own offset is not positive. An AdapterView is at its
    // top only when position 0 is showing and its first child has not moved above the list's edge.
    // With no target both flags stay true, so a pull can start anywhere. The target fields still
    // hold the previous gesture's target here, because ACTION_DOWN replaces them only further
    // down.
    if (null != targetView) {

      if (ThreesAndFours.debugLog) {
        System.out.println("1>>mTargetView 不为 null  :" + targetView.getScrollY());
      }

      if (targetView.getScrollY() > 0) {
        targetOnTop = false;
      }
    } else if (null != adapterView) {
      int firstVis = adapterView.getFirstVisiblePosition();
      if (firstVis == 0) {
        View firstView = adapterView.getChildAt(0);
        if (firstView != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("12>>首控件顶部：" + firstView.getTop());
          }
          if (firstView.getTop() < 0) {
            targetOnTop = false;
          }
        } else {
          // Position 0 reported visible but no child at index 0 counts as not at the top.
          targetOnTop = false;
        }
      } else {
        targetOnTop = false;
      }
    }
    if (null != targetView) {
      if (ThreesAndFours.debugLog) {
        System.out.println("1>>mTargetView 不为 null  :" + targetView.getScrollY());
      }
      if (targetView.getScrollY() > 0) {
        targetOnBottom = false;
      }
    } else if (null != adapterView) {
      // A list counts as at its bottom only when the last item is visible and the last child's
      // bottom is within this layout's height, so that item is shown whole.
      int last = adapterView.getLastVisiblePosition();
      int maxIndex = adapterView.getCount() - 1;
      View lastView = adapterView.getChildAt(adapterView.getChildCount() - 1);
      if (ThreesAndFours.debugLog) {
        System.out.println("可以显示：" + (adapterView.getChildCount() - 1));
      }
      if (null != lastView && last == maxIndex) {
        if (ThreesAndFours.debugLog) {
          System.out.println("12>>未控件底部：" + lastView.getBottom());
        }
        if (lastView.getBottom() > getHeight()) {
          targetOnBottom = false;
        }
      } else {
        if (ThreesAndFours.debugLog) {
          String bottomDesc = "为null";
          if (null != lastView) {
            bottomDesc = lastView.getBottom() + "";
          }
          System.out.println("123>>未控件：" + "last:" + last + "maxIndex:" + maxIndex + "lastView:" + bottomDesc);
        }
        targetOnBottom = false;
      }
    }

    // This layout's real offset before this event moves it; the checks after the switch use this
    // value on DOWN and MOVE.
    int y = getScrollY();

    final int action = ev.getAction();

    // Handling the default DOWN event layout so that mTargetView is populated
    if (action == MotionEvent.ACTION_DOWN) {

      if (ThreesAndFours.debugLog) {
        System.out.println("点击滚动");
      }
      cancelSent = false;
      inTouch = true;
      // Removing the old inAction state
      motionedTop = false;
      motionedBottom = false;
      // Setting up the new original
      lastMotionY = eventFloatY;
      // Both are cleared first, so a touch that no child accepts leaves the layout with no target.
      targetView = null;
      adapterView = null;
      // Searching for the real touch target
      final View touchChild = findTouchedChild(this, ev);
      if (touchChild instanceof AdapterView<?>) {
        adapterView = (AdapterView<?>) touchChild;
      } else {
        targetView = touchChild;
      }
    }

    switch (action) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      // If we are back to the initial height we can have a new inAction state
      if (!motionedTop && y <= 0 && targetOnTop) {
        if (ThreesAndFours.debugLog) {
          System.out.println("111>>scrollY:" + y + "getHeight():" + getHeight() + "mIsMotionedTop:" + motionedTop + "-targetOnTop:"
              + targetOnTop);
        }
        // Starting a pull anchors it: later moves are measured from this finger position and this
        // offset.
        motionedTop = true;
        lastMotionY = eventFloatY;
        motionScrollY = y;
      }

      if (!targetOnTop) {
        motionedTop = false;
      }

      // If already in the inAction state
      if (motionedTop && targetOnTop) {
        // Example: motionScrollY 0, lastMotionY 200, finger at 260 gives d = -60, so the content
        // slides down 60px and the top views show. Moving back above 200 gives a positive d, which
        // scrollTo clamps to 0.
        float d = motionScrollY - eventFloatY + lastMotionY;
        if (ThreesAndFours.debugLog) {
          System.out.println("122>>mMotionScrollY:" + motionScrollY + "--eventFloatY:" + eventFloatY + "--mLastMotionY:" + lastMotionY
              + "--d:" + d);
        }
        scrollTo(0, (int) (d));
      }

      // A bottom pull starts whenever the target is at its bottom, whatever the layout's offset.
      // It resets lastMotionY, so when both ends are reached on the same event both pulls share
      // one anchor.
      if (!motionedBottom && targetOnBottom) {
        if (ThreesAndFours.debugLog) {
          System.out.println("111>>scrollY:" + y + "getHeight():" + getHeight() + "mIsMotionedBottom:" + motionedBottom
              + "-targetOnBottom:" + targetOnBottom);
        }
        // In the inAction state surrounding
        motionedBottom = true;
        lastMotionY = eventFloatY;
        motionScrollY = y;
      }

      if (!targetOnBottom) {
        motionedBottom = false;
      }

      // If already in the inAction state
      if (motionedBottom && targetOnBottom) {
        // Example: height 800, lastMotionY 500, finger at 440 gives d = 860; scrollTo reads a
        // value above the height as a bottom pull of 860 - 800 = 60.
        float d = getHeight() + lastMotionY - eventFloatY;
        if (ThreesAndFours.debugLog) {
          System.out.println("122>>mMotionScrollY:" + motionScrollY + "--eventFloatY:" + eventFloatY + "--mLastMotionY:" + lastMotionY
              + "--d:" + d);
        }
        scrollTo(0, (int) (d));
      }

      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      // Setting the final state of the scroller
      inTouch = false;
      int snap = 0;

      // Snap fly
      y = getScrollY();
      // The offsets at which the tool view, and then both top views, are fully shown: with heights
      // 60 and 120 these are -60 and -180.
      final int toolTop = -toolTopHeight;
      final int top = -actionTopHeight + toolTop;

      if (ThreesAndFours.debugLog) {
        System.out.println("completeTouch>>>y:" + y + "-toolTop:" + toolTop + "-top:" + top + "mEnableStopInAction:" + stopInActionEnabled
            + "mToolBottomViewHeight:" + toolBottomHeight + "mActionBottomViewHeight:" + actionBottomHeight);
      }

      if (y != 0) {
        final int toolBottom = toolBottomHeight;
        final int bottom = actionBottomHeight;

        if (y > 0) {
          // Past the action bottom height the layout settles with both bottom views shown: with an
          // action height of 100 and a tool height of 50, a release at 180 animates to 150, while
          // a release at 130 stays where it is because it is not beyond the snap.
          if (y > actionBottomHeight) {
            y = getScrollY();
            snap = bottom + toolBottom;
            if (y > snap && !inTouch) {
              if (ThreesAndFours.debugLog) {
                System.out.println("snapToActionViewBottom>>> y:" + y + "top:" + snap);
              }
              smoothScrollTo(snap);
              if (actionListener != null) {
                OnTopViewListener listener = actionListener;
              }
            }
          } else if (!stopInActionEnabled && toolTop == 0 && y < actionBottomHeight) {
            // Reached only while no top tool view is counted (toolTop is 0) and the release is
            // short of the action bottom height; it settles back to the tool bottom height, so 70
            // goes to 50 and 30 stays.
            y = getScrollY();
            snap = toolBottom;
            if (ThreesAndFours.debugLog) {
              System.out.println("hideActionView>>> y:" + y + "bottom:" + snap + "mInTouch:" + inTouch);
            }
            if (y > snap && !inTouch) {
              smoothScrollTo(snap);
            }
          } else if (y <= toolTop * 0.6f && y > toolTop) {
            y = getScrollY();
            snap = toolBottom;
            if (y > 0 || inTouch) {
            } else {
              smoothScrollTo(snap);
              if (toolListener != null) {
                OnTopViewListener listener = toolListener;
              }
            }
          } else if (y > toolTop * 0.6f) {
            // toolTop is never positive, so for a bottom pull this test always holds, and any
            // bottom release that skips the branches above returns to zero.
            smoothScrollBackToTop();
          }
        } else {
          // Past both top views, for example -250 with top at -180, the layout animates to exactly
          // -180.
          if (y < top) {
            y = getScrollY();
            snap = -toolTopHeight - actionTopHeight;
            if (y < snap && !inTouch) {
              if (ThreesAndFours.debugLog) {
                System.out.println("snapToActionViewTop>>> y:" + y + "top:" + snap);
              }
              smoothScrollTo(snap);
              if (actionListener != null) {
                OnTopViewListener listener = actionListener;
              }
            }
          } else if (!stopInActionEnabled && y < toolTop && y > top) {
            // Between the two boundaries, such as -100 with boundaries -60 and -180, it falls back
            // to -60, hiding the action view and keeping the tool view. When stopInActionEnabled
            // is set this branch is skipped and no later branch matches such a release, so the
            // layout stays where it is.
            y = getScrollY();
            snap = -toolTopHeight;
            if (ThreesAndFours.debugLog) {
              System.out.println("hideActionView>>> y:" + y + "bottom:" + snap + "mInTouch:" + inTouch);
            }

            if (y < snap && !inTouch) {
              smoothScrollTo(snap);
            }
          } else if (y <= toolTop * 0.6f && y > toolTop) {
            // The 0.6 factor sets a threshold: with a 60px tool view, releases from -36 down to
            // just above -60 snap open to -60, and anything above -36 returns to zero below.
            y = getScrollY();
            snap = -toolTopHeight;
            if (y < 0 && !inTouch) {
              smoothScrollTo(snap);
              if (toolListener != null) {
                OnTopViewListener listener = toolListener;
              }
            }
          } else if (y > toolTop * 0.6f) {
            smoothScrollBackToTop();
          }
        }
      }
      break;
    }

    // Do not let the target intercept touch events if necessary
    if (y < 0 && y < getHeight() && targetOnTop && targetOnBottom && action == MotionEvent.ACTION_MOVE) {
      // Reached only on a MOVE while the layout was already pulled at the top and the target is at
      // both ends. Once the offset has moved more than the touch slop from where the pull started,
      // the children get one synthetic CANCEL that ends their gesture, and cancelSent then holds
      // back further events.
      if (!cancelSent && action == MotionEvent.ACTION_MOVE && Math.abs(motionScrollY - y) > touchSlop) {
        if (ThreesAndFours.debugLog) {
          System.out.println("211>>mMotionScrollY:" + motionScrollY + "-scrollY:" + y + "=mTouchSlop:" + touchSlop);
        }
        cancelSent = true;
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(ev);
      }
    } else if (cancelSent && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
      // Once those conditions no longer hold during the gesture, the event becomes a DOWN so the
      // children start a fresh gesture here rather than getting moves with no DOWN.
      cancelSent = false;
      ev.setAction(MotionEvent.ACTION_DOWN);
    }

    // Normal pass-through, including a DOWN rewritten just above.
    if (!cancelSent) {
      super.dispatchTouchEvent(ev);
    }
    // if it's not a motioned touch
    if (!motionedTop && !motionedBottom) {
      if (ThreesAndFours.debugLog) {
        System.out.println("311>>eventFloatY:" + eventFloatY + "mLastMotionY):" + lastMotionY + "mIsMotionedTop:" + motionedTop
            + "mIsMotionedBottom:" + motionedBottom);
      }
      // Keeps the anchor on the finger, so a pull that starts later begins from the latest
      // position.
      lastMotionY = eventFloatY;
    }

    // Returning true keeps this layout receiving the rest of the gesture even when no child
    // accepts the DOWN.
    return true;
  }

  /**
   * Scrolling handling overload.
   */
  @Override
  public void scrollTo(int x, int y) {
    if (ThreesAndFours.debugLog) {
      System.out.println("41111>>y:" + y + "--getHeight():" + getHeight());
    }
    // Incoming values encode both directions: anything above getHeight() is a bottom pull of
    // (value - height), and anything else is capped at 0 as a top pull. With height 800: -60 stays
    // -60, 300 becomes 0, 860 becomes 60.
    boolean shouldInvalidate = false;
    final int rawY = y;
    y = Math.min(y, 0);

    final int bottom = getHeight();
    if (rawY > bottom) {
      shouldInvalidate = true;
      y = rawY - bottom;
    }

    if (!shouldInvalidate) {
      if (ThreesAndFours.debugLog) {
        System.out.println("42211>>destY:" + y + "--mToolTopViewHeight:" + toolTopHeight + "mActionTopViewHeight:" + actionTopHeight);
      }
      // Flags build up as the pull grows: with tool 60 and action 120, -30 gives TOP_IN_TOOL (1),
      // -100 gives 3, and -200 gives 7. A view of zero height never sets its flag.
      int newTopState = 0;
      if (y < 0 && toolTopHeight > 0) {
        newTopState = newTopState | TOP_IN_TOOL;
      }
      if (y < -toolTopHeight && actionTopHeight > 0) {
        newTopState = newTopState | TOP_IN_ACTION;
      }
      if (y < -actionTopHeight - toolTopHeight) {
        newTopState = newTopState | TOP_OUT_VIEWS;
      }
      // Listeners are consulted only when the flag set changes, and the new set is then stored.
      if (newTopState != topState) {
        if (pullListener != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("42222>>mTopState:" + topState + "--newState:" + newTopState + "TOP_OUT_VIEWS:" + TOP_OUT_VIEWS);
          }
          if ((topState & TOP_OUT_VIEWS) == 0 && (newTopState & TOP_OUT_VIEWS) != 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("42222444>>调用顶部onPullOut");
            }
            OnPullListener listener = pullListener;
          } else if ((topState & TOP_OUT_VIEWS) != 0 && (newTopState & TOP_OUT_VIEWS) == 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("42222555>>调用顶部onPullIn");
            }
            OnPullListener listener = pullListener;
          }
        }

        if (actionListener != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("42233>>mTopState:" + topState + "--newState:" + newTopState + "TOP_IN_ACTION:" + TOP_IN_ACTION);
          }
          if ((topState & TOP_IN_ACTION) == 0 && (newTopState & TOP_IN_ACTION) != 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("42222666>>调用顶部onPullOut");
            }
            OnTopViewListener listener = actionListener;
          } else if ((topState & TOP_IN_ACTION) != 0 && (newTopState & TOP_IN_ACTION) == 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("42222777>>调用顶部onPullIn");
            }
            OnTopViewListener listener = actionListener;
          }
        }
        if (toolListener != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("42244>>mTopState:" + topState + "--newState:" + newTopState + "TOP_IN_TOOL:" + TOP_IN_TOOL);
          }
          if ((topState & TOP_IN_TOOL) == 0 && (newTopState & TOP_IN_TOOL) != 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("42222999>>调用顶部onShowTop");
            }
            OnTopViewListener listener = toolListener;
          } else if ((topState & TOP_IN_TOOL) != 0 && (newTopState & TOP_IN_TOOL) == 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("42222000>>调用顶部onHideTop");
            }
            OnTopViewListener listener = toolListener;
          }
        }

        topState = newTopState;
      }

      // The scrollbar should be shown whenever the inner views are scrolled
      setVerticalScrollBarEnabled((y < 0 ? true : false));

      // The scrollbar should not be drawn while scrolling
      if (y < 0 && scrollbarDisabledView == null) {
        // Only the first negative offset of a pull saves the target's scrollbar setting; the saved
        // view stays recorded until the offset returns to zero, so repeated calls don't overwrite
        // the saved value with false.
        if (targetView != null) {
          scrollbarDisabledView = targetView;
          scrollbarWasEnabled = targetView.isVerticalScrollBarEnabled();
          targetView.setVerticalScrollBarEnabled(false);
        }
        if (adapterView != null) {
          scrollbarDisabledView = adapterView;
          scrollbarWasEnabled = adapterView.isVerticalScrollBarEnabled();
          adapterView.setVerticalScrollBarEnabled(false);
        }
      }

      // Resuming the drawing of the target's scrollbar
      if (y >= 0 && scrollbarDisabledView != null) {
        // Puts back the setting the target had before the pull and hides this layout's scrollbar
        // again.
        scrollbarDisabledView.setVerticalScrollBarEnabled(scrollbarWasEnabled);
        scrollbarDisabledView = null;
        setVerticalScrollBarEnabled(false);
      }
    } else {
      // The same flag scheme for a bottom pull, measured downward: with tool bottom 50 and action
      // bottom 100, an offset of 30 gives 1, 120 gives 3, and 200 gives 7; the result is stored in
      // bottomState.
      int newTopState = 0;
      if (y > 0 && toolBottomHeight > 0) {
        newTopState = newTopState | TOP_IN_TOOL;
      }

      if (y > toolBottomHeight && actionBottomHeight > 0) {
        newTopState = newTopState | TOP_IN_ACTION;
      }
      if (y > actionBottomHeight + toolBottomHeight) {
        newTopState = newTopState | TOP_OUT_VIEWS;
      }

      if (newTopState != bottomState) {
        if (pullListener != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("43333>>mTopState:" + topState + "--newState:" + newTopState + "TOP_OUT_VIEWS:" + TOP_OUT_VIEWS);
          }
          if ((topState & TOP_OUT_VIEWS) == 0 && (newTopState & TOP_OUT_VIEWS) != 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("43333444>>调用顶部onPullOut");
            }
            OnPullListener listener = pullListener;
          } else if ((topState & TOP_OUT_VIEWS) != 0 && (newTopState & TOP_OUT_VIEWS) == 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("43333555>>调用顶部onPullIn");
            }
            OnPullListener listener = pullListener;
          }
        }

        if (actionListener != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("43333>>mTopState:" + topState + "--newState:" + newTopState + "TOP_IN_ACTION:" + TOP_IN_ACTION);
          }
          if ((topState & TOP_IN_ACTION) == 0 && (newTopState & TOP_IN_ACTION) != 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("43333666>>调用顶部onPullOut");
            }
            OnTopViewListener listener = actionListener;
          } else if ((topState & TOP_IN_ACTION) != 0 && (newTopState & TOP_IN_ACTION) == 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("43333777>>调用顶部onPullIn");
            }
            OnTopViewListener listener = actionListener;
          }
        }
        if (toolListener != null) {
          if (ThreesAndFours.debugLog) {
            System.out.println("43344>>mTopState:" + topState + "--newState:" + newTopState + "TOP_IN_TOOL:" + TOP_IN_TOOL);
          }
          if ((topState & TOP_IN_TOOL) == 0 && (newTopState & TOP_IN_TOOL) != 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("43333999>>调用顶部onShowTop");
            }
            OnTopViewListener listener = toolListener;
          } else if ((topState & TOP_IN_TOOL) != 0 && (newTopState & TOP_IN_TOOL) == 0) {
            if (ThreesAndFours.debugLog) {
              System.out.println("43333000>>调用顶部onHideTop");
            }
            OnTopViewListener listener = toolListener;
          }
        }

        bottomState = newTopState;
      }
      // The scrollbar should be shown whenever the inner views are scrolled
      setVerticalScrollBarEnabled((y > 0 ? true : false));

      // The scrollbar should not be drawn while scrolling
      if (y > 0 && scrollbarDisabledView == null) {
        if (targetView != null) {
          scrollbarDisabledView = targetView;
          scrollbarWasEnabled = targetView.isVerticalScrollBarEnabled();
          targetView.setVerticalScrollBarEnabled(false);
        }
        if (adapterView != null) {
          scrollbarDisabledView = adapterView;
          scrollbarWasEnabled = adapterView.isVerticalScrollBarEnabled();
          adapterView.setVerticalScrollBarEnabled(false);
        }
      }

      // Resuming the drawing of the target's scrollbar
      if (y <= 0 && scrollbarDisabledView != null) {
        scrollbarDisabledView.setVerticalScrollBarEnabled(scrollbarWasEnabled);
        scrollbarDisabledView = null;
        setVerticalScrollBarEnabled(false);
      }
    }
    if (ThreesAndFours.debugLog) {
      System.out.println("41234>>destY:" + y);
    }
    // The decoded offset is what gets applied, so getScrollY() reads the real offset, negative for
    // the top and positive for the bottom.
    super.scrollTo(x, y);
  }

  /**
   * Handles the scrolling.
   */
  @Override
  public void computeScroll() {
    // The Scroller works in real offsets; positive positions get the layout height added back so
    // scrollTo decodes them as a bottom pull: with height 800, a scroller position of 50 becomes
    // scrollTo(0, 850), an offset of 50.
    if (scroller.computeScrollOffset()) {
      final int oldY = getScrollY();
      final int y = scroller.getCurrY();

      if (ThreesAndFours.debugLog) {
        Log.e("computeScroll", "computeScroll>>>oldY:" + oldY + "scrollY:" + y);
      }

      int scrollY = y;

      if (scrollY > 0) {
        scrollY += getHeight();
      }

      scrollTo(0, scrollY);
      if (oldY != scrollY) {
        onScrollChanged(0, scrollY, 0, oldY);
      }

      // Reaching zero ends the animation at once.
      if (y == 0) {
        scroller.abortAnimation();
      }

      // Asks for another draw, which calls computeScroll again while the scroller is still
      // running.
      postInvalidate();
    }
  }

  /**
   * Finds the real target the touch was destined to
   * 
   */
  private View findTouchedChild(ViewGroup viewGroup, MotionEvent event) {
    final float x1 = event.getX();
    final float y1 = event.getY();
    // Hit rects are in the parent's coordinates including scroll, so the touch point is shifted by
    // this group's scroll offset.
    final float x = x1 + viewGroup.getScrollX();
    final float y = y1 + viewGroup.getScrollY();

    // Saving a reference to the rectangle
    final Rect rect = hitRect;
    // Saving the current action
    final int action = event.getAction();
    // Setting ACTION_DOWN so that it doesn't return null
    event.setAction(MotionEvent.ACTION_DOWN);

    // Analyzing all the children
    for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
      // Children are checked from last to first, which is topmost first in drawing order; a hidden
      // child is still checked while it has an animation attached.
      final View child = viewGroup.getChildAt(i);
      if (child.getVisibility() != VISIBLE && child.getAnimation() == null) {
        continue;
      }
      child.getHitRect(rect);
      if (rect.contains((int) x, (int) y)) {
        // Makes the event relative to the child's own left and top before sending it.
        event.setLocation(x - child.getLeft(), y - child.getTop());
        // The first child that accepts the probe DOWN is the target. It then gets a CANCEL so the
        // probe does not leave it in the middle of a gesture, and the event's action and location
        // are restored for the real dispatch.
        if (child.dispatchTouchEvent(event)) {
          // Returns the targeted view
          event.setAction(MotionEvent.ACTION_CANCEL);
          child.dispatchTouchEvent(event);
          event.setAction(action);
          event.setLocation(x1, y1);
          return child;
        }
      }
    }

    // No child accepted, so the event is restored and the caller ends up with no target.
    event.setAction(action);
    event.setLocation(x1, y1);

    return null;
  }

  /**
   * Scroll range covering the touched target, enlarged while pulled down.
   */
  @Override
  protected int computeVerticalScrollRange() {
    // The range is at least this layout's height and grows to cover the target: a plain view's
    // height, or roughly one layout height per item not yet shown.
    int height = getHeight();
    if (targetView != null) {
      height = Math.max(height, targetView.getHeight());
    }
    if (adapterView != null) {
      // Example: 50 items, 10 on screen, 800px high gives 40 * 800 = 32000; at least one height is
      // always counted.
      final int remainingCount = Math.max(1, (adapterView.getCount() - adapterView
          .getChildCount()));
      height = Math.max(height, remainingCount * getHeight());
    }

    // Added a scale effect
    final int scrollY = getScrollY();
    if (scrollY < 0) {
      // An offset of -60 with height 800 adds 60 * 800 * 0.1 = 4800, so the range grows, and the
      // thumb shrinks, the further the pull goes.
      height -= (int) (scrollY * getHeight() * .1);
    }

    return height;
  }

  /**
   * Keeps the scroll offset non-negative.
   */
  @Override
  protected int computeVerticalScrollOffset() {
    // During a top pull the default offset would be negative; clamping keeps the thumb at the
    // start of the track.
    return Math.max(0, super.computeVerticalScrollOffset());
  }

  /**
   * Smoothly scrolls to the top
   */
  private void smoothScrollBackToTop() {
    // Acts on a top or a bottom pull alike, and never while a finger is down.
    if (getScrollY() != 0 && !inTouch) {
      smoothScrollTo(0);
    }
  }

  /**
   * Moves smoothly to the given height.
   */
  private void smoothScrollTo(int y) {
    if (ThreesAndFours.debugLog) {
      System.out.println("smoothScrollTo>>> y:" + y + "getScrollY():" + getScrollY());
    }
    // dy is measured from the real offset, so a positive target means a bottom position.
    final int dy = y - getScrollY();
    final long duration = AnimationUtils.currentAnimationTimeMillis() - lastScrollTime;
    if (ThreesAndFours.debugLog) {
      System.out.println("smoothScrollBy>>> duration:" + duration + "mLastScroll:" + lastScrollTime + "--getScrollY():" + getScrollY()
          + "--dy:" + dy);
    }
    // Calls more than 250ms apart animate. A call within 250ms of the previous one jumps straight
    // there, first stopping any running animation so it cannot move the offset away again.
    if (duration > 250) {
      scroller.startScroll(0, getScrollY(), 0, dy);
      // Triggers a draw, which starts the computeScroll cycle.
      invalidate();
    } else {
      if (!scroller.isFinished()) {
        scroller.abortAnimation();
      }
      scrollBy(0, dy);
    }
    // The time is recorded after either path, so rapid repeated calls keep taking the jump path.
    lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
  }

}
