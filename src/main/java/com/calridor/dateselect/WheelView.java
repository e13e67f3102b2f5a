package com.calridor.dateselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.ui.FootprintAddStopDialog;

/**
 * A vertical picker: the current item sits in the middle row, with its neighbours above and
 * below. Dragging moves the items; on release the nearest item becomes current.
 */
public class WheelView extends View {

	/** Rows drawn: the current item and two on each side. */
	private static final int VISIBLE_ITEMS = 5;
	/** Message sent to FootprintAddStopDialog.refreshHandler when a drag picks a new item. */
	private static final int MSG_ITEM_CHANGED = 1001;

	/** Text size of the items, in pixels. */
	public int textSize = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private float dragOffset = 0;
	private float lastTouchY;
	private int touchStartItem;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
	}

	/** Sets the items; the current item is kept inside the new range. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	/** Returns the items. */
	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Makes the item at the index current, held inside the adapter's range. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			index = 0;
		} else if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		currentItem = index;
		dragOffset = 0;
		invalidate();
	}

	/** Index of the current item. */
	public int getCurrentItem() {
		return currentItem;
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth() + textSize * 4, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		textPaint.setTextSize(textSize);
		float textShift = (textPaint.descent() + textPaint.ascent()) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + dragOffset;
			textPaint.setColor(i == 0 && dragOffset == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, centerX, y - textShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			touchStartItem = currentItem;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// Whole rows dragged past move the current item; the rest stays as offset.
			while (dragOffset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				dragOffset -= itemHeight;
			}
			while (dragOffset < -itemHeight / 2f && currentItem < getCount() - 1) {
				currentItem++;
				dragOffset += itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setCurrentItem(currentItem);
			if (currentItem != touchStartItem) {
				FootprintAddStopDialog.refreshHandler.sendEmptyMessage(MSG_ITEM_CHANGED);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
