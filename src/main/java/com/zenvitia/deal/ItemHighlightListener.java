/*
 * Item-click listener for the account list that paints the clicked row view with the gray color
 * resource; the position and id arguments are not used.
 */
package com.zenvitia.deal;

import android.view.View;
import android.widget.AdapterView;

import com.zenvitia.R;

final class ItemHighlightListener implements AdapterView.OnItemClickListener {
	final SettingPage owner;

	ItemHighlightListener(SettingPage page) {
		this.owner = page;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		v.setBackgroundColor(v.getResources().getColor(R.color.gray));

	}
}
