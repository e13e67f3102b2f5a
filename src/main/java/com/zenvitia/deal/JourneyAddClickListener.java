/*
 * Opens the journey-add screen by implicit action and requests a result with code 311, so the
 * reply returns to the list's activity under that code.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.view.View;

final class JourneyAddClickListener implements View.OnClickListener {

	final JourneyListView.JourneyAdapter adapter;

	JourneyAddClickListener(JourneyListView.JourneyAdapter adapter){
		this.adapter=adapter;

	}
	@Override
	public void onClick(View v) {

		Intent intent = new Intent("com.zenvitia.deal.JourneyAddActivity");
		
		adapter.listView.activity.startActivityForResult(intent, 311);

	}

}
