/*
 * Hit-tests each touch against the ClickableSpans in its text. On ACTION_UP over a span, that
 * span's onClick runs; elsewhere the listener saved by setOnClickListener runs. dispatchTouchEvent
 * reports consumption through consumeTouch, which a down outside every span clears.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 设置点击TextView内容span
 * 
 */
public class SpanTextView extends TextView {
	private View.OnClickListener clickListener;

	/**
	 * Cleared by a down that hits no span; set again by up, outside and cancel.
	 */
	private boolean consumeTouch = true;

	private boolean passTouch = false;

	public SpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupMovement();
	}

	public SpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupMovement();
	}

	private void setupMovement() {
		// 设置新的移动方式
		setMovementMethod(new SpanLinkMovement());
	}

	public final class SpanLinkMovement extends LinkMovementMethod {
		@Override
		public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			// Converts the touch point to text-layout coordinates by removing padding and adding
			// scroll: x 50 with 10 px left padding and scrollX 0 gives 40.
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 减去TextView的Padding
			x -= getTotalPaddingLeft();
			y -= getTotalPaddingTop();

			// 滚动
			x += getScrollX();
			y += getScrollY();

			Layout layout = getLayout();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (link.length != 0) {
					consumeTouch = true;
				} else {
					consumeTouch = false;
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
				consumeTouch = true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				link = buffer.getSpans(offset, offset, ClickableSpan.class);

				if (link.length != 0) {
					link[0].onClick(SpanTextView.this);
					return false;
				} else if (clickListener != null) {
					clickListener.onClick(SpanTextView.this);
				}
			}
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super still processes every event; only the reported result changes. Returning false on
		// ACTION_DOWN stops the rest of that gesture from reaching this view.
		super.dispatchTouchEvent(event);
		return consumeTouch ? true : passTouch;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Kept for the movement method's fallback and also registered with TextView.
		this.clickListener = l;
		super.setOnClickListener(l);
	}
}
