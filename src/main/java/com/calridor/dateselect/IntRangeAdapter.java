package com.calridor.dateselect;

import java.util.Locale;

/**
 * The whole numbers from min to max, both included, as two-digit labels (05, 23).
 */
public class IntRangeAdapter implements WheelAdapter {

	private final int min;
	private final int max;

	public IntRangeAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, max - min + 1);
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format(Locale.US, "%02d", min + index);
	}
}
