package com.calridor.dateselect;

/**
 * Fixed labels. maxLength, when greater than 0, cuts longer labels to that many characters;
 * 0 shows them whole.
 */
public class StringArrayAdapter implements WheelAdapter {

	private final String[] items;
	private final int maxLength;

	public StringArrayAdapter(String[] items, byte maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		String item = items[index];
		if (item != null && maxLength > 0 && item.length() > maxLength) {
			item = item.substring(0, maxLength);
		}
		return item;
	}
}
