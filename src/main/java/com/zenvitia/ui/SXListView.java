/*
 * Slides sideways-scrolled rows back to scrollX 0 when the user touches elsewhere, and leaves
 * touch handling itself to XListView. On each ACTION_DOWN seen in onInterceptTouchEvent, the
 * touched row is found and compared with the two remembered rows, previousView and currentView.
 * Any remembered row that differs is passed to scrollViewBack, and then the touched row becomes
 * currentView. Each slide runs on its own ScrollHandler, which moves the row in fixed steps every
 * 40 ms.
 */
package com.zenvitia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.ui.XListView;
import com.zenvitia.R;

/**
 * 侧滑widget
 */
public class SXListView extends XListView {

	public static final int[] viewAboveAttrs = { R.attr.viewAbove };

	/**
	 * 打印
	 */
	private String logTag3 = "yc-sxlistView";

	public boolean scrolling;

	/**
	 * Pixel size read from the viewAbove attribute, or 50 dp converted to pixels when the
	 * attribute is absent.
	 */
	private int aboveOffset;


	/**
	 * 缩放比例的基数
	 */
	private final int scrollPercentBase = 100;

	/**
	 * 缩放比例的步长
	 */

	private final int scrollStepPercent = 40;

	private Boolean pendingTouch;

	private float downX;

	private float downY;

	private View previousView;

	private View currentView;
	
	/**
	 * True after a down moved currentView to a different row; cleared when currentView itself is
	 * slid back or the same row is touched again.
	 */
	public boolean switchedView = false;

	int touchPosition = 0;

	public SXListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, viewAboveAttrs);
		// getDimension returns pixels; the fallback converts 50 dp through the app-wide context
		// rather than this view's.
		aboveOffset = (int) a.getDimension(0, StringUtils.dpToPx(AppConfig.context, 50.0F));
		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		DebugUtil.printWithTag(logTag3, "getAction---" + ev.getAction());

		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {

		/**
		 * DOWN事件发生的时候，进行变量的更新<br>
		 * 1:记录点击位置<br>
		 * 2:位置大于3时，将与当前选中View不同的已记录View滑回，并记录当前的View<br>
		 * 3:否则将记录的View都滑回<br>
		 */
		case MotionEvent.ACTION_DOWN:
			pendingTouch = null;

			downX = x;
			downY = y;

			DebugUtil.printWithTag(logTag3, "onInterceptTouchEventDown" + downX + "===" + downY);

			touchPosition = pointToPosition((int) downX, (int) downY);

			DebugUtil.printWithTag(logTag3, "onInterceptTouchEventDown" + touchPosition);

			// Positions 0 to 3, and -1 when the touch hits no row, take the else branch and slide
			// both remembered rows back.
			if (touchPosition > 3) {

				// Converts an adapter position to a child index: position 7 with first visible
				// position 5 gives child 2.
				View view = getChildAt(touchPosition - getFirstVisiblePosition());

				if (previousView != null) {
					if (view != previousView) {
						scrollViewBack(previousView);
					}
				}

				if (currentView != null && view != currentView) {
					scrollViewBack(currentView);
					// This is set after scrollViewBack, which clears switchedView when passed
					// currentView; in the reverse order the flag would end up false.
					switchedView = true;
				} else {
					switchedView = false;
				}

				previousView = currentView;

				currentView = view;
			} else {

				scrollViewBack(previousView);
				scrollViewBack(currentView);


			}
			break;


		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		DebugUtil.printWithTag(logTag3, "getAction" + ev.getAction());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			DebugUtil.printWithTag(logTag3, "yidong hide2");
		}

		return super.onTouchEvent(ev);
	}


	/**
	 * 滑动回去
	 * 
	 * @param mview 需要滑回的View
	 */
	private void scrollViewBack(final View mview) {
		if (mview != null) {
			if(mview ==  currentView){
				switchedView = false;
				DebugUtil.printWithTag(logTag3, "list position 3--" + switchedView);
			}
			// Each call creates a new handler, so every slide keeps its own step, position and
			// running flag; the handler binds to the calling thread's Looper.
			Message msg = new ScrollHandler().obtainMessage();
			msg.obj = mview;
			msg.arg1 = mview.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();

			scrolling = false;
		}
	}

	/**
	 * 滑动handler，用来控制View滑动过程中的停顿
	 */
	@SuppressLint("HandlerLeak")
	final class ScrollHandler extends Handler {
		/**
		 * Pixels moved per tick; 0 means no slide is set up yet, so the next message initialises
		 * one from msg.
		 */
		int step = 0;

		View targetView;

		int currentPos;

		int targetPos;

		private boolean running = false;

		private void resetState() {
			running = false;
			step = 0;
		}

		@Override
		public final void handleMessage(Message msg) {

			DebugUtil.printWithTag(logTag3, "yidong1");

			super.handleMessage(msg);

			// Only the first message carries the view and positions; later self-sent messages skip
			// this. Example: from scrollX 200 to 0 the step is (0-200)*40/100 = -80, giving 120,
			// 40, then -40, which overshoots and is clamped to 0.
			if (step == 0) {

				// The previous motion is still running
				if (running) {
					return;
				}

				running = true;

				// The view to scroll
				targetView = (View) msg.obj;

				// Current X position of the target view
				currentPos = msg.arg1;

				// Target X position of the target view
				targetPos = msg.arg2;

				// calculate the distance of one step
				step = (int) (((targetPos - currentPos) * scrollStepPercent) * 1.0 / scrollPercentBase);

				if ((step < 0) && (step >= 0)) {
					step = -1;
				} else if ((step > 0) && (step <= 0)) {
					step = 1;
				}

				// If gap between current position and target is too small,
				// just set the view to the target directly.
				if (Math.abs(targetPos - currentPos) < 10) {
					// Gaps under 10 pixels snap at once; from 10 up, the 40% step is at least 4
					// pixels, so step is never 0 after this point.
					targetView.scrollTo(targetPos, 0);
					resetState();
					return;
				}
			}

			// Increase the current pos by the calculated step
			currentPos += step;

			// Check if the target position reached
			boolean finished = ((step > 0) && (currentPos > targetPos))
					|| ((step < 0) && (currentPos < targetPos));
			if (finished) {
				currentPos = targetPos;

			}

			// Scroll the view to the current pos
			targetView.scrollTo(currentPos, 0);
			DebugUtil.printWithTag(logTag3, "yidong");
			invalidate();

			// Schedule the next step if the motion is not finished
			if (!finished) {
				sendEmptyMessageDelayed(0, 40);
			} else {

				resetState();
			}

		}

	}

}
