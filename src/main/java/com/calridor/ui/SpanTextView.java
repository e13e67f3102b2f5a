/*
 * Lets a TextView holding ClickableSpans send each tap either to the span under the finger or to
 * the view's normal click listener. The inner movement method maps every touch to a character
 * offset and records in consumeTouch whether the gesture began on a span; dispatchTouchEvent reads
 * that flag to decide whether the view claims the event. setOnClickListener keeps its own copy of
 * the listener so taps outside spans can still reach it.
 */
package com.calridor.ui;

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
 * 解决TextView 嵌套 ClickableSpan后click会吞掉自己的点击事件问题
 * 
 */
public class SpanTextView extends TextView {

	/**
	 * Set on ACTION_DOWN to whether the press hit a span, and reset to true on up, cancel or
	 * outside.
	 */
	private boolean consumeTouch = true;
	private boolean keepTouch = false;
	private View.OnClickListener clickListener;

	public SpanTextView(Context context, AttributeSet attr) {
		super(context, attr);
		setLinkMovement();
	}

	public SpanTextView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setLinkMovement();
	}

	private void setLinkMovement() {
		setMovementMethod(new SpanLinkMovementMethod());
	}

	public final class SpanLinkMovementMethod extends LinkMovementMethod {

		@Override
		public final boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Moves the touch into layout coordinates: x 120 with 16 px left padding and no scroll
			// becomes 104, which then picks the line and character offset.
			x -= getTotalPaddingLeft();
			y -= getTotalPaddingTop();

			x += getScrollX();
			y += getScrollY();

			Layout layout = getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				if (link.length != 0) {
					consumeTouch = true;
				} else {
					consumeTouch = false;
				}
			}
			if ((event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_CANCEL)
					|| (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
				consumeTouch = true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				if (link.length != 0) {
					// Only the first span at the offset is clicked, and the view's click listener
					// is skipped for that tap.
					link[0].onClick(SpanTextView.this);
					return false;
				} else {

					/*
					 * 点在 ClickableSpan 之外时手动调用 clicklistener
					 */
					if (clickListener != null) {
						clickListener.onClick(SpanTextView.this);
					}
				}
			}
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		super.dispatchTouchEvent(event);

		/**
		 * 嵌套 ClickableSpan 消费事件
		 */
		if (consumeTouch) {
			return true;
		} else {
			return keepTouch;
		}
	}

	/**
	 * 保存clicklistener，供 ClickableSpan 之外的点击手动调用
	 */
	@Override
	public void setOnClickListener(View.OnClickListener clicklistener) {

		this.clickListener = clicklistener;
		super.setOnClickListener(clicklistener);

	}
}
