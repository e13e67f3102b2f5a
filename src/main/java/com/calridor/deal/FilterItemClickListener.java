package com.calridor.deal;

import android.view.View;
import android.widget.AdapterView;

import com.calridor.AppResources.DrawableIcons;

/**
 * A tap on a filter of the gallery marks it and runs that filter (its position is the filter
 * type). Taps are ignored while the image is being prepared or filtered.
 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {

	private final BeautifyMainActivity activity;

	FilterItemClickListener(BeautifyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.processing || !activity.tempReady) {
			return;
		}
		if (activity.selectedButton != null) {
			activity.selectedButton.setBackgroundResource(DrawableIcons.idleBackground);
		}
		Object tag = view.getTag();
		if (tag instanceof BeautifyMainActivity.ViewHolder) {
			activity.selectedButton = ((BeautifyMainActivity.ViewHolder) tag).background;
			activity.selectedButton.setBackgroundResource(DrawableIcons.selectedItemBackground);
		}
		activity.filterIndex = position;
		activity.processing = true;
		activity.new FilterTask().execute(new Integer[] { position });
	}
}
