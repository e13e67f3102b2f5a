package com.calridor.dateselect;

/**
 * Items shown by a WheelView: a count and the text of each item.
 */
public interface WheelAdapter {

	/** Number of items. */
	int getItemsCount();

	/** Text of the item at the index, or null when the index is out of range. */
	String getItem(int index);
}
